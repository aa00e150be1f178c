/*
 * A mutable complex number with public real and imaginary parts. It serves as a formula value, an
 * inspectable and copyable object, and the scalar of 3x3 complex matrix and vector algebra. Most
 * arithmetic methods overwrite the receiver and return it, so calls chain left to right, as in
 * assign(p).multiply(p).negate(). Two extra fields travel with the value: error, set to 1 on
 * division by zero, and exact, which the inverse trigonometric setters set to 3 so that
 * formatUsing prints an angle, and which add, subtract, multiply and divide combine by fixed
 * rules. Static scratch values (workA, workB, tempA to tempD, scratchVec) make several setters
 * non-reentrant, and toString output can be read back by parse.
 */
package de.telnetec.math;

import app.ui.ValueAccessor;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.formula.ValueComparisons;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Inspectable;
import de.telnetec.proguard.Load;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Load
public final class Complex extends Object implements ValueAccessor, Inspectable, Copyable, MathValue, Drawable, Serializable
{
  /**
   * Public parts that other classes read and write directly; no setter normalises them, so
   * infinities and NaN pass through unchanged.
   */
  public double re;
  public double im;

  /**
   * Nonzero marks a failed result: divideBy stores 1 when the divisor is zero, and isEqualTo, and
   * with it isCurrent, treats any value carrying a nonzero error as unequal.
   */
  public int error;
  // 3 marks a result of an inverse trigonometric function, 0 a plain value
  private int exact;

  /**
   * Exact comparison, so -0.0 counts as zero and a NaN part never does.
   */
  public final boolean isZero()
  {
    return re == 0 && im == 0;
  }

  @Override
  public final boolean isNonZero()
  {
    return !isZero();
  }

  @Override
  public final double getReal()
  {
    return this.re;
  }

  @Override
  public final double toDouble()
  {
    return this.re;
  }

  /**
   * Marks the value with exact 3, the state that formatUsing renders through appendAngle.
   */
  public final void setExact(int mode)
  {
    this.exact = 3;
  }

  @Override
  public final MathValue self()
  {
    return this;
  }

  @Override
  public final void applyVec(Vec vec)
  {
  }

  /**
   * Shared instances whose public fields are mutable; assign copies their parts, so assigning from
   * them never links the receiver to the constant.
   */
  public static final Complex[] EMPTY = {};
  public static final Complex PI = new Complex(Math.PI);
  public static final Complex ZERO = new Complex(0, 0),
      ONE = new Complex(1, 0),
      MINUS_ONE = new Complex(-1, 0);
  private static Complex IMAG_UNIT = new Complex(0, 1);
  /**
   * OMEGA is the primitive cube root of unity, -1/2 + i*sqrt(3)/2, and OMEGA_CONJ its conjugate;
   * INFINITY and UNDEFINED are what divideBy stores for a zero divisor.
   */
  public static final Complex OMEGA = new Complex(-0.5, Math.sqrt(3.0) * 0.5),
      OMEGA_CONJ = new Complex(-0.5, -Math.sqrt(3.0) * 0.5),
      INFINITY = new Complex(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY),
      UNDEFINED = new Complex(Double.NaN, Double.NaN);

  @Override
  public final boolean isNonZeroApprox()
  {
    // Tolerant test: nonzero only if some part lies at least 1e-10 away from 0, so a NaN part also
    // counts as nonzero here.
    return !approxEquals(ZERO);
  }

  @Override
  public final ValueList toFormula()
  {
    // Wraps this value as the only element of a new list, passing the exact marker on as the list
    // mode.
    ValueList list = new ValueList();
    list.add(this);
    list.mode = this.exact;
    return list;
  }

  @Override
  public final boolean isLessThan(MathValue other)
  {
    // Between two Complex values the order is lexicographic: real parts first, imaginary parts
    // only on a tie, so (1,5) is less than (2,0). Other types go to ValueComparisons.
    if (other.getType() != COMPLEX)
    {
      return ValueComparisons.lessThan(this, other);
    } else
    {
      Complex other1 = (Complex)other;
      return re < other1.re || re == other1.re && im < other1.im;
    }
  }

  @Override
  public final boolean isSpecial()
  {
    return false;
  }

  @Override
  public final boolean isNumeric()
  {
    return true;
  }

  @Override
  public final int getType()
  {
    return COMPLEX;
  }

  /**
   * Zero value with error and exact both 0.
   */
  public Complex()
  {
    super();
  }

  public Complex(double x)
  {
    this.re = x;
    this.im = 0;
  }

  public Complex(double x, double y)
  {
    super();
    this.re = x;
    this.im = y;
  }

  /**
   * Copy constructor that also carries error and exact over.
   */
  public Complex(Complex a)
  {
    this.re = a.re;
    this.im = a.im;

    this.error = a.error;
    this.exact = a.exact;
  }

  @Override
  public final void copyFrom(Copyable c)
  {
    // Throws ClassCastException if c is not a Complex; otherwise behaves like assign.
    assign((Complex)c);
  }

  public final boolean isEqualTo(Complex c)
  {
    // Exact comparison of both parts, and both values must carry error 0; NaN parts never compare
    // equal.
    return re == c.re && im == c.im && error == 0 && c.error == 0;
  }

  @Override
  public final Object clone()
  {
    return new Complex(this);
  }

  @Override
  public final boolean isCurrent(Object hash)
  {
    // The hash is the stored Complex produced by apply; a match needs equal parts and no error on
    // either side.
    return isEqualTo((Complex)hash);
  }

  /**
   * Writes this value, with its error and exact, into the stored Complex.
   */
  @Override
  public final void apply(Object hash)
  {
    ((Complex)hash).assign(this);
  }

  @Override
  public final void restore(Object hash)
  {
    assign((Complex)hash);
  }

  /**
   * Copies error and exact too. set and setReal clear both, while setFromY, setFromZ and the
   * setFromEntry setters clear only exact.
   */
  public final Complex assign(Complex a)
  {
    this.re = a.re;
    this.im = a.im;
    this.error = a.error;
    this.exact = a.exact;
    return this;
  }

