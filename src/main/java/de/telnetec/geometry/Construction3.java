package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The geometry kind of a construction: a Cayley-Klein metric given by its absolute conic.
 * Points and lines are homogeneous vectors; matrix (the same object as absolute, primalMatrix)
 * is the point conic of the absolute, quadric (the same object as dualMatrix, perpMatrix) the
 * line conic that maps a line to its pole. The Euclidean kinds override the operations whose
 * absolute degenerates to the pair of circular points.
 */
public abstract class Construction3 {

    public static final Euclidean EUCLIDEAN = new Euclidean();
    public static final Hyperbolic HYPERBOLIC = new Hyperbolic();
    public static final Elliptic ELLIPTIC = new Elliptic();
    /** The kind a new construction starts with. */
    public static final Construction3 DEFAULT = EUCLIDEAN;
    /** Set when a basis is released: back to the plain kind. */
    public static final Construction3 UNSET = EUCLIDEAN;
    /** The kind of a 3D view; no construction computes in it. */
    public static final Construction3 MODE_3D = new Euclidean();

    /** Point conic of the absolute. */
    public final ComplexMatrix3 matrix;
    public final ComplexMatrix3 absolute;
    public final ComplexMatrix3 primalMatrix;
    /** Line conic of the absolute: maps a line to its pole (the direction perpendicular to it). */
    public final ComplexMatrix3 quadric;
    public final ComplexMatrix3 dualMatrix;
    public final ComplexMatrix3 perpMatrix;
    /** The conic that stands for a circle whose radius is not defined. */
    public final ComplexMatrix3 degenerateConic = new ComplexMatrix3();
    /** Line that the absolute's points lie on when it degenerates (the line at infinity). */
    public final Vec infinityLine = new Vec(0, 0, 1);

    private static final Vec[] BASIS_POINTS = { new Vec(0, 0, 1), new Vec(1, 0, 1),
            new Vec(1, 1, 1), new Vec(0, 1, 1) };

    private final Vec tmpA = new Vec(0, 0, 0), tmpB = new Vec(0, 0, 0);
    private final Complex cA = new Complex(), cB = new Complex(), cC = new Complex();

    protected Construction3(ComplexMatrix3 primal, ComplexMatrix3 dual) {
        matrix = primal;
        absolute = primal;
        primalMatrix = primal;
        quadric = dual;
        dualMatrix = dual;
        perpMatrix = dual;
    }

    /** Name used in construction files and by ParserHelper.setGeometry. */
    public abstract String getName();

    public boolean isEuclidean() {
        return false;
    }

    public boolean supportsCircles() {
        return true;
    }

    /** The basis element this kind belongs to, or null for the plain kinds. */
    public BasisElement getBasis() {
        return null;
    }

    public final boolean isBasis() {
        return getBasis() != null;
    }

    public void writeStyle(PrintWriter out) {
        out.println("setGeometry(\"" + getName() + "\");");
    }

    /** Factor that turns the logarithm of a cross ratio into an angle: 1/(2i). */
    public Complex angleFactor() {
        return new Complex(0, -0.5);
    }

    /** The line at infinity; the angle formulas only read it. */
    public Vec getInfinityLine() {
        return infinityLine;
    }

    /** The four points of the kind's reference frame: origin, unit x, unit x + y, unit y. */
    public Vec getBasisPoint0() {
        return BASIS_POINTS[0];
    }

    public Vec getBasisPoint1() {
        return BASIS_POINTS[1];
    }

    public Vec getBasisPoint2() {
        return BASIS_POINTS[2];
    }

    public Vec getBasisPoint3() {
        return BASIS_POINTS[3];
    }

    /** out = the line through point p perpendicular to line l. */
    public void perpendicular(Vec l, Vec p, Vec out) {
        out.transform(quadric, l).crossWith(p);
    }

    /** Bilinear form of the absolute, out = p^T A q. */
    public final Complex scalarProduct(Vec p, Vec q, Complex out) {
        tmpA.transform(matrix, q);
        return out.setFromVecProduct(p, tmpA);
    }

    /** Squared distance of two points; false when it is not defined. Cayley-Klein kinds:
     *  cos(d) (elliptic) or cosh(d) (hyperbolic) is |pAq| / sqrt(pAp qAq). */
    public boolean squaredDistance(Vec p, Vec q, Complex out) {
        scalarProduct(p, q, cA);
        scalarProduct(p, p, cB);
        scalarProduct(q, q, cC);
        cB.multiply(cC);
        if (cB.isNearZero()) {
            out.set(Double.NaN, Double.NaN);
            return false;
        }
        cB.sqrt();
        cA.dividedBy(cB);
        if (cA.re < 0) cA.negate();
        distanceFromCosine(cA, out);
        out.multiply(new Complex(out));
        return true;
    }

    /** out = d, given c = cos(d) resp. cosh(d). */
    protected abstract void distanceFromCosine(Complex c, Complex out);

    /** out = cos(d) resp. cosh(d), given d. */
    protected abstract void cosineFromDistance(Complex d, Complex out);

