/*
 * An element port whose rebuild and paint methods do nothing and whose priority is 3; the
 * constructor hands element and view to ElementPort and fills its private vector and point fields
 * with zeroed objects.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Port that paints nothing.
 */
public class NullPort extends ElementPort {

  public NullPort(PGElement e, ViewPort c) {
    super(e, c);

    dA = new Vec(0, 0, 0);
    dB = new Vec(0, 0, 0);

    dAProject = new Point2D2();
    dBProject = new Point2D2();

    rp = new Point2D2();
  }

  @Override
  final public void rebuild() {
  }

  @Override
  final public int getPriority() {
    return 3;
  }

  private Vec dA, dB;
  private Point2D2 dAProject, dBProject;
  private Point2D2 rp;

  @Override
  final public void paintDefault(Graphics2D g) {
  }

  @Override
  final public void paintBuffer(Graphics2D g) {
  }
}
