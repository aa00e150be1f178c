/*
 * Makes each vector by multiplying the stored AffineMatrix with the homogeneous point (vx, vy, 1);
 * vz and the port argument are not used.
 */
package de.telnetec.ports;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.Vec;

final class MatrixVecTransform implements VecFactory {

  private AffineMatrix m;

  MatrixVecTransform(GraphicsPort port, AffineMatrix dest) {
    m = dest;
  }

  @Override
  public final Vec create(double vx, double vy, double vz) {
    return new Vec(
      m.m00 * vx + m.m01 * vy + m.m02 * 1.0,
      m.m10 * vx + m.m11 * vy + m.m12 * 1.0,
      m.m20 * vx + m.m21 * vy + m.m22 * 1.0);
  }
}
