/*
 * Turns complex numbers, projective points and lines, and conic matrices into readable text,
 * written into a caller's StringBuffer. The public append methods work out what to show, such as
 * affine coordinates, a normalized equation or a folded angle, and pass each coefficient to a
 * small set of private term writers. Those writers use the static coordFormat or shortFormat,
 * which can be swapped with setCoordDigits and setShortDigits. Five IntSetting fields pick the
 * layout per kind of object, while angleMode is a static shared by every instance. An "invalid"
 * suffix is added whenever the value's error or state flag is nonzero.
 */
package de.telnetec.geometry;

import de.telnetec.controls.Messages;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.RepaintObserver;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.IntSetting;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;

public final class ExpressionFormatter {

    /**
     * Read by appendLineEquation: 0 gives the normalized form ax + by = c, 1 gives the slope form
     * y = mx + r, and 2 gives x = my + r; any other value writes nothing.
     */
    public IntSetting lineFormat = new IntSetting("lineFormat", 1, true);

    /**
     * Read by appendAngle: 0 writes degrees with shortFormat, 1 writes the raw value with
     * coordFormat, and 2 writes multiples of π; any other value writes nothing.
     */
    public IntSetting angleFormat = new IntSetting("angleFormat", 0, true);

    /**
     * Read by appendConicFormatted: 0 writes the expanded x² + y² form, and 1 writes the center
     * and radius form.
     */
    public IntSetting circleFormat = new IntSetting("circleFormat", 1, true);

    /**
     * Read by appendPointCoords: 0 writes quarter-scaled homogeneous coordinates, and 1 writes
     * affine coordinates with a homogeneous fallback.
     */
    public IntSetting pointFormat = new IntSetting("pointFormat", 1, true);

    /**
     * Picks the unit that appendLength and appendArea add: 0 adds none, then cm, mm and inch for 1
     * to 3, and any other value writes nothing at all.
     */
    public IntSetting distanceFormat = new IntSetting("distanceFormat", 0, true);

    private static final DecimalFormat shortUsFormat = new DecimalFormat(
	    "##0");

    /**
     * Index d holds a pattern with up to d fraction digits, from 0 to 8, so setCoordDigits and
     * setShortDigits accept only 0 through 8. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static DecimalFormat[] decimalFormats = {
	    new DecimalFormat("##0"), new DecimalFormat("##0.#"),
	    new DecimalFormat("##0.##"), new DecimalFormat("##0.###"),
	    new DecimalFormat("##0.####"), new DecimalFormat("##0.#####"),
	    new DecimalFormat("##0.######"), new DecimalFormat("##0.#######"),
	    new DecimalFormat("##0.########") };

    /**
     * Required by DecimalFormat.format(double, StringBuffer, FieldPosition); the field position it
     * reports is never read.
     */
    private static FieldPosition fp = new FieldPosition(0);

    /**
     * Default pattern for every coordinate and coefficient, with up to four fraction digits.
     * setCoordDigits can replace it with a shared entry of decimalFormats.
     */
    private static DecimalFormat coordFormat = new DecimalFormat("##0.####");

    /**
     * Pattern used only for degree output, with one fraction digit. setShortDigits replaces it.
     */
    private static DecimalFormat shortFormat = new DecimalFormat("##0.#");

    /**
     * The text is looked up through Messages when the class is initialized, with a leading space
     * so it can be added straight after a number.
     */
    private static String invalidSuffix = " " + Messages.getString("formatInvalid");

    private static String horizontalText = Messages.getString("formatHorizontal");

    private static String verticalText = Messages.getString("formatVertical");

    private static String infinityText = Messages.getString("formatInfinity");

    private static final String pointDelimiter = Messages
	    .getString("formatPointDelimiter");

    /**
     * Working copy that appendAngle folds the angle into. It is reused rather than allocated, so
     * each call overwrites whatever the previous call left in it.
     */
    private Complex scratch = new Complex();

    /**
     * Registers one shared RepaintObserver on all five settings, then forces US symbols so the
     * decimal separator is a period whatever the default locale is.
     */
    public ExpressionFormatter(Dispatcher dispatcher) {

	RepaintObserver formatObserver = new RepaintObserver(
		dispatcher);

	lineFormat.addObserver(formatObserver);
	angleFormat.addObserver(formatObserver);
	circleFormat.addObserver(formatObserver);
	pointFormat.addObserver(formatObserver);
	distanceFormat.addObserver(formatObserver);
	// distanceFormat gets a second observer, as it is the only setting that also changes the unit
	// text.
	distanceFormat.addObserver(new RefreshObserver(this, dispatcher));

	// ensure that the local decimalFormats are always US
	DecimalFormatSymbols usSym = new DecimalFormatSymbols(Locale.US);
	// The formats are static, so this changes them for every instance and for the static helpers
	// too.
	for (int i = 0, e = decimalFormats.length; i < e; i++) {
	    DecimalFormat d = decimalFormats[i];
	    d.setDecimalFormatSymbols(usSym);
	}
	coordFormat.setDecimalFormatSymbols(usSym);
    }

