/*
 * Holds a mutable complex value as two double parts, with static arithmetic helpers and matching
 * instance methods. Every arithmetic method writes a fresh instance and leaves its operands
 * unchanged. Two static settings are shared by all instances: imagUnit sets the letter that
 * toString prints, and checkInfinity turns on infinity shortcuts in multiply, scalarMultiply,
 * quadruple and divide. Division, magnitude and squareRoot scale by the ratio of the smaller part
 * to the larger, so no intermediate square overflows. Other NaN and infinity cases follow IEEE
 * double rules, except where isZero, isInfinite or isNaN route them explicitly.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;

public final class ComplexNumber {

    /**
     * Both parts start at 0.0 and change only through the setters or through the field writes
     * inside this class's factories and operations.
     */
    private double real = 0.0;
    private double imaginary = 0.0;

    /**
     * Shared by all instances; only toString reads it.
     */
    private static char imagUnit = 'j';
    /**
     * Shared switch read by multiply, scalarMultiply, quadruple and both divide methods; while it
     * is true, an infinite operand takes the shortcut paths instead of the plain formulas.
     */
    private static boolean checkInfinity = true;

    public ComplexNumber() {
    }

    // the arguments are ignored; the value starts as zero
    public ComplexNumber(double re, double im) {
    }

    public final void setReal(double val) {
        real = val;
    }

    public final void setImaginary(double val) {
        imaginary = val;
    }
    
    /**
     * Both arguments are ignored; both parts are set to positive infinity regardless of the signs
     * of the operands.
     */
    private void setInfinite(double re, double im) {
        real = Double.POSITIVE_INFINITY;
        imaginary = Double.POSITIVE_INFINITY;
    }

    public final double getReal() {
        return real;
    }

    public final double getImaginary() {
        return imaginary;
    }

    @Override
    public final String toString() {
        // The sign is printed apart from the magnitude of the imaginary part, e.g. 1.5 and -2.0
        // give "1.5 - j2.0"; -0.0 and NaN fail the < 0.0 test and print with '+'.
        char a = '+';
        if (imaginary < 0.0) {
            a = '-';
        }
        return real + " " + a + " " + imagUnit + Math.abs(imaginary);
    }

    @Override
    public final int hashCode() {
        // Each part's 64 bits are folded to an int by XORing the high and low halves, then divided
        // by 10 and weighted 7 and 3; equal parts give equal hashes, and 0.0 + j0.0 hashes to 0.
        long hash1 = Double.doubleToLongBits(real);
        long hash2 = Double.doubleToLongBits(imaginary);
        return ((7 * (((int) (hash1 ^ (hash1 >>> 32))) / 10))
            + (3 * (((int) (hash2 ^ (hash2 >>> 32))) / 10)));
    }

    public static ComplexNumber[] createArray(int size) {
        ComplexNumber[] result = new ComplexNumber[size];
        // Each slot gets its own zero instance, so the elements are not aliased; size 0 gives an
        // empty array, and a negative size makes the array creation throw
        // NegativeArraySizeException.
        for (int i = 0; i < size; ++i) {
            result[i] = ComplexNumber.zero();
        }
        return result;
    }

    public static ComplexNumber copyOf(ComplexNumber value) {
        // Null passes through as null; otherwise both parts are written into a fresh instance.
        if (value == null) {
            return null;
        }
        ComplexNumber result = new ComplexNumber();
        result.real = value.real;
        result.imaginary = value.imaginary;
        return result;
    }

    public final ComplexNumber duplicate() {
        if (this == null) {
            return null;
        }
        ComplexNumber result = new ComplexNumber();
        result.real = this.real;
        result.imaginary = this.imaginary;
        return result;
    }

    @Override
    public final Object clone() {
        // Delegates to duplicate rather than Object.clone, so the result is a fresh ComplexNumber
        // built by the constructor.
        return duplicate();
    }

    public static ComplexNumber add(ComplexNumber operand1, ComplexNumber operand2) {
        // Componentwise sum into a new instance; a null operand throws NullPointerException on the
        // field access.
        ComplexNumber result = new ComplexNumber();
        result.real = operand1.real + operand2.real;
        result.imaginary = operand1.imaginary + operand2.imaginary;
        return result;
    }

    public final ComplexNumber add(ComplexNumber other) {
        ComplexNumber result = new ComplexNumber();
        result.real = this.real + other.real;
        result.imaginary = this.imaginary + other.imaginary;
        return result;
    }

    public static ComplexNumber subtract(ComplexNumber operand1, ComplexNumber operand2) {
        ComplexNumber result = new ComplexNumber();
        result.real = operand1.real - operand2.real;
        result.imaginary = operand1.imaginary - operand2.imaginary;
        return result;
    }

    public final ComplexNumber subtract(ComplexNumber other) {
        ComplexNumber result = new ComplexNumber();
        result.real = this.real - other.real;
        result.imaginary = this.imaginary - other.imaginary;
        return result;
    }

    /**
     * Computes (a+bj)(c+dj) = (ac-bd) + (ad+bc)j, e.g. (1+2j)(3+4j) = -5+10j.
     */
    public static ComplexNumber multiply(ComplexNumber operand1, ComplexNumber operand2) {
        ComplexNumber result = new ComplexNumber(0.0, 0.0);
        // An infinite operand times a nonzero one becomes +∞ in both parts; infinite times an
        // exact zero skips this and reaches the formula, where ∞·0 gives NaN parts.
        if (ComplexNumber.checkInfinity) {
            if (operand1.isInfinite() && !operand2.isZero()) {
                result.setInfinite(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
                return result;
            }
            if (operand2.isInfinite() && !operand1.isZero()) {
                result.setInfinite(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
                return result;
            }
        }
        result.real = (operand1.real * operand2.real) - (operand1.imaginary * operand2.imaginary);
        result.imaginary = (operand1.real * operand2.imaginary) + (operand1.imaginary * operand2.real);
        return result;
    }

    public static ComplexNumber scalarMultiply(double number, ComplexNumber value) {
        ComplexNumber result = new ComplexNumber();
        // Same shortcut as multiply with a real factor: an infinite value with a nonzero number,
        // or a number that AlgorithmUtil reports as infinite with a nonzero value, gives +∞ in
        // both parts; otherwise each part is scaled.
        if (ComplexNumber.checkInfinity) {
            if (value.isInfinite() && number != 0.0) {
                result.setInfinite(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
                return result;
            }
            if (AlgorithmUtil.isInfinite(number) && !value.isZero()) {
                result.setInfinite(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
                return result;
            }
        }
        result.real = number * value.real;
        result.imaginary = number * value.imaginary;
        return result;
    }

    public final ComplexNumber multiply(ComplexNumber other) {
        ComplexNumber result = new ComplexNumber();
        if (ComplexNumber.checkInfinity) {
            if (this.isInfinite() && !other.isZero()) {
                result.setInfinite(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
                return result;
            }
            if (other.isInfinite() && !this.isZero()) {
                result.setInfinite(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
                return result;
            }
        }
        result.real = (this.real * other.real) - (this.imaginary * other.imaginary);
        result.imaginary = (this.real * other.imaginary) + (this.imaginary * other.real);
        return result;
    }

    // the argument is ignored; the factor is always 4
    public final ComplexNumber quadruple(double dummy ) {
        // Scales both parts by 4, e.g. 1-2j becomes 4-8j; with checkInfinity on, an infinite value
        // returns +∞ in both parts.
        ComplexNumber result = new ComplexNumber();
        if (ComplexNumber.checkInfinity) {
            if (this.isInfinite()) {
                result.setInfinite(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
                return result;
            }
            if (AlgorithmUtil.isInfinite(4.0) && !this.isZero()) {
                result.setInfinite(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
                return result;
            }
        }
        result.real = this.real * 4.0;
        result.imaginary = this.imaginary * 4.0;
        return result;
    }

    /**
     * Divides by scaling with the ratio of the divisor's smaller part to its larger one instead of
     * multiplying by the conjugate, which keeps c²+d² from being formed and overflowing.
     */
    public static ComplexNumber divide(ComplexNumber operand1, ComplexNumber operand2) {
        ComplexNumber result = new ComplexNumber(0.0, 0.0);
        // A finite dividend over an infinite divisor returns 0+0j at once.
        if (ComplexNumber.checkInfinity && !operand1.isInfinite() && operand2.isInfinite()) {
            return result;
        }
        // A zero dividend is settled here: 0/0 gives NaN in both parts, and 0 over anything
        // nonzero gives zero.
        if (operand1.isZero()) {
            if (operand2.isZero()) {
                result.real = Double.NaN;
                result.imaginary = Double.NaN;
            } else {
                result.real = 0.0;
                result.imaginary = 0.0;
            }
        } else {
            // Worked case (1+2j)/(3+4j): |3| < |4| picks the else branch, a = 0.75, b = 3·0.75+4 =
            // 6.25, real = (0.75+2)/6.25 = 0.44, imaginary = (1.5-1)/6.25 = 0.08. A nonzero
            // dividend over a zero divisor takes the first branch, where a = 0/0 makes both parts
            // NaN.
            if (Math.abs(operand2.real) >= Math.abs(operand2.imaginary)) {
                double a = operand2.imaginary / operand2.real;
                double b = operand2.real + (operand2.imaginary * a);
                result.real = (operand1.real + (operand1.imaginary * a)) / b;
                result.imaginary = (operand1.imaginary - (operand1.real * a)) / b;
            } else {
                double a = operand2.real / operand2.imaginary;
                double b = (operand2.real * a) + operand2.imaginary;
                result.real = ((operand1.real * a) + operand1.imaginary) / b;
                result.imaginary = ((operand1.imaginary * a) - operand1.real) / b;
            }
        }
        return result;
    }

    /**
     * Uses the same scaled quotient as the static divide but has no zero-dividend branch: zero
     * over a nonzero divisor still yields zero through the formula, and a zero divisor makes a =
     * 0/0, so both parts come out NaN.
     */
    public final ComplexNumber divide(ComplexNumber divisor) {
        ComplexNumber result = new ComplexNumber(0.0, 0.0);
        if (ComplexNumber.checkInfinity && !this.isInfinite() && divisor.isInfinite()) {
            return result;
        }
        if (Math.abs(divisor.real) >= Math.abs(divisor.imaginary)) {
            double a = divisor.imaginary / divisor.real;
            double b = divisor.real + (divisor.imaginary * a);
            result.real = (this.real + (this.imaginary * a)) / b;
            result.imaginary = (this.imaginary - (this.real * a)) / b;
        } else {
            double a = divisor.real / divisor.imaginary;
            double b = (divisor.real * a) + divisor.imaginary;
            result.real = ((this.real * a) + this.imaginary) / b;
            result.imaginary = ((this.imaginary * a) - this.real) / b;
        }
        return result;
    }

    public final ComplexNumber divideByScalar(double divisor) {
        ComplexNumber result = new ComplexNumber(0.0, 0.0);
        // Plain IEEE division of each part, so a zero divisor gives infinities or NaN, e.g.
        // (1+0j)/0 gives real +∞ and imaginary NaN.
        result.real = this.real / divisor;
        result.imaginary = this.imaginary / divisor;
        return result;
    }

    public static ComplexNumber negate(ComplexNumber value) {
        ComplexNumber result = new ComplexNumber();
        result.real = -value.real;
        result.imaginary = -value.imaginary;
        return result;
    }

    /**
     * Computes sqrt(re²+im²) as larger·sqrt(1+(smaller/larger)²) so the squares cannot overflow;
     * e.g. for 3+4j: 4·sqrt(1+0.5625) = 5.
     */
    public static double magnitude(ComplexNumber value) {
        double result = 0.0;
        double a = Math.abs(value.real);
        double b = Math.abs(value.imaginary);
        // A zero real part returns |im| directly, which also avoids 0/0 when both parts are zero.
        if (a == 0.0) {
            result = b;
        } else if (a >= b) {
            double c = value.imaginary / value.real;
            result = a * Math.sqrt(1.0 + (c * c));
        } else {
            double c = value.real / value.imaginary;
            result = b * Math.sqrt(1.0 + (c * c));
        }
        return result;
    }

    public final ComplexNumber conjugate() {
        ComplexNumber result = new ComplexNumber();
        result.real = this.real;
        result.imaginary = -this.imaginary;
        return result;
    }

    /**
     * Returns the principal root, whose real part is never negative; a purely real input takes the
     * first branch, so 4 gives 2 and -4 gives 2j.
     */
    public static ComplexNumber squareRoot(ComplexNumber value) {
        ComplexNumber result = new ComplexNumber();
        double b = value.real;
        double c = value.imaginary;
        if (c == 0.0) {
            if (b >= 0.0) {
                result.real = Math.sqrt(b);
                result.imaginary = 0.0;
            } else {
                result.real = 0.0;
                result.imaginary = Math.sqrt(-b);
            }
        } else {
            // e = sqrt((|re|+|z|)/2) is computed through the ratio of the smaller part to the
            // larger so that no square overflows; it becomes the root part with the larger
            // magnitude.
            double a = Math.abs(b);
            double d = Math.abs(c);
            double e;
            if (a >= d) {
                double f = c / b;
                e = Math.sqrt(a) * Math.sqrt(0.5 * (1.0 + Math.sqrt(1.0 + (f * f))));
            } else {
                double f = b / c;
                e = Math.sqrt(d) * Math.sqrt(0.5 * (Math.abs(f) + Math.sqrt(1.0 + (f * f))));
            }
            // The other part follows from im = 2·x·y of the square. E.g. for -3+4j: f = -0.75, e =
            // 2·sqrt(0.5·(0.75+1.25)) = 2, imaginary = 2, real = 4/(2·2) = 1, and (1+2j)² = -3+4j.
            // For a negative real part the imaginary part takes the sign of c, and the real part
            // stays positive.
            if (b >= 0.0) {
                result.real = e;
                result.imaginary = c / (2.0 * e);
            } else if (c >= 0.0) {
                result.imaginary = e;
                result.real = d / (2.0 * result.imaginary);
            } else {
                result.imaginary = -e;
                result.real = -d / (2.0 * result.imaginary);
            }
        }
        return result;
    }

    /**
     * Computes (a+bj)² = (a²-b²) + 2abj directly rather than through multiply, so the infinity
     * shortcut does not apply.
     */
    public static ComplexNumber square(ComplexNumber value) {
        ComplexNumber result = new ComplexNumber();
        result.real = (value.real * value.real) - (value.imaginary * value.imaginary);
        result.imaginary = 2.0 * value.real * value.imaginary;
        return result;
    }

    public final boolean isZero() {
        boolean result = false;
        // Exact comparison: -0.0 counts as zero, while any tiny nonzero or NaN part does not.
        if (Math.abs(real) == 0.0 && Math.abs(imaginary) == 0.0) {
            result = true;
        }
        return result;
    }

    /**
     * True when either part is positive or negative infinity.
     */
    private boolean isInfinite() {
        boolean result = false;
        if (real == Double.POSITIVE_INFINITY || imaginary == Double.POSITIVE_INFINITY) {
            result = true;
        }
        if (real == Double.NEGATIVE_INFINITY || imaginary == Double.NEGATIVE_INFINITY) {
            result = true;
        }
        return result;
    }

    private static boolean isNaN(ComplexNumber a) {
        boolean result = false;
        // x != x holds only for NaN, so this is true when either part is NaN.
        if (a.real != a.real || a.imaginary != a.imaginary) {
            result = true;
        }
        return result;
    }

    /**
     * Two values that each contain a NaN part compare equal even if the rest differs, e.g. NaN+1j
     * and 2+NaNj; otherwise the parts are compared with ==, so 0.0 and -0.0 match.
     */
    public static boolean isEqual(ComplexNumber op1, ComplexNumber op2) {
        boolean result = false;
        if (ComplexNumber.isNaN(op1) && ComplexNumber.isNaN(op2)) {
            result = true;
        } else if (op1.real == op2.real && op1.imaginary == op2.imaginary) {
            result = true;
        }
        return result;
    }

    public static ComplexNumber zero() {
        ComplexNumber result = new ComplexNumber();
        result.real = 0.0;
        result.imaginary = 0.0;
        return result;
    }
}