  public final Complex set(double x, double y)
  {
    this.re = x;
    this.im = y;
    this.error = 0;
    this.exact = 0;
    return this;
  }

  public final Complex setReal(double x)
  {
    this.re = x;
    this.im = 0;
    this.error = 0;
    this.exact = 0;
    return this;
  }

  /**
   * Takes the Y component; setFromZ takes Z.
   */
  public final Complex setFromY(Vec v)
  {
    this.re = v.realY;
    this.im = v.imagY;
    this.exact = 0;
    return this;
  }

  public final Complex setFromZ(Vec v)
  {
    this.re = v.realZ;
    this.im = v.imagZ;
    this.exact = 0;
    return this;
  }

  /**
   * The setFromEntry setters copy one entry each: setFromEntryXY copies reXY and imXY.
   */
  public final Complex setFromEntry00(ComplexMatrix3 m)
  {
    this.re = m.re00;
    this.im = m.im00;
    this.exact = 0;
    return this;
  }

  public final Complex setFromEntry10(ComplexMatrix3 m)
  {
    this.re = m.re10;
    this.im = m.im10;
    this.exact = 0;
    return this;
  }

  public final Complex setFromEntry20(ComplexMatrix3 m)
  {
    this.re = m.re20;
    this.im = m.im20;
    this.exact = 0;
    return this;
  }

  public final Complex setFromEntry01(ComplexMatrix3 m)
  {
    this.re = m.re01;
    this.im = m.im01;
    this.exact = 0;
    return this;
  }

  public final Complex setFromEntry11(ComplexMatrix3 m)
  {
    this.re = m.re11;
    this.im = m.im11;
    this.exact = 0;
    return this;
  }

  public final Complex setFromEntry21(ComplexMatrix3 m)
  {
    this.re = m.re21;
    this.im = m.im21;
    this.exact = 0;
    return this;
  }

  public final Complex setFromEntry02(ComplexMatrix3 m)
  {
    this.re = m.re02;
    this.im = m.im02;
    this.exact = 0;
    return this;
  }

  public final Complex setFromEntry12(ComplexMatrix3 m)
  {
    this.re = m.re12;
    this.im = m.im12;
    this.exact = 0;
    return this;
  }

  public final Complex setFromEntry22(ComplexMatrix3 m)
  {
    this.re = m.re22;
    this.im = m.im22;
    this.exact = 0;
    return this;
  }

  /**
   * The copy takes exact but starts with error 0.
   */
  public final Complex[] toArray()
  {
    Complex c = new Complex(this.re, this.im);
    c.exact = this.exact;
    return new Complex[]{c};
  }

  /**
   * The sum keeps exact 3 only when both operands had it; any other combination gives 0.
   */
  public final Complex add(Complex c)
  {
    re = re + c.re;
    im = im + c.im;
    if (c.exact == 3 && this.exact == 3)
    {
      this.exact = 3;
    } else
    {
      this.exact = 0;
    }
    return this;
  }

  /**
   * Leaves im, error and exact untouched.
   */
  public final Complex addReal(double x)
  {
    re = re + x;
    return this;
  }

  /**
   * Each part reads a and b before it is written, so the target may also be a or b.
   */
  public final Complex setSum(Complex a, Complex b)
  {
    re = a.re + b.re;
    im = a.im + b.im;
    if (a.exact == 3 && b.exact == 3)
    {
      this.exact = 3;
    } else
    {
      this.exact = 0;
    }
    return this;
  }

  /**
   * The new parts go to temporaries first because both formulas need the old re and im. Example:
   * (1+2i)(3+4i) gives re 1*3-2*4 = -5 and im 2*3+1*4 = 10. exact becomes 3 only when exactly one
   * factor has 3 and the other 0; two 3s give 0.
   */
  public final Complex multiply(Complex p)
  {
    double nre = re * p.re - im * p.im;
    double nim = im * p.re + re * p.im;
    re = nre;
    im = nim;
    if ((p.exact == 3 && this.exact == 0) || (p.exact == 0 && this.exact == 3))
    {
      this.exact = 3;
    } else
    {
      this.exact = 0;
    }
    return this;
  }

  /**
   * Multiplies by pre + i*pim without touching error or exact; multiplyBy(0,1) turns (re,im) into
   * (-im,re), which is multiplication by i.
   */
  public final Complex multiplyBy(double pre, double pim)
  {
    double nre = re * pre - im * pim;
    double nim = im * pre + re * pim;
    re = nre;
    im = nim;
    return this;
  }

  /**
   * Scales both parts by a real factor; error and exact stay as they were.
   */
  public final Complex scale(double p)
  {
    re = re * p;
    im = im * p;
    return this;
  }

  /**
   * re is written before im reads a.re and b.re, so the target must be neither a nor b.
   */
  public final Complex setProduct(Complex a, Complex b)
  {
    re = a.re * b.re - a.im * b.im;
    im = a.im * b.re + a.re * b.im;
    if ((a.exact == 3 && b.exact == 0) || (a.exact == 0 && b.exact == 3))
    {
      this.exact = 3;
    } else
    {
      this.exact = 0;
    }
    return this;
  }

  /**
   * Same exact rule as add: 3 only when both operands had it.
   */
  public final Complex subtract(Complex p)
  {
    re = re - p.re;
    im = im - p.im;
    if (p.exact == 3 && this.exact == 3)
    {
      this.exact = 3;
    } else
    {
      this.exact = 0;
    }
    return this;
  }

  /**
   * As in setSum, every input part is read before it is overwritten, so the target may alias a or
   * b.
   */
  public final Complex setDifference(Complex a, Complex b)
  {
    re = a.re - b.re;
    im = a.im - b.im;
    if (a.exact == 3 && b.exact == 3)
    {
      this.exact = 3;
    } else
    {
      this.exact = 0;
    }
    return this;
  }

