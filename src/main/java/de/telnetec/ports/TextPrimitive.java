/*
 * Pooled draw command for text at a vector position, with a font size, bold and italic flags and a
 * label, all handed to the renderer's drawLabelDetailed. obtain fills a pooled instance through
 * init, and recycle returns it to the shared pool. copy takes another pooled instance with the
 * same values. The type code is fixed at 16.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public final class TextPrimitive extends DrawCommand {
  private String label;
  /**
   * Owned by the instance and written with assign in init, so this Vec object is never replaced.
   */
  private Vec position = new Vec(0.0D, 0.0D, 0.0D);
  private String text = "";
  /**
   * These defaults matter only for an instance drawn before any init, because init overwrites
   * every field.
   */
  private double fontSize = 12.0D;
  private boolean bold = false;
  private boolean italic = false;

  private static DrawCommandPool pool = new DrawCommandPool(new TextPrimitiveFactory());

  @Override
  public void recycle()
  {
    pool.release(this);
  }

  @Override
  public void draw(Graphics2D g, Renderer renderer) {
    renderer.drawLabelDetailed(g, this.position, this.text, this.fontSize, this.bold, this.italic, this.label);
  }

  public static TextPrimitive obtain(Vec p, String text, double fontSize, boolean bold, boolean italic, String label) {
    TextPrimitive pp = (TextPrimitive)pool.acquire();
    pp.init(p, text, fontSize, bold, italic, label);
    return pp;
  }

  public void init(Vec pos, String text, double fontSize, boolean bold, boolean italic, String label) {
    this.label = label;
    this.position.assign(pos);
    this.text = text;
    this.fontSize = fontSize;
    this.bold = bold;
    this.italic = italic;
  }
  @Override
  public DrawCommand copy() {
    // The copy is a separate pooled instance and must be recycled on its own.
    return obtain(this.position, this.text, this.fontSize, this.bold, this.italic, this.label);
  }
  @Override
  public int type() {
    return 16;
  }
  @Override
  public void copyFrom(DrawCommand source) {
    TextPrimitive ds = (TextPrimitive)source;
    // Takes every value from the source, the label included.
    init(ds.position, ds.text, ds.fontSize, ds.bold, ds.italic, ds.label);
  }
}