    /** The circle around center with the given squared radius:
     *  C = (A m)(A m)^T - c^2 (m^T A m) A, c the cosine of the radius. */
    public void circleFromSquaredRadius(Vec center, Complex squaredRadius, ComplexMatrix3 out) {
        cA.assign(squaredRadius).sqrt();
        cosineFromDistance(cA, cB);
        cB.multiply(new Complex(cB));
        scalarProduct(center, center, cC);
        cB.multiply(cC).negate();
        tmpA.transform(matrix, center);
        out.setFromVecProduct(tmpA, tmpA);
        out.add(new ComplexMatrix3().set(matrix).multiplyComplex(cB));
    }

    /** The circle around center through point. */
    public void circleThrough(Vec center, Vec point, ComplexMatrix3 out) {
        Complex r = new Complex();
        if (squaredDistance(center, point, r))
            circleFromSquaredRadius(center, r, out);
        else
            out.set(degenerateConic);
    }

    /** Centre of a circle: the point m with C m proportional to A m. With N = A^-1 C (A^-1 is
     *  the dual absolute) =
     *  m u^T - k I, both r and N r lie on a line through m, for any r. */
    public void pointOf(ComplexMatrix3 conic, Vec out) {
        // multiply composes in the order Vec.transform applies, so this N maps r to A^-1 C r
        ComplexMatrix3 n = new ComplexMatrix3().set(conic).multiply(quadric);
        Vec r = new Vec(0.31, 0.57, 1), s = new Vec(0.73, -0.21, 1);
        tmpA.transform(n, r).crossWith(r);
        tmpB.transform(n, s).crossWith(s);
        out.setCrossProduct(tmpA, tmpB).normalizeLargest();
    }

    /** Squared radius of a circle. */
    public void squaredRadius(ComplexMatrix3 circle, Complex out) {
        Vec m = new Vec(0, 0, 0);
        pointOf(circle, m);
        // Any point of the circle on a line through its centre has the radius as distance.
        Vec line = new Vec(0, 0, 0).setCrossProduct(m, new Vec(0.31, 0.57, 1));
        Vec p = new Vec(0, 0, 0), q = new Vec(0, 0, 0);
        circle.decomposeWith(line, p, q);
        squaredDistance(m, p, out);
    }

    /** Angle between two lines, measured with the dual absolute (Laguerre). */
    public void measureAngle(Vec l1, Vec l2, Complex out) {
        Vec x = new Vec(0, 0, 0).setCrossProduct(l1, l2);
        Vec t1 = new Vec(0, 0, 0), t2 = new Vec(0, 0, 0);
        tangentLines(x, t1, t2);
        Complex a = new Complex().setTripleProduct(x, l1, t1);
        Complex b = new Complex().setTripleProduct(x, l2, t2);
        Complex c = new Complex().setTripleProduct(x, l1, t2);
        Complex d = new Complex().setTripleProduct(x, l2, t1);
        a.multiply(b);
        c.multiply(d);
        if (c.isNearZero()) {
            out.set(0, 0);
            return;
        }
        a.dividedBy(c);
        out.setLog(a).multiply(angleFactor());
    }

    /** The two lines through x tangent to the absolute. */
    protected void tangentLines(Vec x, Vec t1, Vec t2) {
        quadric.decomposeWith(x, t1, t2);
    }

    /** out = the reflection of the plane in line l, as a matrix acting on points. */
    private void reflection(Vec l, ComplexMatrix3 out) {
        tmpA.transform(quadric, l);
        Complex s = new Complex().setFromVecProduct(l, tmpA);
        out.setFromVecProduct(tmpA, l).multiplyComplex(new Complex(-2, 0).dividedBy(s));
        out.add(ComplexMatrix3.IDENTITY);
    }

    /** out = the mirror image of point p in line l. */
    public void applyReflection(Vec l, Vec p, Vec out) {
        ComplexMatrix3 m = new ComplexMatrix3();
        reflection(l, m);
        out.transform(m, p);
    }

    /** out = the reflection in line from followed by the reflection in line to: the rotation
     *  about their meet by twice their angle (a translation when they are parallel). */
    public void computeTranslation(Vec from, Vec to, ComplexMatrix3 out) {
        ComplexMatrix3 r1 = new ComplexMatrix3(), r2 = new ComplexMatrix3();
        reflection(from, r1);
        reflection(to, r2);
        out.set(r2).multiply(r1);
    }

    /** out = the symmetric degenerate conic a b^T + b a^T. */
    public void mapPoints(Vec a, Vec b, ComplexMatrix3 out) {
        out.setFromVecProduct(a, b);
        out.add(new ComplexMatrix3().setFromVecProduct(b, a));
    }

    /** out = the distance of two points (the root of squaredDistance). */
    public boolean distance(Vec p, Vec q, Complex out) {
        if (!squaredDistance(p, q, out))
            return false;
        out.sqrt();
        return true;
    }

    @Override
    public String toString() {
        return getName();
    }
}