  /**
   * divideBy returns this, so d is the receiver; its exact is then 3 only for an exact-3 dividend
   * over an exact-0 divisor.
   */
  public final Complex dividedBy(Complex p)
  {
    Complex d = divideBy(p.re, p.im);
    if (this.exact == 3 && p.exact == 0)
    {
      d.exact = 3;
    } else
    {
      d.exact = 0;
    }
    return d;
  }

  /**
   * Multiplies by the conjugate of the divisor and divides by its squared norm r. Example:
   * (1+2i)/(1+i) has r = 2, re = (1+2)/2 = 1.5 and im = (-1+2)/2 = 0.5. For r == 0 a zero dividend
   * becomes UNDEFINED and any other becomes INFINITY; the assign clears exact, then error is set
   * to 1.
   */
  public final Complex divideBy(double pre, double pim)
  {
    double r = pre * pre + pim * pim;
    if (r == 0)
    {
      if (isZero())
      {
        assign(UNDEFINED);
      } else
      {
        assign(INFINITY);
      }
      error = 1;
      return this;
    }
    double nre = (re * pre + im * pim) / r;
    double nim = (-re * pim + im * pre) / r;
    re = nre;
    im = nim;
    return this;
  }

  /**
   * Unlike divideBy there is no zero check: a zero p gives IEEE results (infinities, or NaN for
   * 0/0), and error and exact are left as they were.
   */
  public final Complex divideByReal(double p)
  {
    re = re / p;
    im = im / p;
    return this;
  }

  /**
   * assign(a) runs first, so the target must not be b. dividedBy already applies the same exact
   * rule, so c, which is this, receives the same marker again.
   */
  public final Complex setQuotient(Complex a, Complex b)
  {
    assign(a);
    Complex c = this.dividedBy(b);
    if (a.exact == 3 && b.exact == 0)
    {
      c.exact = 3;
    } else
    {
      c.exact = 0;
    }
    return c;
  }

  public final Complex negate()
  {
    re = -re;
    im = -im;
    return this;
  }

  /**
   * Computes 1/z as the conjugate over |z|^2; example (0,2): inv = 4, giving (0,-0.5), which is
   * -i/2. error and exact are not changed.
   */
  public final Complex invert()
  {
    double inv = re * re + im * im;
    re = re / inv;
    im = -im / inv;
    return this;
  }

  public final double normSquared()
  {
    return re * re + im * im;
  }

  /**
   * Determinant of the 3x3 matrix whose rows are a, b and c, the complex triple product a.(b x c).
   * Each of the six permutation terms is a product of three complex numbers, expanded into four
   * real products.
   */
  public final Complex setTripleProduct(Vec a, Vec b, Vec c)
  {
    // Real part of x*y*z is xr*yr*zr minus the three terms with two imaginary factors, and every
    // group of four follows that pattern with the permutation sign.
    re = a.realX * b.realY * c.realZ - a.imagX * b.imagY * c.realZ
        - a.imagX * b.realY * c.imagZ - a.realX * b.imagY * c.imagZ

        + a.realZ * b.realX * c.realY - a.imagZ * b.imagX * c.realY
        - a.imagZ * b.realX * c.imagY - a.realZ * b.imagX * c.imagY

        + a.realY * b.realZ * c.realX - a.imagY * b.imagZ * c.realX
        - a.imagY * b.realZ * c.imagX - a.realY * b.imagZ * c.imagX

        - a.realX * b.realZ * c.realY + a.imagX * b.imagZ * c.realY
        + a.imagX * b.realZ * c.imagY + a.realX * b.imagZ * c.imagY

        - a.realZ * b.realY * c.realX + a.imagZ * b.imagY * c.realX
        + a.imagZ * b.realY * c.imagX + a.realZ * b.imagY * c.imagX

        - a.realY * b.realX * c.realZ + a.imagY * b.imagX * c.realZ
        + a.imagY * b.realX * c.imagZ + a.realY * b.imagX * c.imagZ;


    // Imaginary part of x*y*z is the three terms with one imaginary factor minus xi*yi*zi, again
    // signed per permutation.
    im = -a.imagX * b.imagY * c.imagZ + a.imagX * b.realY * c.realZ
        + a.realX * b.realY * c.imagZ + a.realX * b.imagY * c.realZ

        - a.imagZ * b.imagX * c.imagY + a.imagZ * b.realX * c.realY
        + a.realZ * b.realX * c.imagY + a.realZ * b.imagX * c.realY

        - a.imagY * b.imagZ * c.imagX + a.imagY * b.realZ * c.realX
        + a.realY * b.realZ * c.imagX + a.realY * b.imagZ * c.realX

        + a.imagX * b.imagZ * c.imagY - a.imagX * b.realZ * c.realY
        - a.realX * b.realZ * c.imagY - a.realX * b.imagZ * c.realY

        + a.imagZ * b.imagY * c.imagX - a.imagZ * b.realY * c.realX
        - a.realZ * b.realY * c.imagX - a.realZ * b.imagY * c.realX

        + a.imagY * b.imagX * c.imagZ - a.imagY * b.realX * c.realZ
        - a.realY * b.realX * c.imagZ - a.realY * b.imagX * c.realZ;
    return this;
  }

