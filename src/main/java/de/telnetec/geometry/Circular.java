package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * Kinds whose absolute degenerates to the two circular points I = (1, i, 0) and J = (1, -i, 0)
 * on the line at infinity: circles are the conics through I and J, distances are Euclidean.
 */
public abstract class Circular extends Construction3 {

    private final Vec circularI = new Vec(1, 0, 0, 1, 0, 0);
    private final Vec circularJ = new Vec(1, 0, 0, -1, 0, 0);
    private final Vec lineAtInfinity = new Vec(0, 0, 1);

    protected Circular() {
        // point conic: the doubled line at infinity; line conic: I J^T + J I^T = diag(1, 1, 0)
        super(new ComplexMatrix3(0, 0, 1, 0, 0, 0), new ComplexMatrix3(1, 1, 0, 0, 0, 0));
    }

    @Override
    public boolean isEuclidean() {
        return true;
    }

    /** The first circular point, as the kind's coordinate frame sees it. */
    public Vec getCircularI() {
        return circularI;
    }

    /** The second circular point. */
    public Vec getCircularJ() {
        return circularJ;
    }

    /** The line at infinity. */
    public Vec getBaseLine() {
        return lineAtInfinity;
    }

    /** True when the frame reverses orientation (I and J swapped). */
    public boolean isMirrored() {
        return false;
    }

    @Override
    protected void tangentLines(Vec x, Vec t1, Vec t2) {
        t1.setCrossProduct(x, getCircularI());
        t2.setCrossProduct(x, getCircularJ());
    }

    @Override
    public boolean squaredDistance(Vec p, Vec q, Complex out) {
        if (p.isNearZeroZ() || q.isNearZeroZ()) {
            out.set(Double.NaN, Double.NaN);
            return false;
        }
        Complex pz = new Complex(p.realZ, p.imagZ), qz = new Complex(q.realZ, q.imagZ);
        Complex dx = new Complex(p.realX, p.imagX).dividedBy(pz)
            .subtract(new Complex(q.realX, q.imagX).dividedBy(qz));
        Complex dy = new Complex(p.realY, p.imagY).dividedBy(pz)
            .subtract(new Complex(q.realY, q.imagY).dividedBy(qz));
        out.assign(dx).multiply(dx).add(dy.multiply(new Complex(dy)));
        return true;
    }

    @Override
    protected void distanceFromCosine(Complex c, Complex out) {
        out.assign(c);
    }

    @Override
    protected void cosineFromDistance(Complex d, Complex out) {
        out.assign(d);
    }

    /** Circle (x - a)^2 + (y - b)^2 = r^2 around center (a, b, 1). */
    @Override
    public void circleFromSquaredRadius(Vec center, Complex squaredRadius, ComplexMatrix3 out) {
        Complex z = new Complex(center.realZ, center.imagZ);
        Complex a = new Complex(center.realX, center.imagX).dividedBy(z);
        Complex b = new Complex(center.realY, center.imagY).dividedBy(z);
        Complex c = new Complex(a).multiply(a).add(new Complex(b).multiply(b)).subtract(squaredRadius);
        a.negate();
        b.negate();
        out.setFromComplexes(new Complex(1), Complex.ZERO, a,
                             Complex.ZERO, new Complex(1), b,
                             a, b, c);
    }

    /** Centre: the pole of the line at infinity. */
    @Override
    public void pointOf(ComplexMatrix3 conic, Vec out) {
        // third column of the adjugate of the symmetric matrix C
        Complex c00 = new Complex(conic.re00, conic.im00), c01 = new Complex(conic.re01, conic.im01);
        Complex c02 = new Complex(conic.re02, conic.im02), c11 = new Complex(conic.re11, conic.im11);
        Complex c12 = new Complex(conic.re12, conic.im12);
        Complex x = new Complex(c01).multiply(c12).subtract(new Complex(c02).multiply(c11));
        Complex y = new Complex(c02).multiply(c01).subtract(new Complex(c00).multiply(c12));
        Complex z = new Complex(c00).multiply(c11).subtract(new Complex(c01).multiply(c01));
        out.setFromComplexes(x, y, z).normalizeLargest();
    }

    @Override
    public void squaredRadius(ComplexMatrix3 circle, Complex out) {
        Vec m = new Vec(0, 0, 0);
        pointOf(circle, m);
        m.normalizeZ();
        // C normalized to C00 = 1 has C22 = a^2 + b^2 - r^2.
        Complex c00 = new Complex(circle.re00, circle.im00);
        Complex c22 = new Complex(circle.re22, circle.im22).dividedBy(c00);
        Complex a = new Complex(m.realX, m.imagX), b = new Complex(m.realY, m.imagY);
        out.assign(a).multiply(a).add(b.multiply(new Complex(b))).subtract(c22);
    }

    /** Midpoint of two finite points. */
    public void computeMidpoint(Vec p, Vec q, Vec out) {
        Vec a = new Vec(p).normalizeZ();
        out.assign(q).normalizeZ().add(a).scale(0.5);
        out.realZ = 1;
        out.imagZ = 0;
    }

    /** out = centre of the circle through the points a, b and c. */
    public void circleCenter(Vec a, Vec b, Vec c, Vec out) {
        Vec m = new Vec(0, 0, 0), l = new Vec(0, 0, 0), s1 = new Vec(0, 0, 0), s2 = new Vec(0, 0, 0);
        computeMidpoint(a, b, m);
        perpendicular(l.setCrossProduct(a, b), m, s1);
        computeMidpoint(b, c, m);
        perpendicular(l.setCrossProduct(b, c), m, s2);
        out.setCrossProduct(s1, s2).normalizeZ();
    }

    /** out = direction dir (a point at infinity) rotated by angle. */
    public void rotate(Vec dir, Complex angle, Vec out) {
        Complex c = new Complex().setCos(angle), s = new Complex().setSin(angle);
        Complex x = new Complex(dir.realX, dir.imagX), y = new Complex(dir.realY, dir.imagY);
        Complex nx = new Complex(x).multiply(c).subtract(new Complex(y).multiply(s));
        Complex ny = new Complex(x).multiply(s).add(new Complex(y).multiply(c));
        out.setFromComplexes(nx, ny, new Complex(dir.realZ, dir.imagZ));
    }

    /** The point where the parabola's tangent built from directrix point a (focus f) meets the
     *  line af: their midpoint; the tangent is the perpendicular to af there. */
    public void tangentPoint(Vec a, Vec f, Vec out) {
        computeMidpoint(a, f, out);
    }
}
