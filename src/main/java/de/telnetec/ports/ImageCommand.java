/*
 * A pooled draw command that records an image, an origin, a transform and a draw mode so that a
 * Renderer can replay them later. create takes an instance from the shared pool and fills it
 * through init. recycle drops the image reference and hands the instance back to the pool. copy
 * produces another pooled instance carrying the same values.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draw an image.
 */
public final class ImageCommand extends DrawCommand {
  private BufferedImage image;
  private int mode;

  private Vec origin = new Vec(0.0, 0.0, 0.0);

  private de.telnetec.math.AffineMatrix
  transform
  ;

  @Override
  public final int type() {
    return 28;
  }

  /**
   * A single pool, filled by ImageCommandFactory, is shared by all ImageCommands.
   */
  private static DrawCommandPool pool =
    new DrawCommandPool(new ImageCommandFactory(), 5, 2000);

  @Override
  public final void draw(Graphics2D g, Renderer renderer) {
    // Mode 1 draws at the origin, mode 2 draws mirrored, and mode 3 draws with the transform
    // alone. Any other mode draws nothing.
    switch (mode) {
    case 1 :
      renderer.drawImage(image, origin, g, transform);
      break;
    case 2 :
      renderer.drawImageMirrored(image, origin, g, transform);
      break;
    case 3 :
      renderer.drawImageAt(image, g, transform);
      break;
    }
  }

  @Override
  public final void recycle() {
    // The image reference is cleared so that a pooled, idle command does not keep it reachable.
    image = null;
    pool.release(this);
  }

  @Override
  public final DrawCommand copy() {
    ImageCommand newCommand =
    create(origin, image, mode, transform);
    newCommand.copyFrom(this);
    return newCommand;
  }

  @Override
  public final void copyFrom(DrawCommand c) {
    ImageCommand ic = (ImageCommand)c;
    init(ic.origin, ic.image, ic.mode, ic.transform);
  }

  public static ImageCommand create(Vec origin, BufferedImage image, int mode,
      de.telnetec.math.AffineMatrix at) {

    ImageCommand result = (ImageCommand)pool.acquire();
    result.init(origin, image, mode, at);
    return result;
  }

  public final void init(Vec origin, BufferedImage image, int mode,
      de.telnetec.math.AffineMatrix at) {

    // The transform and the image are stored by reference, while the origin goes through assign on
    // the command's own Vec.
    this.transform = at;
    this.origin.assign(origin);
    this.mode = mode;
    this.image = image;
  }
}