  /**
   * Determinant of m by the rule of Sarrus: three positive diagonal products (00 11 22, 02 10 21,
   * 01 12 20) and three negative ones, each product expanded into real and imaginary parts as in
   * setTripleProduct.
   */
  public final Complex setDeterminant(ComplexMatrix3 m)
  {
    re = m.re00 * m.re11 * m.re22 - m.im00 * m.im11 * m.re22
        - m.im00 * m.re11 * m.im22 - m.re00 * m.im11 * m.im22

        + m.re02 * m.re10 * m.re21 - m.im02 * m.im10 * m.re21
        - m.im02 * m.re10 * m.im21 - m.re02 * m.im10 * m.im21

        + m.re01 * m.re12 * m.re20 - m.im01 * m.im12 * m.re20
        - m.im01 * m.re12 * m.im20 - m.re01 * m.im12 * m.im20

        - m.re00 * m.re12 * m.re21 + m.im00 * m.im12 * m.re21
        + m.im00 * m.re12 * m.im21 + m.re00 * m.im12 * m.im21

        - m.re02 * m.re11 * m.re20 + m.im02 * m.im11 * m.re20
        + m.im02 * m.re11 * m.im20 + m.re02 * m.im11 * m.im20

        - m.re01 * m.re10 * m.re22 + m.im01 * m.im10 * m.re22
        + m.im01 * m.re10 * m.im22 + m.re01 * m.im10 * m.im22;


    im = -m.im00 * m.im11 * m.im22 + m.im00 * m.re11 * m.re22
        + m.re00 * m.re11 * m.im22 + m.re00 * m.im11 * m.re22

        + -m.im02 * m.im10 * m.im21 + m.im02 * m.re10 * m.re21
        + m.re02 * m.re10 * m.im21 + m.re02 * m.im10 * m.re21

        + -m.im01 * m.im12 * m.im20 + m.im01 * m.re12 * m.re20
        + m.re01 * m.re12 * m.im20 + m.re01 * m.im12 * m.re20

        + m.im00 * m.im12 * m.im21 + -m.im00 * m.re12 * m.re21
        + -m.re00 * m.re12 * m.im21 + -m.re00 * m.im12 * m.re21

        + m.im02 * m.im11 * m.im20 + -m.im02 * m.re11 * m.re20
        + -m.re02 * m.re11 * m.im20 + -m.re02 * m.im11 * m.re20

        + m.im01 * m.im10 * m.im22 + -m.im01 * m.re10 * m.re22
        + -m.re01 * m.re10 * m.im22 + -m.re01 * m.im10 * m.re22;
    return this;
  }

  /**
   * Sum of three determinants, each formed from p with one row replaced by the matching row of m.
   * This is the coefficient of t in det(p + t*m). Example: p = identity gives m00 + m11 + m22.
   */
  public final Complex setMixedDeterminant(ComplexMatrix3 m, ComplexMatrix3 p)
  {
    // First determinant: row 0 taken from m, rows 1 and 2 from p.
    re = m.re00 * p.re11 * p.re22 - m.im00 * p.im11 * p.re22
        - m.im00 * p.re11 * p.im22 - m.re00 * p.im11 * p.im22

        + m.re02 * p.re10 * p.re21 - m.im02 * p.im10 * p.re21
        - m.im02 * p.re10 * p.im21 - m.re02 * p.im10 * p.im21

        + m.re01 * p.re12 * p.re20 - m.im01 * p.im12 * p.re20
        - m.im01 * p.re12 * p.im20 - m.re01 * p.im12 * p.im20

        - m.re00 * p.re12 * p.re21 + m.im00 * p.im12 * p.re21
        + m.im00 * p.re12 * p.im21 + m.re00 * p.im12 * p.im21

        - m.re02 * p.re11 * p.re20 + m.im02 * p.im11 * p.re20
        + m.im02 * p.re11 * p.im20 + m.re02 * p.im11 * p.im20

        - m.re01 * p.re10 * p.re22 + m.im01 * p.im10 * p.re22
        + m.im01 * p.re10 * p.im22 + m.re01 * p.im10 * p.im22;

    im = + -m.im00 * p.im11 * p.im22 + m.im00 * p.re11 * p.re22
        + m.re00 * p.re11 * p.im22 + m.re00 * p.im11 * p.re22

        + -m.im02 * p.im10 * p.im21 + m.im02 * p.re10 * p.re21
        + m.re02 * p.re10 * p.im21 + m.re02 * p.im10 * p.re21

        + -m.im01 * p.im12 * p.im20 + m.im01 * p.re12 * p.re20
        + m.re01 * p.re12 * p.im20 + m.re01 * p.im12 * p.re20

        + m.im00 * p.im12 * p.im21 + -m.im00 * p.re12 * p.re21
        + -m.re00 * p.re12 * p.im21 + -m.re00 * p.im12 * p.re21

        + m.im02 * p.im11 * p.im20 + -m.im02 * p.re11 * p.re20
        + -m.re02 * p.re11 * p.im20 + -m.re02 * p.im11 * p.re20

        + m.im01 * p.im10 * p.im22 + -m.im01 * p.re10 * p.re22
        + -m.re01 * p.re10 * p.im22 + -m.re01 * p.im10 * p.re22;

    // Second determinant: row 1 taken from m, rows 0 and 2 from p, added to the running sum.
    re += p.re00 * m.re11 * p.re22 - p.im00 * m.im11 * p.re22
        - p.im00 * m.re11 * p.im22 - p.re00 * m.im11 * p.im22

        + p.re02 * m.re10 * p.re21 - p.im02 * m.im10 * p.re21
        - p.im02 * m.re10 * p.im21 - p.re02 * m.im10 * p.im21

        + p.re01 * m.re12 * p.re20 - p.im01 * m.im12 * p.re20
        - p.im01 * m.re12 * p.im20 - p.re01 * m.im12 * p.im20

        - p.re00 * m.re12 * p.re21 + p.im00 * m.im12 * p.re21
        + p.im00 * m.re12 * p.im21 + p.re00 * m.im12 * p.im21

        - p.re02 * m.re11 * p.re20 + p.im02 * m.im11 * p.re20
        + p.im02 * m.re11 * p.im20 + p.re02 * m.im11 * p.im20

        - p.re01 * m.re10 * p.re22 + p.im01 * m.im10 * p.re22
        + p.im01 * m.re10 * p.im22 + p.re01 * m.im10 * p.im22;

    im += + -p.im00 * m.im11 * p.im22 + p.im00 * m.re11 * p.re22
        + p.re00 * m.re11 * p.im22 + p.re00 * m.im11 * p.re22

        + -p.im02 * m.im10 * p.im21 + p.im02 * m.re10 * p.re21
        + p.re02 * m.re10 * p.im21 + p.re02 * m.im10 * p.re21

        + -p.im01 * m.im12 * p.im20 + p.im01 * m.re12 * p.re20
        + p.re01 * m.re12 * p.im20 + p.re01 * m.im12 * p.re20

        + p.im00 * m.im12 * p.im21 + -p.im00 * m.re12 * p.re21
        + -p.re00 * m.re12 * p.im21 + -p.re00 * m.im12 * p.re21

        + p.im02 * m.im11 * p.im20 + -p.im02 * m.re11 * p.re20
        + -p.re02 * m.re11 * p.im20 + -p.re02 * m.im11 * p.re20

        + p.im01 * m.im10 * p.im22 + -p.im01 * m.re10 * p.re22
        + -p.re01 * m.re10 * p.im22 + -p.re01 * m.im10 * p.re22;


    // Third determinant: row 2 taken from m, rows 0 and 1 from p.
    re += p.re00 * p.re11 * m.re22 - p.im00 * p.im11 * m.re22
        - p.im00 * p.re11 * m.im22 - p.re00 * p.im11 * m.im22

        + p.re02 * p.re10 * m.re21 - p.im02 * p.im10 * m.re21
        - p.im02 * p.re10 * m.im21 - p.re02 * p.im10 * m.im21

        + p.re01 * p.re12 * m.re20 - p.im01 * p.im12 * m.re20
        - p.im01 * p.re12 * m.im20 - p.re01 * p.im12 * m.im20

        - p.re00 * p.re12 * m.re21 + p.im00 * p.im12 * m.re21
        + p.im00 * p.re12 * m.im21 + p.re00 * p.im12 * m.im21

        - p.re02 * p.re11 * m.re20 + p.im02 * p.im11 * m.re20
        + p.im02 * p.re11 * m.im20 + p.re02 * p.im11 * m.im20

        - p.re01 * p.re10 * m.re22 + p.im01 * p.im10 * m.re22
        + p.im01 * p.re10 * m.im22 + p.re01 * p.im10 * m.im22;


    im += + -p.im00 * p.im11 * m.im22 + p.im00 * p.re11 * m.re22
        + p.re00 * p.re11 * m.im22 + p.re00 * p.im11 * m.re22

        + -p.im02 * p.im10 * m.im21 + p.im02 * p.re10 * m.re21
        + p.re02 * p.re10 * m.im21 + p.re02 * p.im10 * m.re21

        + -p.im01 * p.im12 * m.im20 + p.im01 * p.re12 * m.re20
        + p.re01 * p.re12 * m.im20 + p.re01 * p.im12 * m.re20

        + p.im00 * p.im12 * m.im21 + -p.im00 * p.re12 * m.re21
        + -p.re00 * p.re12 * m.im21 + -p.re00 * p.im12 * m.re21

        + p.im02 * p.im11 * m.im20 + -p.im02 * p.re11 * m.re20
        + -p.re02 * p.re11 * m.im20 + -p.re02 * p.im11 * m.re20

        + p.im01 * p.im10 * m.im22 + -p.im01 * p.re10 * m.re22
        + -p.re01 * p.re10 * m.im22 + -p.re01 * p.im10 * m.re22;
    return this;
  }