    /**
     * Used by the static instance field. It registers no observers, but it sets US symbols on
     * coordFormat, shortFormat and every entry of decimalFormats when the class is initialized.
     */
    public ExpressionFormatter() {
	// ensure that the local decimalFormats are always US
	DecimalFormatSymbols usSymInit = new DecimalFormatSymbols(Locale.US);
	coordFormat.setDecimalFormatSymbols(usSymInit);
	shortFormat.setDecimalFormatSymbols(usSymInit);
	for (int i = 0, e = decimalFormats.length; i < e; i++) {
	    DecimalFormat d = decimalFormats[i];
	    d.setDecimalFormatSymbols(usSymInit);
	}
    }

    /**
     * The entries of decimalFormats are shared objects, so after setCoordDigits(2) and
     * setShortDigits(2) both fields point to the same format.
     */
    public static void setCoordDigits(int d) {
	coordFormat = decimalFormats[d];
    }

    public static void setShortDigits(int d) {
	shortFormat = decimalFormats[d];
    }

    /**
     * Writes a + i*b with coordFormat. Example: 1.5 and -0.25 give "1.5 - i*0.25". The sign of the
     * imaginary part goes into the operator, and appendReal receives its absolute value.
     */
    public static StringBuffer appendComplex(StringBuffer stringBuffer,
	    double real, double imag) {

	// A squared magnitude below 1e-16, meaning |z| < 1e-8, is written as a bare 0 and no imaginary
	// part is shown.
	if (real * real + imag * imag < 1.0e-16) {
	    stringBuffer.append("0");
	    return stringBuffer;
	}

	int startPos = stringBuffer.length();

	appendReal(real, stringBuffer);
	if (stringBuffer.length() == startPos) {
	    stringBuffer.append("0");
	}

	// The imaginary part is shown only when imag² > 1e-7, meaning |imag| is above about 3.2e-4. A
	// value of 1e-4 gives 1e-8 and is dropped.
	if (imag * imag > 1.0e-7) {
	    if (imag > 0) {
		stringBuffer.append(" + i*");
		startPos = stringBuffer.length();
		appendReal(imag, stringBuffer);
	    } else {
		stringBuffer.append(" - i*");
		startPos = stringBuffer.length();
		appendReal(-imag, stringBuffer);
	    }

	    if (stringBuffer.length() == startPos) {
		stringBuffer.append("0");
	    }
	}

	return stringBuffer;
    }

    /**
     * Differs from appendComplex in three ways: an infinite or NaN real part becomes the text
     * \infty, the imaginary unit is written after the number ("2 - 3i"), and coordFormat is used
     * directly for the real part.
     */
    public static StringBuffer appendComplexFormatted(StringBuffer s,
	    double real, double imag) {

	if (real * real + imag * imag < 1.0e-16) {
	    s.append("0");
	    return s;
	}

	int startPos = s.length();

	if (Double.isInfinite(real) || Double.isNaN(real)) {
	    s.append("\\infty");
	} else {
	    coordFormat.format(real, s, fp);
	}

	if (s.length() == startPos) {
	    s.append("0");
	}

	if (imag * imag > 1.0e-7) {
	    if (imag > 0) {
		s.append(" + ");
		startPos = s.length();
		appendReal(imag, s);
		s.append("i");
	    } else {
		s.append(" - ");
		startPos = s.length();
		appendReal(-imag, s);
		s.append("i");
	    }

	    if (s.length() == startPos) {
		s.append("0");
	    }
	}

	return s;
    }

    /**
     * Shared by most writers so that infinity becomes ∞ and NaN becomes "NaN" instead of the
     * format's own symbols. It always uses the current coordFormat.
     */
    private static void appendReal(double real, StringBuffer s) {

	if (Double.isInfinite(real)) {
	    s.append("\u221E");
	} else if (Double.isNaN(real)) {
	    s.append("NaN");
	} else {

	    coordFormat.format(real, s, fp);
	}
    }

    /**
     * Uses the caller's format. It always writes " + i*" and formats the signed imaginary part
     * after it, so a negative imag appears as "+ i*-…".
     */
    public static void appendComplex(StringBuffer s, double real, double imag,
	    DecimalFormat format) {

	if (real * real + imag * imag < 1.0e-16) {
	    s.append("0");
	    return;
	}

	int startPos = s.length();

	format.format(real, s, fp);
	if (s.length() == startPos) {
	    s.append("0");
	}

	if (imag * imag > 1.0e-7) {
	    s.append(" + i*");
	    startPos = s.length();
	    format.format(imag, s, fp);

	    if (s.length() == startPos) {
		s.append("0");
	    }
	}
    }

    /**
     * Has no shortcut for zero: the real part is always written, and the imaginary part is added
     * with its own sign only when |imag| > 1e-14. That threshold is far tighter than the 1e-7 on
     * the square that the other writers use.
     */
    private static void appendComplexSigned(StringBuffer s, double real,
	    double imag, DecimalFormat format) {

	int startPos = s.length();

	format.format(real, s, fp);
	if (s.length() == startPos) {
	    s.append("0");
	}

	// Exactly one of these two branches runs for a nonzero imag, and neither runs when |imag| ≤
	// 1e-14.
	if (imag > 1.e-14) {
	    s.append(" + i*");
	    startPos = s.length();
	    format.format(imag, s, fp);

	    if (s.length() == startPos) {
		s.append("0");
	    }
	}
	if (imag < -1.e-14) {
	    s.append(" - i*");
	    startPos = s.length();
	    format.format(-imag, s, fp);

	    if (s.length() == startPos) {
		s.append("0");
	    }
	}
    }

