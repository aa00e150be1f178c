/*
 * Pooled draw command for a text string at x, y, with alignment, bold and italic flags and a
 * label, all passed unchanged to the renderer's drawTextDetailed. obtain takes an instance from
 * the shared pool and fills it through init, and recycle returns it. copy obtains another pooled
 * instance with the same values.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public final class LabelPrimitive extends DrawCommand {
	private String text = "";
	private double x = 0.0D;
	private double y = 0.0D;
	private boolean bold = false;
	private boolean italic = false;
	private String label;
	private int align = 0;

	private static DrawCommandPool pool = new DrawCommandPool(new LabelPrimitiveFactory());

	@Override
	public int type() {
		// Fixed type code 17 for every label command.
		return 17;
	}

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer renderer) {
		renderer.drawTextDetailed(g, this.text, this.x, this.y, this.align, this.bold, this.italic,
				this.label);
	}

	public static LabelPrimitive obtain(String text, double x, double y, int align, boolean bold, boolean italic,
			String label) {
		LabelPrimitive lp = (LabelPrimitive) pool.acquire();
		lp.init(text, x, y, align, bold, italic, label);
		return lp;
	}

	/**
	 * The strings are stored by reference. All seven fields are overwritten, so nothing carries
	 * over from an instance's earlier use.
	 */
	public void init(String text, double x, double y, int align, boolean bold, boolean italic, String label) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.align = align;
		this.bold = bold;
		this.italic = italic;
		this.label = label;
	}

	@Override
	public DrawCommand copy() {
		// The copy is a separate pooled instance and needs its own recycle.
		return obtain(this.text, this.x, this.y, this.align, this.bold, this.italic, this.label);
	}

	@Override
	public void copyFrom(DrawCommand source) {
		LabelPrimitive ds = (LabelPrimitive) source;
		// Copies the source's label too, as TextPrimitive does.
		init(ds.text, ds.x, ds.y, ds.align, ds.bold, ds.italic, ds.label);
	}
}