  /**
   * Bilinear sum ax*bx + ay*by + az*bz with no conjugation, so a = b = (i,0,0) yields -1, not 1.
   */
  public final Complex setFromVecProduct(Vec a, Vec b)
  {
    re = a.realX * b.realX - a.imagX * b.imagX +
        a.realY * b.realY - a.imagY * b.imagY + a.realZ * b.realZ -
        a.imagZ * b.imagZ;

    im = a.realX * b.imagX + a.imagX * b.realX + a.realY * b.imagY +
        a.imagY * b.realY + a.realZ * b.imagZ + a.imagZ * b.realZ;

    return this;
  }

  public final Complex setFromMatrixVec(ComplexMatrix3 m, Vec a)
  {
    // V = m*a, row by row, kept as separate real and imaginary parts so that a is read only.
    double V1_re = m.re00 * a.realX - m.im00 * a.imagX +

        m.re01 * a.realY - m.im01 * a.imagY +

        m.re02 * a.realZ - m.im02 * a.imagZ;

    double V2_re = m.re10 * a.realX - m.im10 * a.imagX +

        m.re11 * a.realY - m.im11 * a.imagY +

        m.re12 * a.realZ - m.im12 * a.imagZ;

    double V3_re = m.re20 * a.realX - m.im20 * a.imagX +

        m.re21 * a.realY - m.im21 * a.imagY +

        m.re22 * a.realZ - m.im22 * a.imagZ;


    double V1_im = + m.re00 * a.imagX + m.im00 * a.realX

        + m.re01 * a.imagY + m.im01 * a.realY

        + m.re02 * a.imagZ + m.im02 * a.realZ;

    double V2_im = + m.re10 * a.imagX + m.im10 * a.realX

        + m.re11 * a.imagY + m.im11 * a.realY

        + m.re12 * a.imagZ + m.im12 * a.realZ;

    double V3_im = + m.re20 * a.imagX + m.im20 * a.realX

        + m.re21 * a.imagY + m.im21 * a.realY

        + m.re22 * a.imagZ + m.im22 * a.realZ;

    // Result is the bilinear product of a with V, a^T m a, again without conjugation.
    re = a.realX * V1_re - a.imagX * V1_im +

        a.realY * V2_re - a.imagY * V2_im +

        a.realZ * V3_re - a.imagZ * V3_im;

    im = + a.realX * V1_im + a.imagX * V1_re

        + a.realY * V2_im + a.imagY * V2_re

        + a.realZ * V3_im + a.imagZ * V3_re;

    return this;

  }

