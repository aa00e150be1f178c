package de.telnetec.math;

/**
 * Conic solvers. Every routine works the same for points and for lines (duality): given lines
 * instead of points, the result is the dual conic (its tangents) resp. a pair of points.
 */
public final class Transformer {

    private final Vec g1a = new Vec(0, 0, 0), g1b = new Vec(0, 0, 0);
    private final Vec g2a = new Vec(0, 0, 0), g2b = new Vec(0, 0, 0);
    private final Vec tmp = new Vec(0, 0, 0);
    private final ComplexMatrix3 g1 = new ComplexMatrix3(), g2 = new ComplexMatrix3();
    private final Complex w1 = new Complex(), w2 = new Complex();

    /** The conic through five points a, b, c, d and e. */
    public void solve(Vec a, Vec b, Vec c, Vec d, Vec e, ComplexMatrix3 out) {
        g1a.setCrossProduct(a, c);
        g1b.setCrossProduct(b, d);
        g2a.setCrossProduct(a, d);
        g2b.setCrossProduct(b, c);
        tangentConic(g1a, g1b, g2a, g2b, e, out);
    }

    /** The member through p of the pencil spanned by the line pairs (a, b) and (c, d):
     *  out = G1 (p^T G2 p) - G2 (p^T G1 p). */
    public void tangentConic(Vec a, Vec b, Vec c, Vec d, Vec p, ComplexMatrix3 out) {
        symmetricProduct(a, b, g1);
        symmetricProduct(c, d, g2);
        w2.setFromVecProduct(p, tmp.transform(g2, p));
        w1.setFromVecProduct(p, tmp.transform(g1, p)).negate();
        out.set(g1).multiplyComplex(w2);
        out.add(g2.multiplyComplex(w1));
    }

    /** The two fixed points of the involution on a line that swaps a with b and c with d
     *  (for lines through one point: the two fixed lines). With c = x a + y b and
     *  d = u a + v b they are sqrt(x u) a +- sqrt(y v) b. */
    public void solve(Vec a, Vec b, Vec c, Vec d, Vec outA, Vec outB) {
        Vec r = tmp.setCrossProduct(a, b);
        Complex det = new Complex().setTripleProduct(a, b, r);
        Complex x = new Complex().setTripleProduct(c, b, r).dividedBy(det);
        Complex y = new Complex().setTripleProduct(a, c, r).dividedBy(det);
        Complex u = new Complex().setTripleProduct(d, b, r).dividedBy(det);
        Complex v = new Complex().setTripleProduct(a, d, r).dividedBy(det);
        Complex s = x.multiply(u).sqrt();
        Complex t = y.multiply(v).sqrt();
        g1a.assign(a).multiplyByComplex(s);
        g1b.assign(b).multiplyByComplex(t);
        outA.assign(g1a).add(g1b).normalizeLargest();
        outB.assign(g1a).subtract(g1b).normalizeLargest();
    }

    /** The dual conic with foci f and g whose circular points are i and j, tangent to line t:
     *  the conic tangent to the four lines joining the foci with i and j, and to t. */
    public void solveAlt(Vec i, Vec j, Vec f, Vec g, Vec t, ComplexMatrix3 out) {
        Vec fi = new Vec(0, 0, 0).setCrossProduct(f, i), fj = new Vec(0, 0, 0).setCrossProduct(f, j);
        Vec gi = new Vec(0, 0, 0).setCrossProduct(g, i), gj = new Vec(0, 0, 0).setCrossProduct(g, j);
        solve(fi, fj, gi, gj, t, out);
    }

    /** out = a b^T + b a^T. */
    private static void symmetricProduct(Vec a, Vec b, ComplexMatrix3 out) {
        out.setFromVecProduct(a, b);
        out.add(new ComplexMatrix3().setFromVecProduct(b, a));
    }
}