    /**
     * Writes a trailing constant that starts with its own operator, such as " + 3" or " - 3". A
     * complex value becomes " + (a + i*b)", and a value within 1e-13 of zero becomes " + 0".
     * Callers rely on that leading space and sign.
     */
    private static void appendSumTerm(StringBuffer s, double real, double imag) {
	if (imag * imag > 1.e-7) {
	    s.append(" + (");
	    int startPos = s.length();
	    appendReal(real, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	    s.append(" + i*");
	    startPos = s.length();
	    appendReal(imag, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	    s.append(")");
	} else if (real < -1.e-13) {
	    s.append(" - ");
	    int startPos = s.length();
	    appendReal(-real, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	} else if (real > 1.e-13) {
	    s.append(" + ");
	    int startPos = s.length();
	    appendReal(real, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	} else {
	    s.append(" + 0");
	}
    }

    /**
     * Same cases as appendSumTerm, but the caller appends the variable right after it. A complex
     * coefficient therefore ends with "*", giving " + (a + i*b)*x", and a real one gives " - 3"
     * followed by "x".
     */
    private static void appendProductTerm(StringBuffer s, double real,
	    double imag) {
	if (imag * imag > 1.e-7) {
	    s.append(" + (");
	    int startPos = s.length();
	    appendReal(real, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	    s.append(" + i*");
	    startPos = s.length();
	    appendReal(imag, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	    s.append(")");
	    s.append("*");
	} else if (real < -1.e-13) {
	    s.append(" - ");
	    int startPos = s.length();
	    appendReal(-real, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	} else if (real > 1.e-13) {
	    s.append(" + ");
	    int startPos = s.length();
	    appendReal(real, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	} else {
	    s.append(" + 0");
	}
    }

    /**
     * Leading coefficient of an expression, so it has no leading " + ". A negative value gets a
     * bare "-", giving "-2" and then "x", and zero writes "0".
     */
    private static void appendFactorTerm(StringBuffer s, double real,
	    double imag) {
	if (imag * imag > 1.e-7) {
	    s.append("(");
	    int startPos = s.length();
	    appendReal(real, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	    s.append(" + i*");
	    startPos = s.length();
	    appendReal(imag, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	    s.append(")");
	    s.append("*");
	} else if (real < -1.e-13) {
	    s.append("-");
	    int startPos = s.length();
	    appendReal(-real, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	} else if (real > 1.e-13) {
	    int startPos = s.length();
	    appendReal(real, s);
	    if (s.length() == startPos) {
		s.append("0");
	    }
	} else {
	    s.append("0");
	}
    }

    /**
     * An infinite real part short-circuits to ∞, and in that case the error flag is not checked.
     */
    public static void appendComplex(StringBuffer s, Complex z) {
	if (Double.isInfinite(z.re)) {
	    s.append("\u221E");
	} else {
	    appendComplex(s, z.re, z.im);
	    if (z.error != 0) {
		s.append(invalidSuffix);
	    }
	}
    }

    /**
     * Goes through appendComplexSigned, so a zero value is written with the given format ("0")
     * instead of the early return that the other overloads take.
     */
    public static void appendComplex(StringBuffer s, Complex z,
	    DecimalFormat format) {
	appendComplexSigned(s, z.re, z.im, format);
	if (z.error != 0) {
	    s.append(invalidSuffix);
	}
    }

    private static void appendComplexWithUnit(StringBuffer s, Complex z,
	    String unit) {
	appendComplex(s, z);
	s.append(unit);
    }

    private static void appendComplexWithSuffix(StringBuffer s, Complex z,
	    String suffix) {
	appendComplex(s, z);
	s.append(suffix);
    }

    /**
     * The unit goes straight after the number with no space, as in "2.5cm". A distanceFormat
     * outside 0 to 3 leaves the buffer unchanged.
     */
    public final void appendLength(StringBuffer s, Complex z) {
	switch (distanceFormat.value) {
	case 0:
	    appendComplexWithSuffix(s, z, "");
	    break;
	case 1:
	    appendComplexWithSuffix(s, z, "cm");
	    break;
	case 2:
	    appendComplexWithSuffix(s, z, "mm");
	    break;
	case 3:
	    appendComplexWithSuffix(s, z, "inch");
	    break;
	}
    }

    /**
     * Same switch as appendLength, but with squared unit text.
     */
    public final void appendArea(StringBuffer s, Complex z) {
	switch (distanceFormat.value) {
	case 0:
	    appendComplexWithUnit(s, z, "");
	    break;
	case 1:
	    appendComplexWithUnit(s, z, "cm\u00b2");
	    break;
	case 2:
	    appendComplexWithUnit(s, z, "mm\u00b2");
	    break;
	case 3:
	    appendComplexWithUnit(s, z, "inch\u00b2");
	    break;
	}
    }

    /**
     * Both parts are multiplied by value before formatting. Example: π/2 times the
     * degrees-per-radian factor writes "90" and then "°".
     */
    private static void appendScaledAngle(StringBuffer s, Complex z,
	    double value, DecimalFormat format, String unit) {

	int startIndex = s.length();
	appendComplexSigned(s, value * z.re, value * z.im, format);
	// Searching only from startIndex ignores any "i*" already in the buffer. When an imaginary
	// part was written, the whole complex number is wrapped in parentheses so the unit applies to
	// all of it, as in "(90 + i*3)°".
	if (s.indexOf("i*", startIndex) != -1) {
	    s.insert(startIndex, '(');
	    s.append(')');
	}
	s.append(unit);
	if (z.error != 0) {
	    s.append(invalidSuffix);
	}
    }

    /**
     * Declared after the static formats, so they already exist when this constructor sets their
     * symbols during class initialization.
     */
    public static ExpressionFormatter instance = new ExpressionFormatter();

    /**
     * Static, so setAngleMode changes the folding for every ExpressionFormatter. The default 0
     * leaves angles unchanged.
     */
    private static int angleMode;

    /**
     * First folds the real part into the range picked by angleMode, keeping the imaginary part,
     * then formats the result by angleFormat. Only scratch is changed; z is left as it is.
     */
    public final void appendAngle(StringBuffer s, Complex z) {
	switch (angleMode) {
	case 0: // angle as given
	    scratch.assign(z);
	    break;
	case 1: // angle folded into [0; PI]
	    // Reduces modulo 2π with floor, which also works for negative input, then reflects
	    // anything above π. Example: -π/2 becomes 3π/2, and 2π - 3π/2 gives π/2.
	    scratch
		    .set(
			    z.re
				    - (6.283185307179586D * Math
					    .floor(z.re / 6.283185307179586D)),
			    z.im);
	    if (scratch.re > Math.PI) {
		scratch.set(6.283185307179586D - scratch.re, z.im);
	    }
	    break;
	case 2: // angle reduced to [0; 2*PI)
	    scratch
		    .set(
			    z.re
				    - (6.283185307179586D * Math
					    .floor(z.re / 6.283185307179586D)),
			    z.im);
	    break;
	case 3: // angle reduced to (-PI; PI]
	    // After reduction to [0, 2π), values above π are shifted down by 2π. Example: 3π/2 becomes
	    // -π/2.
	    scratch
		    .set(
			    z.re
				    - (6.283185307179586D * Math
					    .floor(z.re / 6.283185307179586D)),
			    z.im);
	    if (scratch.re > Math.PI) {
		scratch.set(scratch.re - 6.283185307179586D, z.im);
	    }
	    break;
	default:
	    scratch.assign(z);
	    break;
	}

	// Multiples of π use coordFormat, so 0.5π shows as "0.5π". Degrees use shortFormat, so 45.04°
	// shows as "45°".
	switch (angleFormat.value) {
	case 0:
	    appendScaledAngle(s, scratch, 57.29577951308232D, shortFormat,
		    "\u00b0");
	    break;
	case 1:
	    appendComplexSigned(s, scratch.re, scratch.im, coordFormat);
	    if (scratch.error != 0) {
		s.append(invalidSuffix);
	    }
	    break;
	case 2:
	    appendScaledAngle(s, scratch, 0.3183098861837907D, coordFormat,
		    "\u03c0");
	    break;
	}
    }

    /**
     * Treats vec as homogeneous (x : y : z) with the y parts negated, and divides x and y by z as
     * complex numbers. Example: realX 2, realY -4, realZ 2 gives the pair 1 and 2.
     */
    public static void appendVecPair(StringBuffer stringBuffer, Vec vec) {

	double x0r = vec.realX;
	double x0i = vec.imagX;
	double x1r = -vec.realY;
	double x1i = -vec.imagY;
	double x2r = vec.realZ;
	double x2i = vec.imagZ;

	double reX;
	double imX;
	double reY;
	double imY;

	double n2;
	// Complex division by z: multiplying by the conjugate and dividing by |z|² gives x/z. A zero z
	// leaves the quotients at 0 and sends the point to the homogeneous branch.
	if ((n2 = x2r * x2r + x2i * x2i) != 0.0D) {
	    reX = (x0r * x2r + x0i * x2i) / n2;
	    imX = (-x0r * x2i + x0i * x2r) / n2;
	    reY = (x1r * x2r + x1i * x2i) / n2;
	    imY = (-x1r * x2i + x1i * x2r) / n2;
	} else {
	    reX = 0.0D;
	    imX = 0.0D;
	    reY = 0.0D;
	    imY = 0.0D;
	}

	// points at or far towards infinity are shown in homogeneous coordinates
	stringBuffer.append("(");

	// Affine output only when |x|² + |y|² < 10000, meaning both coordinates are within 100 in
	// magnitude. x = 1 and z = 0.001 give 1000, whose square of 1e6 falls back to "(x:y:z)".
	if (n2 != 0.0D
		&& reX * reX + imX * imX + reY * reY + imY * imY < 10000.0D) {
	    appendComplex(stringBuffer, reX, imX);
	    stringBuffer.append(pointDelimiter);
	    appendComplex(stringBuffer, reY, imY);
	} else {
	    appendComplex(stringBuffer, x0r, x0i);
	    stringBuffer.append(":");
	    appendComplex(stringBuffer, x1r, x1i);
	    stringBuffer.append(":");
	    appendComplex(stringBuffer, x2r, x2i);
	}

	stringBuffer.append(")");
	if (vec.state != 0) {
	    stringBuffer.append(invalidSuffix);
	}
    }

    /**
     * Writes the raw homogeneous triple without negating y or dividing, using coordFormat for each
     * component.
     */
    public static void appendVec(StringBuffer buffer, Vec vec) {
	double x0r = vec.realX;
	double x0i = vec.imagX;
	double x1r = vec.realY;
	double x1i = vec.imagY;
	double x2r = vec.realZ;
	double x2i = vec.imagZ;
	buffer.append("(");
	appendComplex(buffer, x0r, x0i);
	buffer.append(":");

	appendComplex(buffer, x1r, x1i);
	buffer.append(":");
	appendComplex(buffer, x2r, x2i);
	buffer.append(")");
	if (vec.state != 0) {
	    buffer.append(invalidSuffix);
	}
    }

    /**
     * Same as appendVec, but each component goes through the format-taking appendComplex,
     * including its unsigned " + i*" layout.
     */
    public static void appendVecWithFormat(StringBuffer buffer, Vec vec,
	    DecimalFormat format) {
	double x0r = vec.realX;
	double x0i = vec.imagX;
	double x1r = vec.realY;
	double x1i = vec.imagY;
	double x2r = vec.realZ;
	double x2i = vec.imagZ;
	buffer.append("(");
	appendComplex(buffer, x0r, x0i, format);
	buffer.append(":");

	appendComplex(buffer, x1r, x1i, format);
	buffer.append(":");
	appendComplex(buffer, x2r, x2i, format);
	buffer.append(")");

	if (vec.state != 0) {
	    buffer.append(invalidSuffix);
	}
    }

    /**
     * Reads vec as the coefficients of a x + b y + c = 0, with b taken from the negated y
     * components. A and b both near zero (a² + b² < 1e-17) write infinityText in every mode.
     */
    public final void appendLineEquation(StringBuffer stringBuffer, Vec vec) {
	double x0r = 0.0D;
	double x0i = 0.0D;
	double x1r = 0.0D;
	double x1i = 0.0D;
	double x2r = 0.0D;
	double x2i = 0.0D;
	double x0r_x1r_x0i_x1i;
	double scaleX;
	double scaleY;
	double scaleZ;
	switch (lineFormat.value) {
	case 0:

	    x0r = vec.realX;
	    x0i = vec.imagX;
	    x1r = -vec.realY;
	    x1i = -vec.imagY;
	    x2r = vec.realZ;
	    x2i = vec.imagZ;
	    x0r_x1r_x0i_x1i = Math.sqrt(x0r * x0r + x0i * x0i + x1r * x1r + x1i
		    * x1i);

	    // Divides by ±√(|a|² + |b|²), with the sign chosen so that the real part of c becomes ≤ 0
	    // and the right-hand side -c is nonnegative. Example: 3, 4, 10 divide by -5, giving -0.6x
	    // - 0.8y = 2.
	    if (x2r > 0.0D) {
		x0r_x1r_x0i_x1i = -x0r_x1r_x0i_x1i;
	    }

	    if (x0r_x1r_x0i_x1i != 0.0D) {
		scaleX = x0r_x1r_x0i_x1i;
		scaleY = x0r_x1r_x0i_x1i;
		scaleZ = x0r_x1r_x0i_x1i;
		x0r = x0r / scaleX;
		x0i = x0i / scaleY;
		x1r = x1r / scaleX;
		x1i = x1i / scaleY;
		x2r = x2r / scaleZ;
		x2i = x2i / scaleZ;
	    }

	    // The scale itself is tested here; since a and b were divided by it, a tiny scale would
	    // have left huge coefficients.
	    if (x0r_x1r_x0i_x1i * x0r_x1r_x0i_x1i < 1.e-17) {
		stringBuffer.append(infinityText);
	    } else {
		appendFactorTerm(stringBuffer, x0r, x0i);
		stringBuffer.append("x ");
		appendProductTerm(stringBuffer, x1r, x1i);
		stringBuffer.append("y = ");
		appendFactorTerm(stringBuffer, -x2r, -x2i);
		if (vec.state != 0) {
		    stringBuffer.append(invalidSuffix);
		}
	    }
	    break;
	case 1:

	    x0r = vec.realX;
	    x0i = vec.imagX;
	    x1r = -vec.realY;
	    x1i = -vec.imagY;
	    x2r = vec.realZ;
	    x2i = vec.imagZ;
	    x0r_x1r_x0i_x1i = Math.sqrt(x0r * x0r + x0i * x0i + x1r * x1r + x1i
		    * x1i);

	    if (x0r_x1r_x0i_x1i * x0r_x1r_x0i_x1i < 1.e-17) {
		stringBuffer.append(infinityText);
		if (vec.state != 0) {
		    stringBuffer.append(invalidSuffix);
		}
	    } else {
		double reM = 0.0D;
		double imM = 0.0D;
		double reR = 0.0D;
		double imR = 0.0D;

				double n2;
				// Solving for y: m = a/b and r = c/b by complex division, then y = -m x - r is
				// written. Example: a 2, b 1, c -3 gives "y = -2x + 3". A zero b writes
				// verticalText.
				if ((n2 = x1r * x1r + x1i * x1i) != 0.0D) {
					reM = (x0r * x1r + x0i * x1i) / n2;
					imM = (-x0r * x1i + x0i * x1r) / n2;
					reR = (x2r * x1r + x2i * x1i) / n2;
					imR = (-x2r * x1i + x2i * x1r) / n2;
				}

				if (n2 != 0.0D) {
					stringBuffer.append("y = ");
					appendFactorTerm(stringBuffer, -reM, -imM);
					stringBuffer.append("x ");
					appendSumTerm(stringBuffer, -reR, -imR);
				} else {
					stringBuffer.append(verticalText);
				}
				if (vec.state != 0) {
					stringBuffer.append(invalidSuffix);
				}
			}
			break;
		case 2:

			x0r = vec.realX;
			x0i = vec.imagX;
			x1r = -vec.realY;
			x1i = -vec.imagY;
			x2r = vec.realZ;
			x2i = vec.imagZ;
			x0r_x1r_x0i_x1i = Math.sqrt(x0r * x0r + x0i * x0i + x1r * x1r + x1i
					* x1i);

			if (x0r_x1r_x0i_x1i * x0r_x1r_x0i_x1i < 1.e-17) {
				stringBuffer.append(infinityText);
				if (vec.state != 0) {
					stringBuffer.append(invalidSuffix);
				}
			} else {
				double reM = 0.0D;
				double imM = 0.0D;
				double reR = 0.0D;
				double imR = 0.0D;

				double n2;
				// Mirrors the case above with the roles of a and b swapped: x = -(b/a) y - (c/a).
				// A zero a writes horizontalText.
				if ((n2 = x0r * x0r + x0i * x0i) != 0.0D) {
					reM = (x1r * x0r + x1i * x0i) / n2;
					imM = (-x1r * x0i + x1i * x0r) / n2;
					reR = (x2r * x0r + x2i * x0i) / n2;
					imR = (-x2r * x0i + x2i * x0r) / n2;
				}

				if (n2 != 0.0D) {
					stringBuffer.append("x = ");
					appendFactorTerm(stringBuffer, -reM, -imM);
					stringBuffer.append("y ");
					appendSumTerm(stringBuffer, -reR, -imR);
				} else {
					stringBuffer.append(horizontalText);
				}
				if (vec.state != 0) {
					stringBuffer.append(invalidSuffix);
				}
			}
			break;
		}
	}

	/**
	 * An invalid vec writes only the suffix, with no coordinates. Otherwise it writes all three
	 * homogeneous components divided by 4, with y negated as in appendVecPair.
	 */
	private static void appendScaledPoint(StringBuffer buffer, Vec vec) {

		if (vec.state != 0) {
			buffer.append(invalidSuffix);
			return;
		}

		double sx0r = vec.realX / 4.0D;
		double sx0i = vec.imagX / 4.0D;
		double sx1r = -vec.realY / 4.0D;
		double sx1i = -vec.imagY / 4.0D;
		double sx2r = vec.realZ / 4.0D;
		double sx2i = vec.imagZ / 4.0D;

		buffer.append("(");
		appendComplex(buffer, sx0r, sx0i);
		buffer.append(":");
		appendComplex(buffer, sx1r, sx1i);
		buffer.append(":");
		appendComplex(buffer, sx2r, sx2i);
		buffer.append(")");
	}

	/**
	 * A pointFormat outside 0 and 1 writes nothing.
	 */
	public final void appendPointCoords(StringBuffer buffer, Vec vec) {
		switch (pointFormat.value) {
		case 0:
			appendScaledPoint(buffer, vec);
			return;

		case 1:
			if (vec.state != 0) {
				buffer.append(invalidSuffix);
			} else {
				double re0 = 0.0D;
				double im0 = 0.0D;
				double re1 = 0.0D;
				double im1 = 0.0D;

				double xr = vec.realX;
				double xi = vec.imagX;
				double yr = -vec.realY;
				double yi = -vec.imagY;
				double zr = vec.realZ;
				double zi = vec.imagZ;

				double n2;
				// Same complex division by z and the same 100-magnitude rule as appendVecPair, but
				// the fallback is the quarter-scaled triple.
				if ((n2 = zr * zr + zi * zi) != 0.0D) {
					re0 = (xr * zr + xi * zi) / n2;
					im0 = (-xr * zi + xi * zr) / n2;
					re1 = (yr * zr + yi * zi) / n2;
					im1 = (-yr * zi + yi * zr) / n2;
				} else {
					re0 = 0.0D;
					im0 = 0.0D;
					re1 = 0.0D;
					im1 = 0.0D;
				}

				// Invalid points never reach this test, because the state is checked above.
				if (n2 != 0.0D
						&& re0 * re0 + im0 * im0 + re1 * re1 + im1 * im1 < 10000.0D) {
					buffer.append("(");
					appendComplex(buffer, re0, im0);
					buffer.append(pointDelimiter);
					appendComplex(buffer, re1, im1);
					buffer.append(")");
				} else {
					appendScaledPoint(buffer, vec);
				}
			}
		}
	}

	/**
	 * Reads the symmetric matrix as a x² + b y² + c + d xy + e x + f y. The off-diagonal pairs are
	 * summed, and the terms that involve y are negated, matching the y flip used for points.
	 */
	public final void appendConicEquation(StringBuffer stringBuffer,
			ComplexMatrix3 matrix) {

		double x0r = 0.0D;
		double x0i = 0.0D;
		double x1r = 0.0D;
		double x1i = 0.0D;
		double x2r = 0.0D;
		double x2i = 0.0D;
		double x3r = 0.0D;
		double x3i = 0.0D;
		double x4r = 0.0D;
		double x4i = 0.0D;
		double x5r = 0.0D;
		double x5i = 0.0D;
		double mdet;
		double mim;
		double ar_ai;
		double ar = matrix.re00;
		double ai = matrix.im00;
		double br = matrix.re11;
		double bi = matrix.im11;
		double cr = matrix.re22;
		double ci = matrix.im22;
		double dr = -matrix.re10 - matrix.re01;
		double di = -matrix.im10 - matrix.im01;
		double er = matrix.re20 + matrix.re02;
		double ei = matrix.im20 + matrix.im02;
		double fr = -matrix.re21 - matrix.re12;
		double fi = -matrix.im21 - matrix.im12;
		// normalize by the first coefficient that is not (nearly) zero
		mdet = cr;
		mim = ci;
		// The divisor is the constant term c when it is nonzero, then a, then b, then d. If all
		// four are below 1e-14 in squared magnitude, the divisor falls back to 1. Example:
		// diagonal 2, 2, -8 divides by -8, giving -0.25x² - 0.25y² + 1 = 0.
		if ((ar_ai = cr * cr + ci * ci) < 1.e-14) {
			ar_ai = ar * ar + ai * ai;
			mim = ai;
			mdet = ar;
		}
		if (ar_ai < 1.e-14) {
			ar_ai = br * br + bi * bi;
			mim = bi;
			mdet = br;
		}
		if (ar_ai < 1.e-14) {
			ar_ai = dr * dr + di * di;
			mim = di;
			mdet = dr;
		}
		if (ar_ai < 1.e-14) {
			ar_ai = 1.0D;
			mdet = 1.0D;
			mim = 0.0D;
		}

		// Each coefficient is divided by mdet + i*mim as a complex number. ar_ai is never zero at
		// this point, since the fallback sets it to 1.
		if (ar_ai != 0.0D) {
			x0r = (ar * mdet + ai * mim) / ar_ai;
			x0i = (-ar * mim + ai * mdet) / ar_ai;
			x1r = (br * mdet + bi * mim) / ar_ai;
			x1i = (-br * mim + bi * mdet) / ar_ai;
			x2r = (cr * mdet + ci * mim) / ar_ai;
			x2i = (-cr * mim + ci * mdet) / ar_ai;
			x3r = (dr * mdet + di * mim) / ar_ai;
			x3i = (-dr * mim + di * mdet) / ar_ai;
			x4r = (er * mdet + ei * mim) / ar_ai;
			x4i = (-er * mim + ei * mdet) / ar_ai;
			x5r = (fr * mdet + fi * mim) / ar_ai;
			x5i = (-fr * mim + fi * mdet) / ar_ai;
		}

		// The constant x2 is written last, so the output order is x², y², xy, x, y, constant.
		appendFactorTerm(stringBuffer, x0r, x0i);
		stringBuffer.append("x\u00b2 ");
		appendProductTerm(stringBuffer, x1r, x1i);
		stringBuffer.append("y\u00b2 ");
		appendProductTerm(stringBuffer, x3r, x3i);
		stringBuffer.append("xy ");
		appendProductTerm(stringBuffer, x4r, x4i);
		stringBuffer.append("x ");
		appendProductTerm(stringBuffer, x5r, x5i);
		stringBuffer.append("y ");
		appendProductTerm(stringBuffer, x2r, x2i);
		stringBuffer.append(" = 0");
		if (matrix.invalidFlag != 0) {
			stringBuffer.append(invalidSuffix);
		}
	}

	/**
	 * Divides by the x² coefficient and prints the y² coefficient as 1, without reading matrix
	 * entry 11. When the x² coefficient is near zero (squared magnitude < 1e-14), both cases fall
	 * back to appendConicEquation.
	 */
	public final void appendConicFormatted(StringBuffer stringBuffer,
			ComplexMatrix3 matrix) {
		switch (circleFormat.value) {
		case 0: {

			double rx0r = 0.0D;
			double rx0i = 0.0D;
			double rx1r = 0.0D;
			double rx1i = 0.0D;
			double rx2r = 0.0D;
			double rx2i = 0.0D;

			double A = matrix.re00;
			double B = matrix.im00;
			double C = matrix.re22;
			double D = matrix.im22;
			double E = matrix.re20 + matrix.re02;
			double F = matrix.im20 + matrix.im02;
			double G = -matrix.re21 - matrix.re12;
			double H = -matrix.im21 - matrix.im12;

			double norm;
			// rx0 is the constant c/a, rx1 the x coefficient e/a and rx2 the y coefficient f/a,
			// each found by complex division.
			if ((norm = A * A + B * B) < 1.e-14) {
				appendConicEquation(stringBuffer, matrix);
			} else {
				if (norm != 0.0D) {
					rx0r = (C * A + D * B) / norm;
					rx0i = (-C * B + D * A) / norm;
					rx1r = (E * A + F * B) / norm;
					rx1i = (-E * B + F * A) / norm;
					rx2r = (G * A + H * B) / norm;
					rx2i = (-G * B + H * A) / norm;
				}
				// Written as x² + y² + p x + q y + c = 0, with the terms p, q and c taken from the
				// divided coefficients.
				stringBuffer.append("x\u00b2 + y\u00b2");
				appendProductTerm(stringBuffer, rx1r, rx1i);
				stringBuffer.append("x ");
				appendProductTerm(stringBuffer, rx2r, rx2i);
				stringBuffer.append("y ");
				appendSumTerm(stringBuffer, rx0r, rx0i);
				stringBuffer.append(" = 0");
				if (matrix.invalidFlag != 0) {
					stringBuffer.append(invalidSuffix);
				}
			}
			break;
		}
		case 1: {

			double rx0r = 0.0D;
			double rx0i = 0.0D;
			double rx1r = 0.0D;
			double rx1i = 0.0D;
			double rx2r = 0.0D;
			double rx2i = 0.0D;

			double radreal = 0.0D;
			double radimag = 0.0D;

			double A = matrix.re00;
			double B = matrix.im00;
			double C = matrix.re22;
			double D = matrix.im22;
			double E = matrix.re20 + matrix.re02;
			double F = matrix.im20 + matrix.im02;
			double G = -matrix.re21 - matrix.re12;
			double H = -matrix.im21 - matrix.im12;

			double norm;
			if ((norm = A * A + B * B) < 1.e-14) {
				appendConicEquation(stringBuffer, matrix);
			} else {
				if (norm != 0.0D) {
					rx0r = (C * A + D * B) / norm;
					rx0i = (-C * B + D * A) / norm;
					rx1r = (E * A + F * B) / norm;
					rx1i = (-E * B + F * A) / norm;
					rx2r = (G * A + H * B) / norm;
					rx2i = (-G * B + H * A) / norm;
				}

				// complete the square: center from the linear terms,
				// squared radius from the center and the constant term
				double cxr = -rx1r / 2.0D;
				double cxi = -rx1i / 2.0D;
				double cyr = -rx2r / 2.0D;
				double cyi = -rx2i / 2.0D;
				// Center (-p/2, -q/2) and r² = cx² + cy² - c, computed as complex squares.
				// Example: p -2, q 4, c 1 give center (1, -2) and r² = 1 + 4 - 1 = 4, so the
				// radius is 2.
				double tmp1real = cxr * cxr - cxi * cxi + cyr * cyr
						- cyi * cyi - rx0r;
				double tmp1imag = cxr * 2.0D * cxi + cyr * 2.0D * cyi
						- rx0i;

				// The plain real square root is used only when r² is real (imaginary part squared
				// < 1e-13) and not negative beyond -1e-16. Anything else takes the complex root.
				if (!(tmp1real >= -1.e-16 && tmp1imag * tmp1imag < 1.e-13)) {

					// Polar square root: the fourth root of |w|², which is √|w|, at half the
					// angle. Example: r² = -4 gives root 2 and phi π, so the radius is about 0 +
					// 2i.
					double root = tmp1real * tmp1real + tmp1imag * tmp1imag;
					root = Math.sqrt(Math.sqrt(root));

					double phi = Math.atan2(tmp1imag, tmp1real);

					radimag = root * Math.sin(phi / 2.0D);

					radreal = root * Math.cos(phi / 2.0D);

					// Of the two square roots, the one with a nonnegative imaginary part is kept,
					// so r and -r never both appear.
					if (radimag < 0.0D) {
						radimag = -radimag;
						radreal = -radreal;
					}
				} else {
					radreal = Math.sqrt(tmp1real);
					radimag = 0.0D;
				}

				stringBuffer.append("(x ");
				appendSumTerm(stringBuffer, -cxr, -cxi);
				stringBuffer.append(")\u00b2 + (y ");
				appendSumTerm(stringBuffer, -cyr, -cyi);
				stringBuffer.append(")\u00b2 = ");

				double imag = radimag;
				double real = radreal;
				StringBuffer s = stringBuffer;

				// The radius is written inline because a purely imaginary value drops its
				// near-zero real part (real² ≤ 1e-18) and becomes "( i*2)". The ² is then added
				// after the whole radius.
				if (imag * imag > 1.0e-7) {
					s.append("(");
					int startPos = s.length();
					if (real * real > 1.0e-18) {
						appendReal(real, s);
						if (s.length() == startPos) {
							s.append("0");
						}
						s.append(" + i*");
					} else {
						s.append(" i*");
					}
					startPos = s.length();
					appendReal(imag, s);
					if (s.length() == startPos) {
						s.append("0");
					}
					s.append(")");
				} else {

					if (real < -1.e-13) {
						s.append("-");
						int startPos = s.length();
						appendReal(-real, s);
						if (s.length() == startPos) {
							s.append("0");
						}
					} else if (real > 1.e-13) {
						int startPos = s.length();
						appendReal(real, s);
						if (s.length() == startPos) {
							s.append("0");
						}
					} else {
						s.append("0");
					}
				}

				stringBuffer.append("\u00b2");
				if (matrix.invalidFlag != 0) {
					stringBuffer.append(invalidSuffix);
				}
			}
			break;
		}
		}
	}

	/**
	 * Takes effect on the next appendAngle call on any instance. Values outside 0 to 3 leave
	 * angles unchanged.
	 */
	public static void setAngleMode(int mode) {
		angleMode = mode;
	}
}