  /**
   * Both parts must differ from b's by strictly less than 1e-10; a NaN difference fails both
   * comparisons and yields false.
   */
  public final boolean approxEquals(Complex b)
  {
    double dre = b.re - re;
    double dim = b.im - im;
    if (dre < 1.0E-10 && dre > -1.0E-10
        && dim < 1e-10 && dim > -1e-10) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isImagZero()
  {
    return im == 0;
  }

  /**
   * Principal square root from polar form: sqrt of the modulus at half the atan2 angle, so the
   * angle lands in (-pi/2, pi/2]. Example: -4 has modulus 4 and angle pi, giving about (1.2e-16,
   * 2) instead of an exact (0, 2). error and exact are kept.
   */
  public final Complex sqrt()
  {
    double absa = Math.sqrt(Math.sqrt(re * re + im * im));
    double ha = Math.atan2(im, re);
    im = absa * Math.sin(ha / 2);
    re = absa * Math.cos(ha / 2);
    return this;
  }

  // returns the entry with maximal norm
  public final Complex setLargestNorm(ComplexMatrix3 M)
  {
    // Scans the nine entries in row-major order with a strict comparison, so on equal norms the
    // earliest entry wins and a NaN norm never replaces the current choice.
    re = M.re00;
    im = M.im00;
    double maxnorm, nnorm;
    maxnorm = M.re00 * M.re00 + M.im00 * M.im00;
    nnorm = M.re01 * M.re01 + M.im01 * M.im01;
    if (maxnorm < nnorm)
    {
      maxnorm = nnorm;
      re = M.re01;
      im = M.im01;
    }
    nnorm = M.re02 * M.re02 + M.im02 * M.im02;
    if (maxnorm < nnorm)
    {
      maxnorm = nnorm;
      re = M.re02;
      im = M.im02;
    }
    nnorm = M.re10 * M.re10 + M.im10 * M.im10;
    if (maxnorm < nnorm)
    {
      maxnorm = nnorm;
      re = M.re10;
      im = M.im10;
    }
    nnorm = M.re11 * M.re11 + M.im11 * M.im11;
    if (maxnorm < nnorm)
    {
      maxnorm = nnorm;
      re = M.re11;
      im = M.im11;
    }
    nnorm = M.re12 * M.re12 + M.im12 * M.im12;
    if (maxnorm < nnorm)
    {
      maxnorm = nnorm;
      re = M.re12;
      im = M.im12;
    }
    nnorm = M.re20 * M.re20 + M.im20 * M.im20;
    if (maxnorm < nnorm)
    {
      maxnorm = nnorm;
      re = M.re20;
      im = M.im20;
    }
    nnorm = M.re21 * M.re21 + M.im21 * M.im21;
    if (maxnorm < nnorm)
    {
      maxnorm = nnorm;
      re = M.re21;
      im = M.im21;
    }
    nnorm =  M.re22 * M.re22 + M.im22 * M.im22;
    if (maxnorm < nnorm)
    {
      maxnorm = nnorm;
      re = M.re22;
      im = M.im22;
    }
    return this;
  }


  public final boolean isNearZero()
  {
    // Like approxEquals(ZERO), but tests this value's own parts against the 1e-10 bound.
    return re < 1.0E-10 && re > -1.0E-10 &&
        im < 1e-10 && im > -1e-10;
  }

  @Override
  public final String toString()
  {
    // Writes re+i*im with float precision, e.g. 1.5+i*-2.0; parse reads this form back.
    return (float)re + "+i*" + (float)im;
  }

  public final String format()
  {
    StringBuffer sb = new StringBuffer(40);
    ExpressionFormatter.appendComplex(sb, this);
    return sb.toString();
  }

  public static String toFormattedString(double re, double im)
  {
    return ExpressionFormatter.appendComplex(new StringBuffer(40), re, im).toString();
  }

  public static String formatWith(double re, double im, DecimalFormat format)
  {
    StringBuffer sb = new StringBuffer(40);
    ExpressionFormatter.appendComplex(sb, re, im, format);
    return sb.toString();
  }

  /**
   * Looser bound than isNearZero: only the imaginary part is tested, against 1e-6.
   */
  public final boolean isNearReal()
  {
    return im < 1e-6 && im > -1e-6;
  }

  public final void setLerp(Inspectable na, Inspectable nb, Complex t)
  {
    Complex a = (Complex)na;
    Complex b = (Complex)nb;
    // Computes (1-t)*a + t*b with a complex weight t; t = 0 gives a and t = 1 gives b. error and
    // exact are not touched.
    re = (1.0 - t.re) * a.re + t.im * a.im + t.re * b.re - t.im * b.im;
    im = (1.0 - t.re) * a.im - t.im * a.re + t.re * b.im + t.im * b.re;
  }

  public final Complex jitter(double mag)
  {
    // The step width is 0.1 + 0.02*|z|, and each part moves by a uniform random amount in
    // [-width/2, width/2); for |z| = 5 that is up to 0.1 either way.
    double tr = 0.1 + Math.sqrt(normSquared()) * 0.02;
    re = re + (Math.random() - 0.5) * tr;
    im = im + (Math.random() - 0.5) * tr;
    return this;
  }

  public final Complex setLog(Complex p)
  {
    double r = Math.sqrt(p.normSquared());
    im = Math.atan2(p.im, p.re);
    // Moves the angle into [0, 2*pi), so -i gets 3*pi/2 rather than -pi/2.
    if (im < 0) im = im + 2 * Math.PI;

    re = Math.log(r);
    return this;
  }

  // same as setLog, but with a cut along the negative real axis
  public final Complex setLogPrincipal(Complex p)
  {
    double r = Math.sqrt(p.normSquared());
    double op = p.im;
    im = Math.atan2(p.im, p.re);
    // Adding 2*pi for negative imaginary parts and subtracting it again above pi keeps the angle
    // in (-pi, pi].
    if (op < 0) im = im + 2 * Math.PI;
    // A negative real axis point with im -0.0 gets -pi from atan2; the op == 0 test also matches
    // -0.0 and moves it to pi.
    if (op == 0 && p.re < 0)
    {
      im = Math.PI;
    }
    if (im > Math.PI) im = im - 2 * Math.PI;
    re = Math.log(r);
    return this;
  }


  public final Complex setAsin(Complex p)
  {
    // Evaluates asin as -i*log(i*p + sqrt(1 - p^2)) through workA and workB. Example p = 0:
    // sqrt(1) = 1, log 1 = 0, result 0. The final exact = 3 overrides the marker left by the
    // arithmetic.
    workA.assign(p); // a
    workA.multiply(p).negate().addReal(1).sqrt();
    // a^2, 1-a^2, sqrt(1-a^2)
    workB.assign(p).multiplyBy(0,1).add(workA);
    // b = ia + sqrt(1-a^2)
    setLogPrincipal(workB).multiplyBy(0,-1);
    // result = -i*log(ia + sqrt(1-a^2))
    exact = 3;
    return this;
  }

  public final Complex setAcos(Complex p)
  {
    // Same intermediate value as setAsin, then pi/2 + i*log(...); p = 0 gives pi/2.
    workA.assign(p); // a
    workA.multiply(p).negate().addReal(1).sqrt();
    // a^2, 1-a^2, sqrt(1-a^2)
    workB.assign(p).multiplyBy(0,1).add(workA);
    // b = ia + sqrt(1-a^2)
    setLogPrincipal(workB).multiplyBy(0,1).addReal(Math.PI/2);
    // result = \pi/2 + i*log(ia + sqrt(1-a^2))
    exact = 3;
    return this;
  }

  public final Complex setAtan(Complex p)
  {
    // workA holds log(1 - i*p) and workB holds log(1 + i*p), both with the cut of setLogPrincipal;
    // p = 0 makes both logs 0 and the result 0.
    workA.assign(p).multiplyBy(0,-1).addReal(1); // a
    workA.setLogPrincipal(workA);
    workB.assign(p).multiplyBy(0,1).addReal(1); // b
    workB.setLogPrincipal(workB);
    workA.subtract(workB).multiplyBy(0,0.5);
    // result = 0.5*i * ( log(1-ia)-log(1+ia) )
    assign(workA);
    exact = 3;
    return this;
  }

  public final Complex setAtan2(Complex a, Complex b)
  {
    // test if one of the parameters is complex
    if (a.isImagZero() && b.isImagZero())
    {
      setReal(Math.atan2(b.re,a.re));
    } else
    {
      // Complex case: c = (a + i*b)/sqrt(a^2 + b^2) and the angle is -i*log(c). When a^2 + b^2 is
      // zero, dividedBy turns workB into INFINITY or UNDEFINED before the log.
      workA.assign(a).multiply(a);
      workB.assign(b).multiply(b);
      workA.add(workB).sqrt();
      // b^2+a^2, sqrt(b^2+a^2)
      workB.assign(b).multiply(IMAG_UNIT).add(a).dividedBy(workA);
      // c = (ib + a) / sqrt(b^2+a^2)
      setLogPrincipal(workB).multiplyBy(0,-1);
    }
    // result = -i*logPr(c)
    exact = 3;
    return this;
  }

  public final Complex setExp(Complex p)
  {
    // exp(x + iy) = e^x*(cos y + i sin y); exp(i*pi) gives about (-1, 1.2e-16).
    double absa = Math.exp(p.re);
    re = absa * Math.cos(p.im);
    im = absa * Math.sin(p.im);
    return this;
  }

  public final Complex setCos(Complex p)
  {
    // cos z = (e^{iz} + e^{-iz})/2, with e^{iz} split into e^{-y} times cos x and sin x and
    // e^{-iz} into e^{y} times cos(-x) and sin(-x).
    double exppy = Math.exp(p.im);
    double exppmy = Math.exp(-p.im);
    double re1 = exppy * Math.sin(-p.re);
    double im1 = exppy * Math.cos(-p.re);
    double re2 = exppmy * Math.sin(p.re);
    double im2 = exppmy * Math.cos(p.re);
    im = (re1 + re2) / 2;
    re = (im1 + im2) / 2;
    // Parts below 1e-15 in magnitude (square under 1e-30) snap to 0, so cos(pi/2), about 6.1e-17,
    // comes out as 0.
    if (im * im < 1e-30) im = 0;
    if (re * re < 1e-30) re = 0;
    return this;
  }

  public final Complex setSin(Complex p)
  {
    // sin z = (e^{iz} - e^{-iz})/(2i), from the same four terms as setCos, with the same snapping
    // to 0.
    double exppy = Math.exp(p.im);
    double exppmy = Math.exp(-p.im);
    double re1 = exppy * Math.sin(-p.re);
    double im1 = exppy * Math.cos(-p.re);
    double re2 = exppmy * Math.sin(p.re);
    double im2 = exppmy * Math.cos(p.re);
    re = -(re1 - re2) / 2;
    im = (im1 - im2) / 2;
    if (im * im < 1e-30) im = 0;
    if (re * re < 1e-30) re = 0;
    return this;
  }

  /**
   * Shared scratch for setCrossRatio and setCrossRatioVec; the same aliasing rule as workA applies.
   */
  private static Complex tempA = new Complex();

  private static Complex tempB = new Complex();

  private static Complex tempC = new Complex();

  private static Complex tempD = new Complex();

  /**
   * Cross ratio (a-c)(b-d) / ((a-d)(b-c)); example a = 2, b = 3, c = 0, d = 1 gives 2*2/(1*3) =
   * 4/3. A zero factor in the denominator leaves error 1 from divideBy.
   */
  public final Complex setCrossRatio(Complex a, Complex b, Complex c, Complex d)
  {
    tempA.setDifference(a, c);
    tempB.setDifference(b, d);
    tempC.setDifference(a, d);
    tempD.setDifference(b, c);
    this.assign(tempA).multiply(tempB).dividedBy(tempC).dividedBy(tempD);
    return this;
  }

  /**
   * Shared vector used as first row of the four triple products in setCrossRatioVec.
   */
  private static final Vec scratchVec = new Vec(0, 0, 0);

  /**
   * Same cross ratio as setCrossRatio, with each difference replaced by the determinant of
   * scratchVec and two of the vectors.
   */
  public final Complex setCrossRatioVec(ComplexMatrix3 U, Vec a, Vec b, Vec c,
                                Vec d)
  {
    // applyInverse updates scratchVec in place, so its earlier contents take part in the result.
    scratchVec.applyInverse(U);
    tempA.setTripleProduct(scratchVec,a,c);
    tempB.setTripleProduct(scratchVec,b,d);
    tempC.setTripleProduct(scratchVec,a,d);
    tempD.setTripleProduct(scratchVec,b,c);
    this.assign(tempA).multiply(tempB).dividedBy(tempC).dividedBy(tempD);
    return this;
  }

  /**
   * Computes c = a - b and C = A - B; c is written before A and B are read, so c must not be A or
   * B.
   */
  public final static void setPairDifference(Complex a, Complex A, Complex b, Complex B,
                                   Complex c, Complex C)
  {
    c.assign(a).subtract(b);
    C.assign(A).subtract(B);
  }

  // real part of (a + b*i) * (c + d*i)
  public final Complex setProductReal(Complex a, Complex b, Complex c, Complex d)
  {
    // Treats (a, b) and (c, d) as real and imaginary parts that are themselves complex and returns
    // a*c - b*d. The target is overwritten by a before b, c and d are read, so it must differ from
    // all three.
    this.assign(a).multiply(c);
    workA.assign(b).multiply(d);
    this.subtract(workA);
    return this;
  }

  // imaginary part of (a + b*i) * (c + d*i)
  public final Complex setProductImag(Complex a, Complex b, Complex c, Complex d)
  {
    // Returns a*d + b*c, also through workA, with the same aliasing limits as setProductReal.
    this.assign(a).multiply(d);
    workA.assign(b).multiply(c);
    this.add(workA);
    return this;
  }

  public final static void setPairProduct(Complex A_re, Complex A_im,
                                    Complex B_re, Complex B_im,
                                    Complex C_re, Complex C_im)
  {
    // C_re is written before the second call reads the inputs, so C_re must not be any of the four
    // inputs.
    C_re.setProductReal(A_re, A_im, B_re, B_im);
    C_im.setProductImag(A_re, A_im, B_re, B_im);
  }

  /**
   * Shared scratch values, overwritten by setAsin, setAcos, setAtan, setAtan2 and setProductReal.
   * These calls are not reentrant, and neither the target nor any argument may be workA or workB.
   */
  public static final Complex workA = new Complex(), workB = new Complex();


  @Override
  public final ValueAccessor snapshot()
  {
    // Returns a new zero value, not a copy of this one.
    return new Complex();
  }

  @Override
  public final Complex copy()
  {
    // The constructor already copies all fields; copyFrom then assigns the same values a second
    // time.
    Complex c = new Complex(this);
    c.copyFrom((Copyable)this);
    return c;
  }

  @Override
  public final String toText()
  {
    return format();
  }

  @Override
  public final String formatUsing(ExpressionFormatter f)
  {
    // Values marked exact 3 are printed as an angle through the given formatter, or as an empty
    // string when it is null; all others use format().
    if (exact == 3)
    {
      StringBuffer sb = new StringBuffer(30);
      if (f != null)
      {
        f.appendAngle(sb, this);
        // Replaces any comma with a dot, so a decimal comma from the formatter comes out as a
        // point.
        return sb.toString().replace(',','.');
      } else
      {
        return "";
      }
    } else
    {
      return format();
    }
  }

  @Override
  public final MathValue copyAsComplex()
  {
    return copy();
  }

  @Override
  public final boolean isEmpty()
  {
    return false;
  }

  // Computes the magnitude of (x,y) as sqrt(x^2 + y^2),
  // but does not suffer from underflow/overflow problems.
  public final double magnitude()
  {
    double x = re;
    double y = im;
    double r;
    // Divides by the larger magnitude so the squared ratio is at most 1 and cannot overflow.
    // Example (3,4): r = 0.75, then 4*sqrt(1.5625) = 5.
    x = Math.abs(x);
    y = Math.abs(y);
    // Both parts zero: returns 0 directly and avoids 0/0.
    if (x + y == 0.0) {
      r = 0.0;
    } else if (x >= y) {
      r = y / x;
      r = x * Math.sqrt(1 + r * r);
    } else {
      r = x / y;
      r = y * Math.sqrt(1 + r * r);
    }
    return r;
  }

  public final Complex setMin(Complex a, Complex b)
  {
    // Takes the minimum of each part separately, so min of (1,5) and (2,3) is (1,3), which need
    // equal neither input; set clears error and exact.
    this.set(Math.min(a.re, b.re),
        Math.min(a.im, b.im));
    return this;
  }

  public final Complex setMax(Complex a, Complex b)
  {
    this.set(Math.max(a.re, b.re),
        Math.max(a.im, b.im));
    return this;
  }

  public final MathValue addGeneric(MathValue b)
  {
    // For a Complex argument the sum is added into this value, which is returned; any other type
    // yields Placeholder.INSTANCE.
    if (b.getType() == COMPLEX)
    {
      return add((Complex)b);
    } else
    {
      return Placeholder.INSTANCE;
    }
  }

  @Override
  public final void afterRestore()
  {
  }

  @Override
  public final String toPlainString()
  {
    return formatPlainParts(re, im);
  }

  public static String formatPlainParts(double re, double im)
  {
    return ExpressionFormatter.appendComplexFormatted(new StringBuffer(40), re, im).toString();
  }

  /**
   * Greedy groups: the first takes everything before the last +i* in the string, the second
   * everything after it.
   */
  private static final String ITEM_COMPLEX = "(.*)\\+i\\*(.*)";

  /**
   * String.matches requires the whole string to fit the pattern.
   */
  public static boolean matchesFormat(String s)
  {
    return s.matches(ITEM_COMPLEX);
  }

  /**
   * Returns a zero value when the pattern is not found. Example: 1.5+i*-2.0 gives (1.5, -2.0); a
   * group that Double.valueOf cannot read throws NumberFormatException.
   */
  public static Complex parse(String s)
  {
    Complex c = new Complex();
    Matcher m = Pattern.compile(ITEM_COMPLEX).matcher(s);
    if (m.find())
    {
      c = new Complex
          (Double.valueOf(m.group(1)).doubleValue(),
           Double.valueOf(m.group(2)).doubleValue());
    }
    return c;
  }
}
