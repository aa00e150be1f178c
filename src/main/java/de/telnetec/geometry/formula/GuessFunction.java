/*
 * Turns a complex number into a closed-form guess string for the guess and pslq script functions.
 * execute passes a complex argument to formatComplex. For a near-real value, formatComplex
 * compares two integer lattice fits: rationals plus pi, and a quadratic root. For any other value
 * it builds a quadratic from relations found for the real part and the squared modulus. formatPoly
 * and formatRoots write the residual field, and formatComplex reads it right after each call, so
 * those calls and reads must stay paired.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = { "guess", "pslq" }, arity = 1)
public class GuessFunction extends FormulaNode {

    public GuessFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    // Euclid's algorithm on longs after swapping so that a >= b. A negative argument negates the
    // result, so gcd(-6, 4) gives -2. gcd(x, 0) returns x, and gcd(0, 0) returns 0.
    private static long gcd(long a, long b) {
        if (a < 0)
            return -gcd(-a, b);
        if (b < 0)
            return -gcd(a, -b);
        if (a < b) {
            long h = a;
            a = b;
            b = h;
        }

        while (a >= b && b != 0) {
            long h = a % b;
            a = b;
            b = h;
        }
        return a;
    }

    // Reduces (x, 1, constant) and reads the result as integer coefficients {p, q} with p*x + q =
    // 0. It returns null when reduction yields nothing or when the third coefficient is nonzero.
    private static long[] relation(double x) {
        // the third entry is a reference constant; a usable relation must not involve it
        double[] vec = { x, 1.0, 8.539734222673566 };
        double[] vec0 = LatticeReduction.reduce(vec, 15);
        if (vec0 == null)
            return null;
        double v2 = vec0[2];
        if (v2 != 0.0)
            return null;
        return new long[] { Math.round(vec0[0]), Math.round(vec0[1]) };
    }

    private String formatComplex(Complex cz) {
        if (cz.isNearZero())
            return "0";
        if (cz.isNearReal()) {
            // The reduced (pi, x, 1) vector is read as a, b, c with x = (c + a*pi)/(-b). It is
            // accepted only when the largest coefficient is below 3000, but maxp keeps the true
            // maximum whenever vec is non-null.
            double[] vec = { Math.PI, cz.re, 1 };
            vec = LatticeReduction.reduce(vec, 15);
            String p = "" + cz.re;
            String poly = "";
            String roots = "";
            double resp = 10000, resr = 10000;
            double maxp = 100000;
            if (vec != null && (maxp = maxAbs(vec)) < 3000) {
                poly = formatPoly(cz.re, vec[0], vec[1], vec[2]);
                resp = residual;
            }
            // The quadratic fit a*x^2 + b*x + c = 0 has its maximum raised by 10, which handicaps
            // it against the pi fit, and it is capped at 9000.
            double[] vecr = { cz.re * cz.re, cz.re, 1 };
            vecr = LatticeReduction.reduce(vecr, 15);
            double maxr = 100000;
            if (vecr != null && (maxr = maxAbs(vecr) + 10) < 9000) {
                roots = formatRoots(cz.re, vecr[0], vecr[1], vecr[2]);
                resr = residual;
            }
            // The fit with the smaller coefficients wins only if its residual is below 1e-12. For
            // example, a pi fit with maximum 2 beats a quadratic with 3 + 10 = 13. On a tie, or
            // when neither fit passes, the decimal text of the real part is returned.
            if (maxp < maxr && resp < 1e-12)
                return poly;
            if (maxr < maxp && resr < 1e-12)
                return roots;
            return p;
        }

        return new StringBuilder().append(relationToString(cz)).toString();
    }

    // Returns the largest absolute value among the first three entries.
    private static double maxAbs(double[] v) {
        double r = Math.abs(v[0]);
        if (Math.abs(v[1]) > r)
            r = Math.abs(v[1]);
        if (Math.abs(v[2]) > r)
            r = Math.abs(v[2]);
        return r;
    }

    // Builds a reduced fraction with an explicit leading sign. (3, -6) gives the sign "-" and
    // reduces by gcd 3 to "-1/2"; (4, 2) gives "+2". A zero numerator yields "+0", which the
    // callers strip.
    private static String formatFraction(long i, long j) {
        String sign = "+";

        if (i * j < 0) {
            i = Math.abs(i);
            j = Math.abs(j);
            sign = "-";
        }
        long g = gcd(i, j);
        i = i / g;
        j = j / g;

        // When both parts are negative, the product test does not fire, so they are flipped here:
        // (-2, -4) reduces by gcd 2 to (-1, -2) and prints "+1/2".
        if (i < 0 && j < 0) {
            j = -j;
            i = -i;
        }
        if (j == 1)
            return sign + i;
        return sign + i + "/" + j;
    }

    // Scans down from 3000 and returns the first i whose square divides n. So 72 gives 6, because
    // 36 divides 72, and n = 0 gives 3000.
    private static long largestSquareDivisor(long n) {
        for (long i = 3000; i > 0; i--)
            if (n % (i * i) == 0)
                return i;
        return 1;
    }

    /**
     * Formats the root of a*x^2 + b*x + c that lies closest to x and stores the distance in residual.
     */
    private String formatRoots(double x, double a, double b, double c) {
        long ra = Math.round(a);
        long rb = Math.round(b);
        long rc = Math.round(c);

        // -b/(2a) is the rational part of the quadratic formula.
        String tmp = formatFraction(-rb, 2 * ra);

        // The discriminant is split as ndisc^2 * rdisc. For x^2 - 2 = 0, disc is 8, ndisc is 2 and
        // rdisc is 2.
        long disc = rb * rb - 4 * rc * ra;
        long ndisc = largestSquareDivisor(disc);
        long rdisc = disc / (ndisc * ndisc);

        String swapzzbar;
        // When ndisc equals plus or minus 2a, the unit coefficient is left out; for x^2 - 2 this
        // gives "+sqrt(2)".
        if (ndisc == 2 * ra)
            swapzzbar = "+sqrt(" + rdisc + ")";
        else if (ndisc == -2 * ra)
            swapzzbar = "-sqrt(" + rdisc + ")";
        else
            swapzzbar = formatFraction(ndisc, 2 * ra) + "*sqrt(" + rdisc + ")";
        // The floating roots center ± sqrt(|disc|/(4a^2)) decide which sign matches x. For x^2 - 2
        // they are ±1.414.
        double center = -b / (a * 2.0);
        double abs = Math.abs((b * b - c * 4.0 * a) / (a * 4.0 * a));
        // The first character is replaced to force "+" and "-" variants of the radical term,
        // whatever sign formatFraction produced.
        String swzb = "+" + swapzzbar.substring(1);
        String swz = "-" + swzb.substring(1);
        double d1 = center + Math.sqrt(abs);
        double d2 = center - Math.sqrt(abs);
        // A zero rational part is dropped, so x = 1.414 yields "+sqrt(2)", which becomes "sqrt(2)"
        // once the leading "+" is removed.
        if (tmp.equals("+0") || tmp.equals("-0"))
            tmp = "";
        String r;
        if (Math.abs(x - d1) < Math.abs(x - d2)) {
            this.residual = Math.abs(x - d1);
            r = tmp + swzb;
        } else {
            this.residual = Math.abs(x - d2);
            r = tmp + swz;
        }
        if (r.startsWith("+"))
            r = r.substring(1);
        return r;
    }

    /**
     * Formats the complex root of a*z^2 + b*z + c whose imaginary part lies closest to y.
     */
    private String formatImaginaryRoots(double y, long a, long b, long c) {
        String tmp = formatFraction(-b, 2 * a);

        long disc = b * b - 4 * c * a;
        long ndisc = largestSquareDivisor(disc);
        long rdisc = disc / (ndisc * ndisc);

        String swz;
        // The radicand is negated so that a negative discriminant prints as i*sqrt of a positive
        // number. Both unit cases print the same coefficient.
        if (ndisc == 2 * a)
            swz = "+i*sqrt(" + (-rdisc) + ")";
        else if (ndisc == -2 * a)
            swz = "+i*sqrt(" + (-rdisc) + ")";
        else
            swz = "+i*" + formatFraction(ndisc, 2 * a).substring(1) + "*sqrt(" + (-rdisc) + ")";
        String swzb = "-" + swz.substring(1);
        // d1 and d2 are plus and minus the imaginary magnitude. y selects the conjugate root
        // nearer the input. Unlike formatRoots, this method leaves residual unchanged.
        double abs = Math.abs(((double) b * b - 4.0 * c * a) / (4.0 * a * a));
        double d1 = Math.sqrt(abs);
        double d2 = -Math.sqrt(abs);
        if (tmp.equals("+0") || tmp.equals("-0"))
            tmp = "";
        String r;
        if (Math.abs(y - d1) < Math.abs(y - d2))
            r = tmp + swz;
        else
            r = tmp + swzb;
        if (r.startsWith("+"))
            r = r.substring(1);
        return r;
    }

    // Writes c/(-b) + (a/(-b))*pi as reduced fractions. For a = 1, b = -2 and c = 0 it gives
    // "1/2*pi", with residual |x - pi/2|.
    private String formatPoly(double x, double a, double b, double c) {
        String r = "";
        if (a != 0) {
            long i = Math.round(a);
            long j = Math.round(-b);
            r = formatFraction(i, j) + "*pi";
        }
        if (c != 0) {
            long i = Math.round(c);
            long j = Math.round(-b);
            r = formatFraction(i, j) + r;
        }
        double rz = c / (-b) + a * Math.PI / (-b);
        this.residual = Math.abs(x - rz);
        if (r.isEmpty())
            r = "0";
        if (r.startsWith("+"))
            r = r.substring(1);
        return r;
    }

    // With relations giving Re z = -q1/p1 and |z|^2 = -q2/p2, a, b and c are z^2 - 2*Re(z)*z +
    // |z|^2 = 0 scaled by -p1*p2. If either relation is missing, the plain Complex text is
    // returned.
    private String relationToString(Complex cz) {
        double j, k;

        j = cz.re;
        k = cz.im;

        long chy[] = relation(j);
        long chyz[] = relation(j * j + k * k);
        if (chy == null || chyz == null)
            return cz.toString();

        long a = -chy[0] * chyz[0];
        long b = -chyz[0] * chy[1] * 2;
        long c = chyz[1] * chy[0];

        return formatImaginaryRoots(k, a, b, c);
    }

    // Holds the distance from the input to the value of the last poly or root candidate.
    private double residual = 0.0;

    // Only a complex argument is formatted into a new string value. Any other type reports a
    // mismatch and yields the placeholder.
    @Override
    public final MathValue execute() {
        MathValue a0;
        // type 2: complex number
        if ((a0 = evaluateArg(args[0])).getType() == COMPLEX) {
            StringValue r = newStringValue();
            if ((r.value = formatComplex((Complex) a0)) == null) {
                r.value = "no guess";
                return r;
            }
            r.value = formatComplex((Complex) a0);
            return r;
        }
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
}
