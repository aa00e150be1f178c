/*
 * Holds a 3x3 matrix of complex numbers as eighteen public doubles and provides the linear algebra
 * used on it: products, transposes, adjugates, determinants, cross products of columns,
 * antisymmetric matrices built from vectors, rank-one outer products and the splitting of such
 * products back into two vectors, plus a complex square-root step that adds a scaled matrix to
 * this one. Most mutators work in place, return this for chaining and end by recomputing unitFlag
 * through an exact comparison with IDENTITY. Scratch Vec, Complex and matrix objects are static
 * and shared by every instance, and conjugateBy, invertOrZero and isSimilarTo lock the ones they
 * use. computeCorners calls inverse, which calls sqrt, and then calls decompose. A change to any
 * one of these changes the results of the others.
 */
package de.telnetec.math;

import app.ui.ValueAccessor;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Inspectable;

/**
 * The ValueAccessor methods isCurrent, apply and restore, and the Copyable method copyFrom, all
 * cast their argument to ComplexMatrix3, so passing any other type throws ClassCastException.
 */
public final class ComplexMatrix3
  implements ValueAccessor, Inspectable, Copyable, MathValue
{
  /**
   * Each entry is a pair reXY/imXY. setFromVectors stores col0 in the fields whose first digit is
   * 0, and toString prints the entries that share a second digit on one line. So in the printed
   * layout the first digit picks the column and the second digit picks the row, and multiply forms
   * an ordinary matrix product in that same layout.
   */
  public double re00;
  public double im00;
  public double re01;
  public double im01;
  public double re02;
  public double im02;
  public double re10;
  public double im10;
  public double re11;
  public double im11;
  public double re12;
  public double im12;
  public double re20;
  public double im20;
  public double re21;
  public double im21;
  public double re22;
  public double im22;
  /**
   * Zero means valid. invertOrZero sets it to 1, setFromVector copies a vector's state into it,
   * toString appends " invalid" when it is nonzero, and equalsMatrix compares it, so a matrix with
   * a nonzero flag never counts as the identity.
   */
  public int invalidFlag;
  /**
   * Cached result of an exact comparison with IDENTITY, refreshed after most mutations. It is true
   * only when every real diagonal entry is exactly 1, every other part is exactly 0 and
   * invalidFlag is 0.
   */
  public boolean unitFlag = false;

  /**
   * Must stay the first static field. Its constructor sets unitFlag directly instead of calling
   * equalsMatrix(IDENTITY), because IDENTITY is still null while it is being built. Every later
   * constructor that compares against IDENTITY relies on it already being assigned.
   */
  public static final ComplexMatrix3 IDENTITY = new ComplexMatrix3(1.0D, 1.0D, 1.0D, true);
  /**
   * Real diagonal (1, 1, 0). It is built after IDENTITY, so the six-argument constructor's
   * equalsMatrix(IDENTITY) call finds a non-null target.
   */
  public static final ComplexMatrix3 DIAG_ONE = new ComplexMatrix3(1.0D, 1.0D, 0.0D, 0.0D, 0.0D, 0.0D);
  /**
   * Real diagonal (-1, -1, -1), that is, minus the identity. setToEigenvectors passes it to
   * setMixedDeterminant.
   */
  private static ComplexMatrix3 DIAG_NEG_ONE = new ComplexMatrix3(-1.0D, -1.0D, -1.0D, 0.0D, 0.0D, 0.0D);
  /**
   * Shared by normalize and invertOrZero. Only invertOrZero holds its lock while using it.
   */
  private static final Complex tmpComplex = new Complex();

  /**
   * Static scratch shared by all instances. inverse uses tmpVecA and tmpMatrixA, conjugateBy uses
   * tmpMatrixB, decomposeWith uses tmpMatrixC and tmpMatrixD, and interpolate uses tmpVecB and
   * tmpVecC. computeCorners uses tmpVecD to tmpVecH, tmpComplexA to tmpComplexE and tmpMatrixE.
   * The sets used by a caller and by the methods it calls do not overlap, and a new nested call
   * must keep it that way.
   */
  private static final Vec tmpVecA = new Vec(0.0D, 0.0D, 0.0D);
  private static final ComplexMatrix3 tmpMatrixA = new ComplexMatrix3();
  private static final ComplexMatrix3 tmpMatrixB = new ComplexMatrix3();
  private static ComplexMatrix3 tmpMatrixC = new ComplexMatrix3();
  private static ComplexMatrix3 tmpMatrixD = new ComplexMatrix3();

  private static Vec tmpVecB = new Vec(0.0D, 0.0D, 0.0D);
  private static Vec tmpVecC = new Vec(0.0D, 0.0D, 0.0D);
  private static final Vec tmpVecD = new Vec(0.0D, 0.0D, 0.0D);

  static {
    new Vec(0.0D, 0.0D, 0.0D);
  }

  private static final Vec tmpVecE = new Vec(0.0D, 0.0D, 0.0D); 
  private static final Vec tmpVecF = new Vec(0.0D, 0.0D, 0.0D);
  private static final Vec tmpVecG = new Vec(0.0D, 0.0D, 0.0D);
  private static final Vec tmpVecH = new Vec(0.0D, 0.0D, 0.0D);
  private static final Complex tmpComplexA = new Complex();
  private static final Complex tmpComplexB = new Complex();
  private static final Complex tmpComplexC = new Complex();
  private static final Complex tmpComplexD = new Complex();
  private static final Complex tmpComplexE = new Complex();
  private static final ComplexMatrix3 tmpMatrixE = new ComplexMatrix3();
  private static final Vec tmpVecI = new Vec(0.0D, 0.0D, 0.0D);
  private static final Complex tmpComplexF = new Complex();
  private static ComplexMatrix3 tmpMatrixF = new ComplexMatrix3();
  private static Complex tmpComplexG = new Complex();
  private static Complex tmpComplexH = new Complex();
  private static Complex tmpComplexI = new Complex();
  private static Vec tmpVecJ = new Vec(0.0D, 0.0D, 0.0D);
  private static ComplexMatrix3 tmpMatrixI = new ComplexMatrix3();
  private static Complex tmpComplexJ = new Complex();
  private static Complex tmpComplexK = new Complex();

  /**
   * Goes through the private copy constructor, and so through set. The clone therefore carries
   * invalidFlag and gets a freshly computed unitFlag, and later changes to either matrix do not
   * reach the other.
   */
  public Object clone()
  {
    return new ComplexMatrix3(this);
  }

  /**
   * Every entry and invalidFlag keep Java's default 0 and unitFlag stays false, so the result is
   * the zero matrix. This constructor does not touch IDENTITY, so the static scratch matrices can
   * be built with it during class initialisation.
   */
  public ComplexMatrix3() {
    new Vec(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
    new Vec(1.0D, 0.0D, 0.0D, -1.0D, 0.0D, 0.0D);
  }

  /**
   * Always builds the identity: each real diagonal entry is 1 and every other part is 0. unitFlag
   * is set to true by assignment because this constructor runs while IDENTITY is still being
   * created.
   */
  private ComplexMatrix3(double re00, double re11, double re22, boolean identity)
  {
    new Vec(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
    new Vec(1.0D, 0.0D, 0.0D, -1.0D, 0.0D, 0.0D);
    this.re00 = 1.0D;
    this.re10 = 0.0D;
    this.re20 = 0.0D;
    this.re01 = 0.0D;
    this.re11 = 1.0D;
    this.re21 = 0.0D;
    this.re02 = 0.0D;
    this.re12 = 0.0D;
    this.re22 = 1.0D;
    this.im00 = 0.0D;
    this.im10 = 0.0D;
    this.im20 = 0.0D;
    this.im01 = 0.0D;
    this.im11 = 0.0D;
    this.im21 = 0.0D;
    this.im02 = 0.0D;
    this.im12 = 0.0D;
    this.im22 = 0.0D;
    this.unitFlag = true;
    this.invalidFlag = 0;
  }

  /**
   * Each Complex argument goes to the field with the same digits; for example c10 fills re10/im10.
   * Because .re and .im are read directly, a null argument throws NullPointerException.
   */
  public ComplexMatrix3(Complex c00, Complex c10, Complex c20, Complex c01, Complex c11, Complex c21, Complex c02, Complex c12, Complex c22)
  {
    new Vec(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
    new Vec(1.0D, 0.0D, 0.0D, -1.0D, 0.0D, 0.0D);
    this.re00 = c00.re;
    this.re10 = c10.re;
    this.re20 = c20.re;
    this.re01 = c01.re;
    this.re11 = c11.re;
    this.re21 = c21.re;
    this.re02 = c02.re;
    this.re12 = c12.re;
    this.re22 = c22.re;
    this.im00 = c00.im;
    this.im10 = c10.im;
    this.im20 = c20.im;
    this.im01 = c01.im;
    this.im11 = c11.im;
    this.im21 = c21.im;
    this.im02 = c02.im;
    this.im12 = c12.im;
    this.im22 = c22.im;

    this.unitFlag = equalsMatrix(IDENTITY);
    this.invalidFlag = 0;
  }

  /**
   * Same mapping as the matching constructor. invalidFlag is cleared before unitFlag is computed,
   * so a matrix that was flagged invalid can again be recognised as the identity.
   */
  public ComplexMatrix3 setFromComplexes(Complex c00, Complex c10, Complex c20, Complex c01, Complex c11, Complex c21, Complex c02, Complex c12, Complex c22)
  {
    this.re00 = c00.re;
    this.re10 = c10.re;
    this.re20 = c20.re;
    this.re01 = c01.re;
    this.re11 = c11.re;
    this.re21 = c21.re;
    this.re02 = c02.re;
    this.re12 = c12.re;
    this.re22 = c22.re;
    this.im00 = c00.im;
    this.im10 = c10.im;
    this.im20 = c20.im;
    this.im01 = c01.im;
    this.im11 = c11.im;
    this.im21 = c21.im;
    this.im02 = c02.im;
    this.im12 = c12.im;
    this.im22 = c22.im;
    this.invalidFlag = 0;

    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Builds a diagonal matrix with real entries i0, i1 and i2. All other entries, imaginary parts
   * included, stay at their default 0, and unitFlag is true only for (1, 1, 1).
   */
  public ComplexMatrix3(double i0, double i1, double i2, double r1, double r2, double s)
  {
    new Vec(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
    new Vec(1.0D, 0.0D, 0.0D, -1.0D, 0.0D, 0.0D);
    this.re00 = i0;
    this.re10 = 0.0D;
    this.re01 = 0.0D;
    this.re11 = i1;
    this.re02 = 0.0D;
    this.re20 = 0.0D;
    this.re21 = 0.0D;
    this.re12 = 0.0D;
    this.re22 = i2;
    this.invalidFlag = 0;

    this.unitFlag = equalsMatrix(IDENTITY);
  }

  /**
   * col0, col1 and col2 fill the triples whose first digit is 0, 1 and 2. Each triple is read in
   * the order X, Y, Z into second digits 0, 1, 2, with real and imaginary parts kept apart.
   */
  public ComplexMatrix3(Vec col0, Vec col1, Vec col2)
  {
    new Vec(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
    new Vec(1.0D, 0.0D, 0.0D, -1.0D, 0.0D, 0.0D);
    this.re00 = col0.realX;
    this.re10 = col1.realX;
    this.re20 = col2.realX;
    this.re01 = col0.realY;
    this.re11 = col1.realY;
    this.re21 = col2.realY;
    this.re02 = col0.realZ;
    this.re12 = col1.realZ;
    this.re22 = col2.realZ;
    this.im00 = col0.imagX;
    this.im10 = col1.imagX;
    this.im20 = col2.imagX;
    this.im01 = col0.imagY;
    this.im11 = col1.imagY;
    this.im21 = col2.imagY;
    this.im02 = col0.imagZ;
    this.im12 = col1.imagZ;
    this.im22 = col2.imagZ;
    this.invalidFlag = 0;

    this.unitFlag = equalsMatrix(IDENTITY);
  }

  /**
   * In-place form of the column constructor. It also clears invalidFlag before unitFlag is
   * recomputed.
   */
  public ComplexMatrix3 setFromVectors(Vec col0, Vec col1, Vec col2)
  {
    this.re00 = col0.realX;
    this.re10 = col1.realX;
    this.re20 = col2.realX;
    this.re01 = col0.realY;
    this.re11 = col1.realY;
    this.re21 = col2.realY;
    this.re02 = col0.realZ;
    this.re12 = col1.realZ;
    this.re22 = col2.realZ;
    this.im00 = col0.imagX;
    this.im10 = col1.imagX;
    this.im20 = col2.imagX;
    this.im01 = col0.imagY;
    this.im11 = col1.imagY;
    this.im21 = col2.imagY;
    this.im02 = col0.imagZ;
    this.im12 = col1.imagZ;
    this.im22 = col2.imagZ;
    this.invalidFlag = 0;

    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Parameters come in field-name order, each real part followed by its imaginary part, one row of
   * digits at a time. The assignments below are ordered differently, but each one copies the
   * parameter with the same name.
   */
  public ComplexMatrix3 setFields(double re00, double im00, double re01, double im01, double re02, double im02, double re10, double im10, double re11, double im11, double re12, double im12, double re20, double im20, double re21, double im21, double re22, double im22) {
    this.re00 = re00;
    this.re10 = re10;
    this.re20 = re20;
    this.re01 = re01;
    this.re11 = re11;
    this.re21 = re21;
    this.re02 = re02;
    this.re12 = re12;
    this.re22 = re22;
    this.im00 = im00;
    this.im10 = im10;
    this.im20 = im20;
    this.im01 = im01;
    this.im11 = im11;
    this.im21 = im21;
    this.im02 = im02;
    this.im12 = im12;
    this.im22 = im22;
    this.invalidFlag = 0;

    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Copies every entry and invalidFlag through set. clone depends on this constructor.
   */
  private ComplexMatrix3(ComplexMatrix3 m) {
    new Vec(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
    new Vec(1.0D, 0.0D, 0.0D, -1.0D, 0.0D, 0.0D);
    set(m);
  }

  /**
   * Delegates to set, so the result is a full copy with unitFlag recomputed.
   */
  public void copyFrom(Copyable obj) {
    set((ComplexMatrix3)obj);
  }

  /**
   * unitFlag is set to false directly, because the zero matrix can never equal IDENTITY.
   * invalidFlag is cleared as well.
   */
  public ComplexMatrix3 setZero()
  {
    this.re00 = 0.0D;
    this.re10 = 0.0D;
    this.re20 = 0.0D;
    this.re01 = 0.0D;
    this.re11 = 0.0D;
    this.re21 = 0.0D;
    this.re02 = 0.0D;
    this.re12 = 0.0D;
    this.re22 = 0.0D;
    this.im00 = 0.0D;
    this.im10 = 0.0D;
    this.im20 = 0.0D;
    this.im01 = 0.0D;
    this.im11 = 0.0D;
    this.im21 = 0.0D;
    this.im02 = 0.0D;
    this.im12 = 0.0D;
    this.im22 = 0.0D;
    this.invalidFlag = 0;
    this.unitFlag = false;

    return this;
  }

  /**
   * Copies every field of m. If m is this, each field is assigned its own value and nothing
   * changes.
   */
  public ComplexMatrix3 set(ComplexMatrix3 m)
  {
    this.re00 = m.re00;
    this.re10 = m.re10;
    this.re20 = m.re20;
    this.re01 = m.re01;
    this.re11 = m.re11;
    this.re21 = m.re21;
    this.re02 = m.re02;
    this.re12 = m.re12;
    this.re22 = m.re22;
    this.im00 = m.im00;
    this.im10 = m.im10;
    this.im20 = m.im20;
    this.im01 = m.im01;
    this.im11 = m.im11;
    this.im21 = m.im21;
    this.im02 = m.im02;
    this.im12 = m.im12;
    this.im22 = m.im22;

    // invalidFlag is copied before unitFlag is computed, because equalsMatrix compares the flag
    // too. A source with a nonzero flag therefore yields unitFlag false.
    this.invalidFlag = m.invalidFlag;
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Builds a diagonal matrix from the vector's X, Y and Z complex parts and zeroes every other
   * entry. The vector's state becomes invalidFlag before the identity test, so a vector with a
   * nonzero state never gives unitFlag true.
   */
  public ComplexMatrix3 setFromVector(Vec vec)
  {
    this.re00 = vec.realX;
    this.re10 = 0.0D;
    this.re20 = 0.0D;
    this.re01 = 0.0D;
    this.re11 = vec.realY;
    this.re21 = 0.0D;
    this.re02 = 0.0D;
    this.re12 = 0.0D;
    this.re22 = vec.realZ;
    this.im00 = vec.imagX;
    this.im10 = 0.0D;
    this.im20 = 0.0D;
    this.im01 = 0.0D;
    this.im11 = vec.imagY;
    this.im21 = 0.0D;
    this.im02 = 0.0D;
    this.im12 = 0.0D;
    this.im22 = vec.imagZ;

    this.invalidFlag = vec.state;
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Frobenius norm: the square root of the sum of squared real and imaginary parts over all nine
   * entries. Both the identity and i times the identity give sqrt(3).
   */
  public double norm() {
    return Math.sqrt(this.re00 * this.re00 + this.im00 * this.im00
        + this.re10 * this.re10 + this.im10 * this.im10
        + this.re20 * this.re20 + this.im20 * this.im20
        + this.re01 * this.re01 + this.im01 * this.im01
        + this.re11 * this.re11 + this.im11 * this.im11
        + this.re21 * this.re21 + this.im21 * this.im21
        + this.re02 * this.re02 + this.im02 * this.im02
        + this.re12 * this.re12 + this.im12 * this.im12
        + this.re22 * this.re22 + this.im22 * this.im22);
  }

  /**
   * Prints three lines, each holding the entries that share a second digit. A nonzero invalidFlag
   * only adds a trailing " invalid" to the same text.
   */
  public String toString()
  {
    if (this.invalidFlag == 0) {
      return "[[" + this.re00 + "+i*" + this.im00 + " , " + this.re10 + "+i*" + this.im10 + " , " + this.re20 + "+i*" + this.im20 + "]\n" + " [" + this.re01 + "+i*" + this.im01 + " , " + this.re11 + "+i*" + this.im11 + " , " + this.re21 + "+i*" + this.im21 + "]\n" + " [" + this.re02 + "+i*" + this.im02 + " , " + this.re12 + "+i*" + this.im12 + " , " + this.re22 + "+i*" + this.im22 + "]]";
    }

    return "[[" + this.re00 + "+i*" + this.im00 + " , " + this.re10 + "+i*" + this.im10 + " , " + this.re20 + "+i*" + this.im20 + "]\n" + " [" + this.re01 + "+i*" + this.im01 + " , " + this.re11 + "+i*" + this.im11 + " , " + this.re21 + "+i*" + this.im21 + "]\n" + " [" + this.re02 + "+i*" + this.im02 + " , " + this.re12 + "+i*" + this.im12 + " , " + this.re22 + "+i*" + this.im22 + "]]" + " " + "invalid";
  }

  /**
   * Compares the eighteen parts exactly with == and also compares invalidFlag; there is no
   * tolerance. A NaN part makes the result false even against the same matrix, while 0.0 and -0.0
   * count as equal.
   */
  public boolean equalsMatrix(ComplexMatrix3 m)
  {
    if (this.re00 == m.re00 && this.re10 == m.re10 && this.re20 == m.re20 && this.re01 == m.re01 && this.re11 == m.re11 && this.re21 == m.re21 && this.re02 == m.re02 && this.re12 == m.re12 && this.re22 == m.re22 && this.im00 == m.im00 && this.im10 == m.im10 && this.im20 == m.im20 && this.im01 == m.im01 && this.im11 == m.im11 && this.im21 == m.im21 && this.im02 == m.im02 && this.im12 == m.im12 && this.im22 == m.im22 && this.invalidFlag == m.invalidFlag)
    {
      return true;
    }
    return false;
  }

  /**
   * Exact equality with the given matrix, through equalsMatrix.
   */
  public boolean isCurrent(Object obj)
  {
    return equalsMatrix((ComplexMatrix3)obj);
  }

  /**
   * Writes this matrix into obj. restore copies in the other direction.
   */
  public void apply(Object obj) {
    ((ComplexMatrix3)obj).set(this);
  }

  /**
   * Overwrites this matrix with obj's entries and flag.
   */
  public void restore(Object obj) {
    set((ComplexMatrix3)obj);
  }

  /**
   * Replaces this with the product this times m. All eighteen sums are computed into locals before
   * any field is written, so m may be this itself to square the matrix. For example, with this and
   * m both equal to i times the identity (every im on the diagonal 1), o00 = -1*1 = -1, and the
   * result is minus the identity.
   */
  public ComplexMatrix3 multiply(ComplexMatrix3 m)
  {
    // Each real part collects re times re minus im times im over the three terms, and each
    // imaginary part (r00 and below) collects re times im plus im times re. This is complex
    // multiplication done term by term.
    double o00 = this.re00 * m.re00 + this.re10 * m.re01 + this.re20 * m.re02 - this.im00 * m.im00 - this.im10 * m.im01 - this.im20 * m.im02;

    double o10 = this.re00 * m.re10 + this.re10 * m.re11 + this.re20 * m.re12 - this.im00 * m.im10 - this.im10 * m.im11 - this.im20 * m.im12;

    double o20 = this.re00 * m.re20 + this.re10 * m.re21 + this.re20 * m.re22 - this.im00 * m.im20 - this.im10 * m.im21 - this.im20 * m.im22;

    double o01 = this.re01 * m.re00 + this.re11 * m.re01 + this.re21 * m.re02 - this.im01 * m.im00 - this.im11 * m.im01 - this.im21 * m.im02;

    double o11 = this.re01 * m.re10 + this.re11 * m.re11 + this.re21 * m.re12 - this.im01 * m.im10 - this.im11 * m.im11 - this.im21 * m.im12;

    double o21 = this.re01 * m.re20 + this.re11 * m.re21 + this.re21 * m.re22 - this.im01 * m.im20 - this.im11 * m.im21 - this.im21 * m.im22;

    double o02 = this.re02 * m.re00 + this.re12 * m.re01 + this.re22 * m.re02 - this.im02 * m.im00 - this.im12 * m.im01 - this.im22 * m.im02;

    double o12 = this.re02 * m.re10 + this.re12 * m.re11 + this.re22 * m.re12 - this.im02 * m.im10 - this.im12 * m.im11 - this.im22 * m.im12;

    double o22 = this.re02 * m.re20 + this.re12 * m.re21 + this.re22 * m.re22 - this.im02 * m.im20 - this.im12 * m.im21 - this.im22 * m.im22;

    double r00 = this.re00 * m.im00 + this.re10 * m.im01 + this.re20 * m.im02 + this.im00 * m.re00 + this.im10 * m.re01 + this.im20 * m.re02;

    double r10 = this.re00 * m.im10 + this.re10 * m.im11 + this.re20 * m.im12 + this.im00 * m.re10 + this.im10 * m.re11 + this.im20 * m.re12;

    double r20 = this.re00 * m.im20 + this.re10 * m.im21 + this.re20 * m.im22 + this.im00 * m.re20 + this.im10 * m.re21 + this.im20 * m.re22;

    double r01 = this.re01 * m.im00 + this.re11 * m.im01 + this.re21 * m.im02 + this.im01 * m.re00 + this.im11 * m.re01 + this.im21 * m.re02;

    double r11 = this.re01 * m.im10 + this.re11 * m.im11 + this.re21 * m.im12 + this.im01 * m.re10 + this.im11 * m.re11 + this.im21 * m.re12;

    double r21 = this.re01 * m.im20 + this.re11 * m.im21 + this.re21 * m.im22 + this.im01 * m.re20 + this.im11 * m.re21 + this.im21 * m.re22;

    double r02 = this.re02 * m.im00 + this.re12 * m.im01 + this.re22 * m.im02 + this.im02 * m.re00 + this.im12 * m.re01 + this.im22 * m.re02;

    double r12 = this.re02 * m.im10 + this.re12 * m.im11 + this.re22 * m.im12 + this.im02 * m.re10 + this.im12 * m.re11 + this.im22 * m.re12;

    double r22 = this.re02 * m.im20 + this.re12 * m.im21 + this.re22 * m.im22 + this.im02 * m.re20 + this.im12 * m.re21 + this.im22 * m.re22;

    this.re00 = o00;
    this.re10 = o10;
    this.re20 = o20;
    this.re01 = o01;
    this.re11 = o11;
    this.re21 = o21;
    this.re02 = o02;
    this.re12 = o12;
    this.re22 = o22;
    this.im00 = r00;
    this.im10 = r10;
    this.im20 = r20;
    this.im01 = r01;
    this.im11 = r11;
    this.im21 = r21;
    this.im02 = r02;
    this.im12 = r12;
    this.im22 = r22;

    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Outer product without conjugation: the entry with first digit c and second digit r becomes x_r
   * times y_c. For x = (1, 2, 0) and y = (0, 1, 0), only re10 = 1 and re11 = 2 are nonzero.
   * invalidFlag is left as it was.
   */
  public ComplexMatrix3 setFromVecProduct(Vec x, Vec y)
  {
    this.re00 = (x.realX * y.realX - x.imagX * y.imagX);
    this.re01 = (x.realY * y.realX - x.imagY * y.imagX);
    this.re02 = (x.realZ * y.realX - x.imagZ * y.imagX);

    this.re10 = (x.realX * y.realY - x.imagX * y.imagY);
    this.re11 = (x.realY * y.realY - x.imagY * y.imagY);
    this.re12 = (x.realZ * y.realY - x.imagZ * y.imagY);

    this.re20 = (x.realX * y.realZ - x.imagX * y.imagZ);
    this.re21 = (x.realY * y.realZ - x.imagY * y.imagZ);
    this.re22 = (x.realZ * y.realZ - x.imagZ * y.imagZ);

    this.im00 = (x.realX * y.imagX + x.imagX * y.realX);
    this.im01 = (x.realY * y.imagX + x.imagY * y.realX);
    this.im02 = (x.realZ * y.imagX + x.imagZ * y.realX);

    this.im10 = (x.realX * y.imagY + x.imagX * y.realY);
    this.im11 = (x.realY * y.imagY + x.imagY * y.realY);
    this.im12 = (x.realZ * y.imagY + x.imagZ * y.realY);

    this.im20 = (x.realX * y.imagZ + x.imagX * y.realZ);
    this.im21 = (x.realY * y.imagZ + x.imagY * y.realZ);
    this.im22 = (x.realZ * y.imagZ + x.imagZ * y.realZ);
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Swaps each mirror pair (01/10, 02/20, 12/21) for both real and imaginary parts. The diagonal
   * is untouched.
   */
  public ComplexMatrix3 transpose() {
    double tmp = this.re01;
    this.re01 = this.re10;
    this.re10 = tmp;
    tmp = this.re02;
    this.re02 = this.re20;
    this.re20 = tmp;
    tmp = this.re12;
    this.re12 = this.re21;
    this.re21 = tmp;
    tmp = this.im01;
    this.im01 = this.im10;
    this.im10 = tmp;
    tmp = this.im02;
    this.im02 = this.im20;
    this.im20 = tmp;
    tmp = this.im12;
    this.im12 = this.im21;
    this.im21 = tmp;
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Entrywise sum. invalidFlag is not combined and keeps this matrix's value.
   */
  public ComplexMatrix3 add(ComplexMatrix3 m)
  {
    this.re00 += m.re00;
    this.re10 += m.re10;
    this.re20 += m.re20;
    this.re01 += m.re01;
    this.re11 += m.re11;
    this.re21 += m.re21;
    this.re02 += m.re02;
    this.re12 += m.re12;
    this.re22 += m.re22;
    this.im00 += m.im00;
    this.im10 += m.im10;
    this.im20 += m.im20;
    this.im01 += m.im01;
    this.im11 += m.im11;
    this.im21 += m.im21;
    this.im02 += m.im02;
    this.im12 += m.im12;
    this.im22 += m.im22;
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Computes this minus c times the identity by changing only the diagonal. For a diagonal of 3
   * and c = 1+2i, each diagonal entry becomes 2-2i.
   */
  public ComplexMatrix3 subtractScalar(Complex c)
  {
    this.re00 -= c.re;
    this.re11 -= c.re;
    this.re22 -= c.re;

    this.im00 -= c.im;
    this.im11 -= c.im;
    this.im22 -= c.im;
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Computes this plus its transpose in place. Diagonal entries double, and each mirror pair ends
   * up holding the sum of the pair. For example re01 = 2 and re10 = 5 both become 7, and re00 = 3
   * becomes 6.
   */
  public ComplexMatrix3 addTranspose() {
    this.re00 += this.re00;
    this.re11 += this.re11;
    this.re22 += this.re22;

    this.im00 += this.im00;
    this.im11 += this.im11;
    this.im22 += this.im22;

    // The chained assignment first adds re01 into re10 and then copies that sum back into re01, so
    // both halves of the pair agree.
    this.re01 = (this.re10 += this.re01);
    this.re12 = (this.re21 += this.re12);
    this.re02 = (this.re20 += this.re02);

    this.im01 = (this.im10 += this.im01);
    this.im12 = (this.im21 += this.im12);
    this.im02 = (this.im20 += this.im02);
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Builds an antisymmetric matrix from the complex vector omega: the diagonal is zero and each
   * off-diagonal entry is the negation of its mirror. For omega = (1, 0, 0), re21 = 1 and re12 =
   * -1 and every other part is 0.
   */
  public ComplexMatrix3 setFromSkew(Vec omega) {
    this.im00 = 0.0D;
    this.re00 = 0.0D;
    this.re10 = omega.realZ;
    this.im10 = omega.imagZ;
    this.re20 = (-omega.realY);
    this.im20 = (-omega.imagY);
    this.re01 = (-omega.realZ);
    this.im01 = (-omega.imagZ);
    this.im11 = 0.0D;
    this.re11 = 0.0D;
    this.re21 = omega.realX;
    this.im21 = omega.imagX;
    this.re02 = omega.realY;
    this.im02 = omega.imagY;
    this.re12 = (-omega.realX);
    this.im12 = (-omega.imagX);
    this.re22 = 0.0D;
    this.im22 = 0.0D;
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Sets this to S^T times m times S, where S is the antisymmetric matrix of omega. The sequence
   * is: copy S, transpose it, then multiply by m and by S. m must be a different object from this,
   * because set overwrites this before m is read. The lock guards tmpMatrixB, which holds S
   * throughout.
   */
  public ComplexMatrix3 conjugateBy(ComplexMatrix3 m, Vec omega)
  {
    synchronized (tmpMatrixB) {
      tmpMatrixB.setFromSkew(omega);
      set(tmpMatrixB);
      transpose();
      multiply(m);
      multiply(tmpMatrixB);
    }
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Adds f times mat to this, where f is a square root of minus a 2x2 principal minor of this,
   * divided by one entry of mat. mat is scaled in place as a side effect. Example: mat is the
   * antisymmetric form of (1, 0, 0) and this is diag(1, 1, -4). Then a = -(1*(-4)) = 4, its root
   * is 2 and f = 2/1 = 2, so re21 becomes 2 and re12 becomes -2.
   */
  public ComplexMatrix3 sqrt(ComplexMatrix3 mat)
  {
    double absI01 = mat.re21 * mat.re21 + mat.im21 * mat.im21;
    double absI02 = mat.re02 * mat.re02 + mat.im02 * mat.im02;
    double absI10 = mat.re10 * mat.re10 + mat.im10 * mat.im10;

    double f1 = 0.0D;
    double f0 = 0.0D;
    // Picks the largest squared magnitude among mat's entries 21, 02 and 10. If all are below
    // 1e-10, index stays 0 and this is returned unchanged. Ties go to the later choice: if the
    // magnitudes for 21 and 02 are equal, case 2 is used.
    int index = 3;
    if ((absI01 < 1.0E-10D) && (absI02 < 1.0E-10D) && (absI10 < 1.0E-10D))
      index = 0;
    else if ((absI01 > absI02) && (absI01 > absI10))
      index = 1;
    else if (absI02 > absI10) {
      index = 2;
    }

    switch (index) {
    case 1: {
      // Minus the minor of this that leaves out index 0, as a complex number: entries 11, 22
      // against 21, 12.
      double aR = -(this.re11 * this.re22 - this.im11 * this.im22 - (this.re21 * this.re12 - this.im21 * this.im12));

      double aI = -(this.im11 * this.re22 + this.re11 * this.im22 - (this.im21 * this.re12 + this.re21 * this.im12));

      // Principal complex square root: the modulus is the square root of |a|, and the angle from
      // atan2 is halved into (-pi/2, pi/2], so the real part is never negative.
      double absA = Math.sqrt(aR * aR + aI * aI);
      absA = Math.sqrt(absA);

      double phi = Math.atan2(aI, aR);

      double cosPhi = Math.cos(phi / 2.0D);
      double sinPhi = Math.sin(phi / 2.0D);
      aR = absA * cosPhi;
      aI = absA * sinPhi;

      // Complex division of the root by mat's entry 21: multiply by its conjugate, then divide by
      // its squared magnitude. The magnitude is at least 1e-10 here because this case was chosen.
      absI01 = mat.re21 * mat.re21 + mat.im21 * mat.im21;
      f0 = (aR * mat.re21 + aI * mat.im21) / absI01;
      f1 = (-aR * mat.im21 + aI * mat.re21) / absI01;
      break;
    }
    case 2: {
      // Same as case 1, but with the minor that leaves out index 1 and with mat's entry 02 as the
      // divisor.
      double aR = -(this.re22 * this.re00 - this.im22 * this.im00 - (this.re02 * this.re20 - this.im02 * this.im20));

      double aI = -(this.im22 * this.re00 + this.re22 * this.im00 - (this.im02 * this.re20 + this.re02 * this.im20));

      double absA = Math.sqrt(aR * aR + aI * aI);
      absA = Math.sqrt(absA);

      double phi = Math.atan2(aI, aR);

      double cosPhi = Math.cos(phi / 2.0D);
      double sinPhi = Math.sin(phi / 2.0D);
      aR = absA * cosPhi;
      aI = absA * sinPhi;

      absI02 = mat.re02 * mat.re02 + mat.im02 * mat.im02;
      f0 = (aR * mat.re02 + aI * mat.im02) / absI02;
      f1 = (-aR * mat.im02 + aI * mat.re02) / absI02;
      break;
    }
    case 3: {
      // Same as case 1, but with the minor that leaves out index 2 and with mat's entry 10 as the
      // divisor.
      double aR = -(this.re00 * this.re11 - this.im00 * this.im11 - (this.re10 * this.re01 - this.im10 * this.im01));

      double aI = -(this.im00 * this.re11 + this.re00 * this.im11 - (this.im10 * this.re01 + this.re10 * this.im01));

      double absA = Math.sqrt(aR * aR + aI * aI);
      absA = Math.sqrt(absA);

      double phi = Math.atan2(aI, aR);

      double cosPhi = Math.cos(phi / 2.0D);
      double sinPhi = Math.sin(phi / 2.0D);
      aR = absA * cosPhi;
      aI = absA * sinPhi;

      absI10 = mat.re10 * mat.re10 + mat.im10 * mat.im10;
      f0 = (aR * mat.re10 + aI * mat.im10) / absI10;
      f1 = (-aR * mat.im10 + aI * mat.re10) / absI10;
      break;
    }
    default:
      this.unitFlag = equalsMatrix(IDENTITY);
      return this;
    }

    // The scaling happens in place, so the caller's mat comes back multiplied by f.
    mat.multiplyByComplex(f0, f1);
    add(mat);
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Takes a cross product (without conjugation) of two triples that share a first digit, turns it
   * into an antisymmetric matrix and passes that to sqrt. The result is this plus a multiple of
   * that antisymmetric matrix. It writes tmpVecA and tmpMatrixA.
   */
  public ComplexMatrix3 inverse()
  {
    // Cross product of triples 1 and 2: the x component is re11*re22 - re12*re21 in complex form,
    // followed by the y and z components.
    double detR = this.re11 * this.re22 - this.im11 * this.im22 - this.re12 * this.re21 + this.im12 * this.im21;

    double detI = this.re11 * this.im22 + this.im11 * this.re22 - this.re12 * this.im21 - this.im12 * this.re21;

    tmpVecA.realX = detR;
    tmpVecA.imagX = detI;
    detR = this.re12 * this.re20 - this.im12 * this.im20 - this.re10 * this.re22 + this.im10 * this.im22;

    detI = this.re12 * this.im20 + this.im12 * this.re20 - this.re10 * this.im22 - this.im10 * this.re22;

    tmpVecA.realY = detR;
    tmpVecA.imagY = detI;
    detR = this.re10 * this.re21 - this.im10 * this.im21 - this.re11 * this.re20 + this.im11 * this.im20;

    detI = this.re10 * this.im21 + this.im10 * this.re21 - this.re11 * this.im20 - this.im11 * this.re20;

    tmpVecA.realZ = detR;
    tmpVecA.imagZ = detI;

    // When the squaredNorm of the first cross product is below 1e-10, triples 0 and 2 are used
    // instead. If that is also small, triples 0 and 1 are used. The last result is kept even when
    // it is small as well.
    if (tmpVecA.squaredNorm() < 1.0E-10D) {
      tmpVecA.realX = (this.re01 * this.re22 - this.im01 * this.im22 - this.re02 * this.re21 + this.im02 * this.im21);

      tmpVecA.imagX = (this.re01 * this.im22 + this.im01 * this.re22 - this.re02 * this.im21 - this.im02 * this.re21);

      tmpVecA.realY = (this.re02 * this.re20 - this.im02 * this.im20 - this.re00 * this.re22 + this.im00 * this.im22);

      tmpVecA.imagY = (this.re02 * this.im20 + this.im02 * this.re20 - this.re00 * this.im22 - this.im00 * this.re22);

      tmpVecA.realZ = (this.re00 * this.re21 - this.im00 * this.im21 - this.re01 * this.re20 + this.im01 * this.im20);

      tmpVecA.imagZ = (this.re00 * this.im21 + this.im00 * this.re21 - this.re01 * this.im20 - this.im01 * this.re20);
    }

    if (tmpVecA.squaredNorm() < 1.0E-10D) {
      tmpVecA.realX = (this.re01 * this.re12 - this.im01 * this.im12 - this.re02 * this.re11 + this.im02 * this.im11);

      tmpVecA.imagX = (this.re01 * this.im12 + this.im01 * this.re12 - this.re02 * this.im11 - this.im02 * this.re11);

      tmpVecA.realY = (this.re02 * this.re10 - this.im02 * this.im10 - this.re00 * this.re12 + this.im00 * this.im12);

      tmpVecA.imagY = (this.re02 * this.im10 + this.im02 * this.re10 - this.re00 * this.im12 - this.im00 * this.re12);

      tmpVecA.realZ = (this.re00 * this.re11 - this.im00 * this.im11 - this.re01 * this.re10 + this.im01 * this.im10);

      tmpVecA.imagZ = (this.re00 * this.im11 + this.im00 * this.re11 - this.re01 * this.im10 - this.im01 * this.re10);
    }

    tmpMatrixA.setFromSkew(tmpVecA);

    sqrt(tmpMatrixA);

    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Scans the entries in the order 00, 01, 02, 10, 11, 12, 20, 21, 22 and stops at the first one
   * whose real or imaginary part exceeds 1e-10. omega receives the triple sharing that entry's
   * first digit and v3 the triple sharing its second digit. For the outer product of x = (1, 2, 0)
   * and y = (0, 1, 0), the scan stops at 10, giving omega = (1, 2, 0) = x and v3 = (0, 1, 0) = y.
   */
  public void decompose(Vec omega, Vec v3)
  {
    if (isNonZeroComplex(this.re00, this.im00)) {
      omega.setComponents(this.re00, this.im00, this.re01, this.im01, this.re02, this.im02);
      v3.setComponents(this.re00, this.im00, this.re10, this.im10, this.re20, this.im20);
      return;
    }

    if (isNonZeroComplex(this.re01, this.im01)) {
      omega.setComponents(this.re00, this.im00, this.re01, this.im01, this.re02, this.im02);
      v3.setComponents(this.re01, this.im01, this.re11, this.im11, this.re21, this.im21);
      return;
    }

    if (isNonZeroComplex(this.re02, this.im02)) {
      omega.setComponents(this.re00, this.im00, this.re01, this.im01, this.re02, this.im02);
      v3.setComponents(this.re02, this.im02, this.re12, this.im12, this.re22, this.im22);
      return;
    }

    if (isNonZeroComplex(this.re10, this.im10)) {
      omega.setComponents(this.re10, this.im10, this.re11, this.im11, this.re12, this.im12);
      v3.setComponents(this.re00, this.im00, this.re10, this.im10, this.re20, this.im20);
      return;
    }

    if (isNonZeroComplex(this.re11, this.im11)) {
      omega.setComponents(this.re10, this.im10, this.re11, this.im11, this.re12, this.im12);
      v3.setComponents(this.re01, this.im01, this.re11, this.im11, this.re21, this.im21);
      return;
    }

    if (isNonZeroComplex(this.re12, this.im12)) {
      omega.setComponents(this.re10, this.im10, this.re11, this.im11, this.re12, this.im12);
      v3.setComponents(this.re02, this.im02, this.re12, this.im12, this.re22, this.im22);
      return;
    }

    if (isNonZeroComplex(this.re20, this.im20)) {
      omega.setComponents(this.re20, this.im20, this.re21, this.im21, this.re22, this.im22);
      v3.setComponents(this.re00, this.im00, this.re10, this.im10, this.re20, this.im20);
      return;
    }

    if (isNonZeroComplex(this.re21, this.im21)) {
      omega.setComponents(this.re20, this.im20, this.re21, this.im21, this.re22, this.im22);
      v3.setComponents(this.re01, this.im01, this.re11, this.im11, this.re21, this.im21);
      return;
    }

    if (isNonZeroComplex(this.re22, this.im22)) {
      omega.setComponents(this.re20, this.im20, this.re21, this.im21, this.re22, this.im22);
      v3.setComponents(this.re02, this.im02, this.re12, this.im12, this.re22, this.im22);
      return;
    }

    // When every entry is within 1e-10 of zero, both outputs are set to zero.
    omega.setZero();
    v3.setZero();
  }

  /**
   * Forms C^T times this times C in tmpMatrixD, where C is the antisymmetric matrix of omega. It
   * adds a root-scaled multiple of C through sqrt and splits the result into v and err with
   * decompose. this is not written. Both scratch matrices are static, and this method takes no
   * lock.
   */
  public void decomposeWith(Vec omega, Vec v, Vec err)
  {
    tmpMatrixC.setFromSkew(omega);

    // tmpMatrixC must keep its unscaled value until both multiplications are done, because the
    // sqrt call on the next line scales it.
    tmpMatrixD.set(tmpMatrixC).transpose().multiply(this).multiply(tmpMatrixC);

    tmpMatrixD.sqrt(tmpMatrixC);

    tmpMatrixD.decompose(v, err);
  }

  /**
   * Builds a vector from this matrix's setFromColumn2 value scaled by m's entry 00, and subtracts
   * the same built from m scaled by this matrix's entry 00. It halves the z part, rescales with
   * normalizeLargest and uses the result as the omega for decomposeWith on this. vecA and vecB
   * receive the two factors.
   */
  public void interpolate(ComplexMatrix3 m, Vec vecA, Vec vecB)
  {
    tmpVecB.setFromColumn2(this).multiplyByComplexParts(m.re00, m.im00);

    tmpVecC.setFromColumn2(m).multiplyByComplexParts(this.re00, this.im00);

    tmpVecB.subtract(tmpVecC);

    // Only the z component is halved; x and y keep their full difference.
    tmpVecB.realZ /= 2.0D;
    tmpVecB.imagZ /= 2.0D;

    tmpVecB.normalizeLargest();

    decomposeWith(tmpVecB, vecA, vecB);
  }

  /**
   * Passes four Complex values to setFromCubicRoots in the order A, B, C, D. B comes from
   * setMixedDeterminant(m, this) and C from setMixedDeterminant(this, m). Two values taken from
   * the roots each give a matrix c times this plus m, which goes through inverse and then
   * decompose. Each output is the normalized cross product of one vector from the first pair with
   * one from the second.
   */
  public void computeCorners(ComplexMatrix3 m, Vec p1F, Vec p1G, Vec p2F, Vec p2G)
  {
    tmpComplexA.setDeterminant(this);
    tmpComplexC.setMixedDeterminant(this, m);
    tmpComplexB.setMixedDeterminant(m, this);
    tmpComplexD.setDeterminant(m);

    tmpVecD.setFromCubicRoots(tmpComplexA, tmpComplexB, tmpComplexC, tmpComplexD);

    tmpComplexE.setFromVecProduct(tmpVecD, Vec.ones);

    // Copies this into scratch first, so neither this nor m is changed. The order of the steps
    // gives c times this plus m, not c times the sum.
    tmpMatrixE.set(this).multiplyComplex(tmpComplexE).add(m);

    tmpMatrixE.inverse();

    tmpMatrixE.decompose(tmpVecF, tmpVecE);

    tmpComplexE.setFromVecProduct(tmpVecD, Vec.swappedXZ);

    tmpMatrixE.set(this).multiplyComplex(tmpComplexE).add(m);

    tmpMatrixE.inverse();

    tmpMatrixE.decompose(tmpVecG, tmpVecH);

    // The first pair is (tmpVecF, tmpVecE) and the second is (tmpVecG, tmpVecH). The output names
    // put the first-pair vector before the second-pair vector: p1G is E cross G, and p2F is F
    // cross H.
    p1F.setCrossProduct(tmpVecF, tmpVecG).normalizeLength();
    p1G.setCrossProduct(tmpVecE, tmpVecG).normalizeLength();
    p2F.setCrossProduct(tmpVecF, tmpVecH).normalizeLength();
    p2G.setCrossProduct(tmpVecE, tmpVecH).normalizeLength();
  }

  /**
   * Sets this to q_m times n minus q_n times m. Here q_n is the quadratic form of n at v, the sum
   * of v_i * n_ij * v_j with no conjugation, and q_m is the same form for m. The form of the
   * result at v is therefore q_m*q_n - q_n*q_m = 0. this is written only at the end, so m or n may
   * be this.
   */
  public ComplexMatrix3 transformByMatrices(ComplexMatrix3 m, ComplexMatrix3 n, Vec v)
  {
    double vR0 = n.re00 * v.realX - n.im00 * v.imagX + n.re01 * v.realY - n.im01 * v.imagY + n.re02 * v.realZ - n.im02 * v.imagZ;

    double vR1 = n.re10 * v.realX - n.im10 * v.imagX + n.re11 * v.realY - n.im11 * v.imagY + n.re12 * v.realZ - n.im12 * v.imagZ;

    double vR2 = n.re20 * v.realX - n.im20 * v.imagX + n.re21 * v.realY - n.im21 * v.imagY + n.re22 * v.realZ - n.im22 * v.imagZ;

    double vI0 = n.re00 * v.imagX + n.im00 * v.realX + n.re01 * v.imagY + n.im01 * v.realY + n.re02 * v.imagZ + n.im02 * v.realZ;

    double vI1 = n.re10 * v.imagX + n.im10 * v.realX + n.re11 * v.imagY + n.im11 * v.realY + n.re12 * v.imagZ + n.im12 * v.realZ;

    double vI2 = n.re20 * v.imagX + n.im20 * v.realX + n.re21 * v.imagY + n.im21 * v.realY + n.re22 * v.imagZ + n.im22 * v.realZ;

    // vvR and vvI are q_n, the form of v with the vector n times v computed just above.
    double vvR = v.realX * vR0 - v.imagX * vI0 + v.realY * vR1 - v.imagY * vI1 + v.realZ * vR2 - v.imagZ * vI2;

    double vvI = v.realX * vI0 + v.imagX * vR0 + v.realY * vI1 + v.imagY * vR1 + v.realZ * vI2 + v.imagZ * vR2;

    vR0 = m.re00 * v.realX - m.im00 * v.imagX + m.re01 * v.realY - m.im01 * v.imagY + m.re02 * v.realZ - m.im02 * v.imagZ;

    vR1 = m.re10 * v.realX - m.im10 * v.imagX + m.re11 * v.realY - m.im11 * v.imagY + m.re12 * v.realZ - m.im12 * v.imagZ;

    vR2 = m.re20 * v.realX - m.im20 * v.imagX + m.re21 * v.realY - m.im21 * v.imagY + m.re22 * v.realZ - m.im22 * v.imagZ;

    vI0 = m.re00 * v.imagX + m.im00 * v.realX + m.re01 * v.imagY + m.im01 * v.realY + m.re02 * v.imagZ + m.im02 * v.realZ;

    vI1 = m.re10 * v.imagX + m.im10 * v.realX + m.re11 * v.imagY + m.im11 * v.realY + m.re12 * v.imagZ + m.im12 * v.realZ;

    vI2 = m.re20 * v.imagX + m.im20 * v.realX + m.re21 * v.imagY + m.im21 * v.realY + m.re22 * v.imagZ + m.im22 * v.realZ;

    double uvR = v.realX * vR0 - v.imagX * vI0 + v.realY * vR1 - v.imagY * vI1 + v.realZ * vR2 - v.imagZ * vI2;

    double uvI = v.realX * vI0 + v.imagX * vR0 + v.realY * vI1 + v.imagY * vR1 + v.realZ * vI2 + v.imagZ * vR2;

    // Each temporary whose name carries the digits in the opposite order still reads n and m at
    // the field being written. For example tmp10 uses n.re01 and is stored in re01, so no
    // transpose happens.
    double tmp00 = n.re00 * uvR - n.im00 * uvI - m.re00 * vvR + m.im00 * vvI;

    double tmp00I = n.re00 * uvI + n.im00 * uvR - m.re00 * vvI - m.im00 * vvR;

    double tmp10 = n.re01 * uvR - n.im01 * uvI - m.re01 * vvR + m.im01 * vvI;

    double tmp10I = n.re01 * uvI + n.im01 * uvR - m.re01 * vvI - m.im01 * vvR;

    double tmp20 = n.re02 * uvR - n.im02 * uvI - m.re02 * vvR + m.im02 * vvI;

    double tmp20I = n.re02 * uvI + n.im02 * uvR - m.re02 * vvI - m.im02 * vvR;

    double tmp01 = n.re10 * uvR - n.im10 * uvI - m.re10 * vvR + m.im10 * vvI;

    double tmp01I = n.re10 * uvI + n.im10 * uvR - m.re10 * vvI - m.im10 * vvR;

    double tmp11 = n.re11 * uvR - n.im11 * uvI - m.re11 * vvR + m.im11 * vvI;

    double tmp11I = n.re11 * uvI + n.im11 * uvR - m.re11 * vvI - m.im11 * vvR;

    double tmp21 = n.re12 * uvR - n.im12 * uvI - m.re12 * vvR + m.im12 * vvI;

    double tmp21I = n.re12 * uvI + n.im12 * uvR - m.re12 * vvI - m.im12 * vvR;

    double tmp02 = n.re20 * uvR - n.im20 * uvI - m.re20 * vvR + m.im20 * vvI;

    double tmp02I = n.re20 * uvI + n.im20 * uvR - m.re20 * vvI - m.im20 * vvR;

    double tmp12 = n.re21 * uvR - n.im21 * uvI - m.re21 * vvR + m.im21 * vvI;

    double tmp12I = n.re21 * uvI + n.im21 * uvR - m.re21 * vvI - m.im21 * vvR;

    double tmp22 = n.re22 * uvR - n.im22 * uvI - m.re22 * vvR + m.im22 * vvI;

    double tmp22I = n.re22 * uvI + n.im22 * uvR - m.re22 * vvI - m.im22 * vvR;

    this.re00 = tmp00;
    this.re10 = tmp01;
    this.re20 = tmp02;
    this.re01 = tmp10;
    this.re11 = tmp11;
    this.re21 = tmp12;
    this.re02 = tmp20;
    this.re12 = tmp21;
    this.re22 = tmp22;
    this.im00 = tmp00I;
    this.im10 = tmp01I;
    this.im20 = tmp02I;
    this.im01 = tmp10I;
    this.im11 = tmp11I;
    this.im21 = tmp12I;
    this.im02 = tmp20I;
    this.im12 = tmp21I;
    this.im22 = tmp22I;

    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Multiplies every entry by c. Each entry's old real and imaginary parts are read into locals
   * before either part is written. For example 1+2i times i gives -2+i.
   */
  public ComplexMatrix3 multiplyComplex(Complex c) {
    double tmpRe = this.re00 * c.re - this.im00 * c.im;
    double tmpIm = this.re00 * c.im + this.im00 * c.re;
    this.re00 = tmpRe;
    this.im00 = tmpIm;

    tmpRe = this.re01 * c.re - this.im01 * c.im;
    tmpIm = this.re01 * c.im + this.im01 * c.re;
    this.re01 = tmpRe;
    this.im01 = tmpIm;

    tmpRe = this.re02 * c.re - this.im02 * c.im;
    tmpIm = this.re02 * c.im + this.im02 * c.re;
    this.re02 = tmpRe;
    this.im02 = tmpIm;

    tmpRe = this.re10 * c.re - this.im10 * c.im;
    tmpIm = this.re10 * c.im + this.im10 * c.re;
    this.re10 = tmpRe;
    this.im10 = tmpIm;

    tmpRe = this.re11 * c.re - this.im11 * c.im;
    tmpIm = this.re11 * c.im + this.im11 * c.re;
    this.re11 = tmpRe;
    this.im11 = tmpIm;

    tmpRe = this.re12 * c.re - this.im12 * c.im;
    tmpIm = this.re12 * c.im + this.im12 * c.re;
    this.re12 = tmpRe;
    this.im12 = tmpIm;

    tmpRe = this.re20 * c.re - this.im20 * c.im;
    tmpIm = this.re20 * c.im + this.im20 * c.re;
    this.re20 = tmpRe;
    this.im20 = tmpIm;

    tmpRe = this.re21 * c.re - this.im21 * c.im;
    tmpIm = this.re21 * c.im + this.im21 * c.re;
    this.re21 = tmpRe;
    this.im21 = tmpIm;

    tmpRe = this.re22 * c.re - this.im22 * c.im;
    tmpIm = this.re22 * c.im + this.im22 * c.re;
    this.re22 = tmpRe;
    this.im22 = tmpIm;

    this.unitFlag = equalsMatrix(IDENTITY); return this;
  }

  /**
   * Same as multiplyComplex, with the multiplier given as real part a and imaginary part b rather
   * than as a Complex.
   */
  public ComplexMatrix3 multiplyByComplex(double a, double b) {
    double m00a = this.re00 * a - this.im00 * b;
    double m00b = this.re00 * b + this.im00 * a;
    this.re00 = m00a;
    this.im00 = m00b;

    m00a = this.re01 * a - this.im01 * b;
    m00b = this.re01 * b + this.im01 * a;
    this.re01 = m00a;
    this.im01 = m00b;

    m00a = this.re02 * a - this.im02 * b;
    m00b = this.re02 * b + this.im02 * a;
    this.re02 = m00a;
    this.im02 = m00b;

    m00a = this.re10 * a - this.im10 * b;
    m00b = this.re10 * b + this.im10 * a;
    this.re10 = m00a;
    this.im10 = m00b;

    m00a = this.re11 * a - this.im11 * b;
    m00b = this.re11 * b + this.im11 * a;
    this.re11 = m00a;
    this.im11 = m00b;

    m00a = this.re12 * a - this.im12 * b;
    m00b = this.re12 * b + this.im12 * a;
    this.re12 = m00a;
    this.im12 = m00b;

    m00a = this.re20 * a - this.im20 * b;
    m00b = this.re20 * b + this.im20 * a;
    this.re20 = m00a;
    this.im20 = m00b;

    m00a = this.re21 * a - this.im21 * b;
    m00b = this.re21 * b + this.im21 * a;
    this.re21 = m00a;
    this.im21 = m00b;

    m00a = this.re22 * a - this.im22 * b;
    m00b = this.re22 * b + this.im22 * a;
    this.re22 = m00a;
    this.im22 = m00b;

    this.unitFlag = equalsMatrix(IDENTITY); return this;
  }

  /**
   * Multiplies all eighteen parts by a real factor. A factor of -1 negates the matrix, and 0
   * zeroes it but keeps invalidFlag.
   */
  public ComplexMatrix3 scale(double factor)
  {
    this.re00 *= factor;
    this.re01 *= factor;
    this.re02 *= factor;
    this.re10 *= factor;
    this.re11 *= factor;
    this.re12 *= factor;
    this.re20 *= factor;
    this.re21 *= factor;
    this.re22 *= factor;
    this.im00 *= factor;
    this.im01 *= factor;
    this.im02 *= factor;
    this.im10 *= factor;
    this.im11 *= factor;
    this.im12 *= factor;
    this.im20 *= factor;
    this.im21 *= factor;
    this.im22 *= factor;
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  public String toPlainText()
  {
    return emptyText();
  }

  public static String emptyText() {
    return "[]";
  }

  /**
   * Does not change this matrix. It builds cubic coefficients and writes the three values read
   * back from solveCubic into L1, L2 and L3. The complex determinant is put together from
   * determinant(), which gives the real part, and a1, which is the imaginary part of the same
   * six-term expansion.
   */
  public void setToEigenvectors(Complex L1, Complex L2, Complex L3)
  {
    double det = determinant();

    double a1 = -this.im00 * this.im11 * this.im22 + this.im00 * this.re11 * this.re22 + this.re00 * this.re11 * this.im22 + this.re00 * this.im11 * this.re22
        - this.im02 * this.im10 * this.im21 + this.im02 * this.re10 * this.re21 + this.re02 * this.re10 * this.im21 + this.re02 * this.im10 * this.re21
        - this.im01 * this.im12 * this.im20 + this.im01 * this.re12 * this.re20 + this.re01 * this.re12 * this.im20 + this.re01 * this.im12 * this.re20
        + this.im00 * this.im12 * this.im21 - this.im00 * this.re12 * this.re21 - this.re00 * this.re12 * this.im21 - this.re00 * this.im12 * this.re21
        + this.im02 * this.im11 * this.im20 - this.im02 * this.re11 * this.re20 - this.re02 * this.re11 * this.im20 - this.re02 * this.im11 * this.re20
        + this.im01 * this.im10 * this.im22 - this.im01 * this.re10 * this.re22 - this.re01 * this.re10 * this.im22 - this.re01 * this.im10 * this.re22;

    // Mixed determinant of minus the identity with this matrix, used as the third cubic
    // coefficient.
    tmpComplexF.setMixedDeterminant(DIAG_NEG_ONE, this);

    double a2r = re00 + re11 + re22;
    double a2i = im00 + im11 + im22;

    double a3r = tmpComplexF.re;
    double a3i = tmpComplexF.im;
    double a4r = det;
    double a4i = a1;
    // The coefficients are passed as real/imaginary pairs: leading -1+0i, then the trace, then the
    // mixed-determinant value, then the determinant. The leading term, trace and determinant match
    // those of det(A - lambda*I).
    tmpVecI.solveCubic(-1.0D, 0.0D, a2r, a2i, a3r, a3i, a4r, a4i);

    // The same root vector is read out three times through setFromVecProduct with Vec.ones,
    // Vec.swappedXZ and Vec.swappedZX.
    L1.setFromVecProduct(tmpVecI, Vec.ones);
    L2.setFromVecProduct(tmpVecI, Vec.swappedXZ);
    L3.setFromVecProduct(tmpVecI, Vec.swappedZX);
  }

  /**
   * Real part only of the complex determinant, expanded term by term from products of three
   * complex entries. diag(2, 3, 4) gives 24, and i times the identity gives Re(i cubed) = 0.
   */
  public double determinant() {
    return re00 * re11 * re22 - im00 * im11 * re22 - im00 * re11 * im22 - re00 * im11 * im22
        + re02 * re10 * re21 - im02 * im10 * re21 - im02 * re10 * im21 - re02 * im10 * im21
        + re01 * re12 * re20 - im01 * im12 * re20 - im01 * re12 * im20 - re01 * im12 * im20
        - re00 * re12 * re21 + im00 * im12 * re21 + im00 * re12 * im21 + re00 * im12 * im21
        - re02 * re11 * re20 + im02 * im11 * re20 + im02 * re11 * im20 + re02 * im11 * im20
        - re01 * re10 * re22 + im01 * im10 * re22 + im01 * re10 * im22 + re01 * im10 * im22;
  }

  /**
   * Clears invalidFlag, then divides every entry by the Complex chosen by setLargestNorm, by
   * inverting it and multiplying it in. If that value is zero, the entries are left as they were.
   * Unlike invertOrZero, this method does not lock tmpComplex.
   */
  public ComplexMatrix3 normalize()
  {
    this.invalidFlag = 0;
    tmpComplex.setLargestNorm(this);
    if (!tmpComplex.isZero()) {
      tmpComplex.invert();
      multiplyComplex(tmpComplex);
    }

    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Returns false and zeroes every entry with invalidFlag set to 1 when srcFlag is nonzero or the
   * value from setLargestNorm is tiny. Otherwise it divides every entry by that value and returns
   * true. Zeroing is followed by the identity test, so unitFlag ends up false.
   */
  public boolean invertOrZero(int srcFlag)
  {
    this.invalidFlag = 0;
    synchronized (tmpComplex) {
      tmpComplex.setLargestNorm(this);
      // Compares the squared magnitude with 1e-18, so any value smaller than 1e-9 in modulus
      // counts as zero.
      if ((srcFlag != 0) || (tmpComplex.re * tmpComplex.re + tmpComplex.im * tmpComplex.im < 1.0E-18D))
      {
        this.re00 = 0.0D;
        this.re10 = 0.0D;
        this.re20 = 0.0D;
        this.re01 = 0.0D;
        this.re11 = 0.0D;
        this.re21 = 0.0D;
        this.re02 = 0.0D;
        this.re12 = 0.0D;
        this.re22 = 0.0D;
        this.im00 = 0.0D;
        this.im10 = 0.0D;
        this.im20 = 0.0D;
        this.im01 = 0.0D;
        this.im11 = 0.0D;
        this.im21 = 0.0D;
        this.im02 = 0.0D;
        this.im12 = 0.0D;
        this.im22 = 0.0D;
        this.invalidFlag = 1;
        this.unitFlag = equalsMatrix(IDENTITY);
        this.unitFlag = equalsMatrix(IDENTITY);
        return false;
      }

      tmpComplex.invert();
      multiplyComplex(tmpComplex);
    }
    this.unitFlag = equalsMatrix(IDENTITY);
    return true;
  }

  /**
   * Tests the complex minor of entries 00, 11, 01, 10: its imaginary part must lie strictly within
   * 1e-10 of zero and its real part must be above 0. With re00 = 2, re11 = 3 and re01 = re10 = 1,
   * the minor is 5, so the result is true.
   */
  public boolean isPositive()
  {
    double detR = this.re00 * this.re11 - this.im00 * this.im11 - (this.re01 * this.re10 - this.im01 * this.im10);

    double detI = this.re00 * this.im11 + this.im00 * this.re11 - (this.re01 * this.im10 + this.im01 * this.re10);

    if ((detI < 1.0E-10D) && (detI > -1.0E-10D) && (detR > 0.0D)) {
      return true;
    }
    return false;
  }

  public boolean isStrictlyPositive()
  {
    double detR = this.re00 * this.re11 - this.im00 * this.im11 - (this.re01 * this.re10 - this.im01 * this.im10);

    double detI = this.re00 * this.im11 + this.im00 * this.re11 - (this.re01 * this.im10 + this.im01 * this.re10);

    // Same test as isPositive, with the real part required to exceed 1e-14 instead of 0.
    if ((detI < 1.0E-10D) && (detI > -1.0E-10D) && (detR > 1.0E-14D)) {
      return true;
    }
    return false;
  }

  public boolean isStrictlyNegative()
  {
    double detR = this.re00 * this.re11 - this.im00 * this.im11 - (this.re01 * this.re10 - this.im01 * this.im10);

    double detI = this.re00 * this.im11 + this.im00 * this.re11 - (this.re01 * this.im10 + this.im01 * this.re10);

    // Mirror of isStrictlyPositive, with the real part required to be below -1e-14.
    if ((detI < 1.0E-10D) && (detI > -1.0E-10D) && (detR < -1.0E-14D)) {
      return true;
    }
    return false;
  }

  /**
   * A part exactly equal to plus or minus 1e-10 still counts as zero. NaN fails every comparison,
   * so a NaN entry also counts as zero.
   */
  private static boolean isNonZeroComplex(double real, double im)
  {
    if ((real > 1.0E-10D) || (real < -1.0E-10D) || (im > 1.0E-10D) || (im < -1.0E-10D))
    {
      return true;
    }
    return false;
  }

  /**
   * With a(x) the setFromMatrixVec value for this and b(x) the one for test, it checks whether
   * a(x) times b(y) minus b(x) times a(y) is near zero, for one pair of random vectors and then
   * another. The check holds whenever b's values are a fixed multiple of a's. Results depend on
   * randomize.
   */
  public boolean isSimilarTo(ComplexMatrix3 test)
  {
    // Four locks are taken in a fixed order. Any other code that locks these objects must use the
    // same order.
    synchronized (tmpVecJ) {
      synchronized (tmpComplexG) {
        synchronized (tmpComplexH) {
          synchronized (tmpComplexI) {
            tmpVecJ.randomize();
            tmpComplexG.setFromMatrixVec(this, tmpVecJ);
            tmpComplexH.setFromMatrixVec(test, tmpVecJ);

            tmpVecJ.randomize();
            tmpComplexI.setFromMatrixVec(this, tmpVecJ);
            tmpComplexH.multiply(tmpComplexI);
            tmpComplexI.setFromMatrixVec(test, tmpVecJ);

            // tmpComplexH already holds b(x) times a(y), so this line leaves a(x) times b(y) minus
            // b(x) times a(y) in tmpComplexG.
            tmpComplexG.multiply(tmpComplexI).subtract(tmpComplexH);
            if (!tmpComplexG.isNearZero()) {
              return false;
            }
            tmpVecJ.randomize();
            tmpComplexG.setFromMatrixVec(this, tmpVecJ);
            tmpComplexH.setFromMatrixVec(test, tmpVecJ);

            tmpVecJ.randomize();
            tmpComplexI.setFromMatrixVec(this, tmpVecJ);
            tmpComplexH.multiply(tmpComplexI);
            tmpComplexI.setFromMatrixVec(test, tmpVecJ);

            tmpComplexG.multiply(tmpComplexI).subtract(tmpComplexH);
            if (!tmpComplexG.isNearZero()) {
              return false;
            }
            return true;
          }
        }
      }
    }
  }

  /**
   * Sets this to the adjugate of m, the transpose of its cofactor matrix, so that adjugate times m
   * equals det(m) times the identity. Every value is computed before any field is written, so m
   * may be this. For diag(2, 3, 4) the result is diag(12, 8, 6).
   */
  public ComplexMatrix3 setCofactors(ComplexMatrix3 m)
  {
    double o00 = m.re11 * m.re22 - m.im11 * m.im22 - m.re12 * m.re21 + m.im12 * m.im21;

    // The locals ending in 1 or 3 hold imaginary parts; for example o01 is the imaginary part of
    // o00.
    double o01 = m.re11 * m.im22 + m.im11 * m.re22 - m.re12 * m.im21 - m.im12 * m.re21;

    double o10 = m.re12 * m.re20 - m.im12 * m.im20 - m.re10 * m.re22 + m.im10 * m.im22;

    double o11 = m.re12 * m.im20 + m.im12 * m.re20 - m.re10 * m.im22 - m.im10 * m.re22;

    double o20 = m.re10 * m.re21 - m.im10 * m.im21 - m.re11 * m.re20 + m.im11 * m.im20;

    double o21 = m.re10 * m.im21 + m.im10 * m.re21 - m.re11 * m.im20 - m.im11 * m.re20;

    double o02 = m.re21 * m.re02 - m.im21 * m.im02 - m.re22 * m.re01 + m.im22 * m.im01;

    double o03 = m.re21 * m.im02 + m.im21 * m.re02 - m.re22 * m.im01 - m.im22 * m.re01;

    double o12 = m.re22 * m.re00 - m.im22 * m.im00 - m.re20 * m.re02 + m.im20 * m.im02;

    double o13 = m.re22 * m.im00 + m.im22 * m.re00 - m.re20 * m.im02 - m.im20 * m.re02;

    double o22 = m.re20 * m.re01 - m.im20 * m.im01 - m.re21 * m.re00 + m.im21 * m.im00;

    double o23 = m.re20 * m.im01 + m.im20 * m.re01 - m.re21 * m.im00 - m.im21 * m.re00;

    double r00 = m.re01 * m.re12 - m.im01 * m.im12 - m.re02 * m.re11 + m.im02 * m.im11;

    double r01 = m.re01 * m.im12 + m.im01 * m.re12 - m.re02 * m.im11 - m.im02 * m.re11;

    double r10 = m.re02 * m.re10 - m.im02 * m.im10 - m.re00 * m.re12 + m.im00 * m.im12;

    double r11 = m.re02 * m.im10 + m.im02 * m.re10 - m.re00 * m.im12 - m.im00 * m.re12;

    double r20 = m.re00 * m.re11 - m.im00 * m.im11 - m.re01 * m.re10 + m.im01 * m.im10;

    double r21 = m.re00 * m.im11 + m.im00 * m.re11 - m.re01 * m.im10 - m.im01 * m.re10;

    this.re00 = o00;
    this.im00 = o01;
    this.re01 = o10;
    this.im01 = o11;
    this.re02 = o20;
    this.im02 = o21;
    this.re10 = o02;
    this.im10 = o03;
    this.re11 = o12;
    this.im11 = o13;
    this.re12 = o22;
    this.im12 = o23;
    this.re20 = r00;
    this.im20 = r01;
    this.re21 = r10;
    this.im21 = r11;
    this.re22 = r20;
    this.im22 = r21;
    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Swaps the same three mirror pairs as transpose and has the same effect on the entries.
   */
  public ComplexMatrix3 swapAcrossDiagonal()
  {
    double tmp = this.re10;
    double tmpI = this.im10;
    double tmp2 = this.re20;
    double tmpI2 = this.im20;
    this.re10 = this.re01;
    this.im10 = this.im01;
    this.re20 = this.re02;
    this.im20 = this.im02;
    this.re01 = tmp;
    this.im01 = tmpI;
    this.re02 = tmp2;
    this.im02 = tmpI2;

    tmp = this.re12;
    tmpI = this.im12;
    double re = this.re21;
    double im = this.im21;
    this.re12 = re;
    this.im12 = im;
    this.re21 = tmp;
    this.im21 = tmpI;

    this.unitFlag = equalsMatrix(IDENTITY);
    return this;
  }

  /**
   * Writes six real values and fixes re02, re12 and re22 at 1, so every triple sharing a first
   * digit ends in 1. All imaginary parts become 0, and invalidFlag is left as it was.
   */
  public void setFromElements(double re00, double re01, double re10, double re11, double re20, double re21)
  {
    this.re00 = re00;
    this.im00 = 0.0D;
    this.re01 = re01;
    this.im01 = 0.0D;
    this.re02 = 1.0D;
    this.im02 = 0.0D;
    this.re10 = re10;
    this.im10 = 0.0D;
    this.re11 = re11;
    this.im11 = 0.0D;
    this.re12 = 1.0D;
    this.im12 = 0.0D;
    this.re20 = re20;
    this.im20 = 0.0D;
    this.re21 = re21;
    this.im21 = 0.0D;
    this.re22 = 1.0D;
    this.im22 = 0.0D;
    this.unitFlag = equalsMatrix(IDENTITY);
  }

  /**
   * Takes the leading 2x2 minor (rows and columns 0, 1), cubes it, and divides twice by the value
   * from setDeterminant. True only when the quotient is near real and negative.
   */
  public boolean isHyperbolic()
  {
    // minor is the same object as tmpComplexJ, so these assignments load tmpComplexJ.
    Complex minor = tmpComplexJ;
    minor.re = (this.re00 * this.re11 - this.im00 * this.im11 - this.re01 * this.re10 + this.im01 * this.im10);

    minor.im = (this.im00 * this.re11 + this.re00 * this.im11 - this.im01 * this.re10 - this.re01 * this.im10);

    // A copy is needed because multiplying tmpComplexJ by itself would square it at each step.
    // Multiplying by the unchanged copy twice gives the cube.
    tmpComplexK.assign(tmpComplexJ);
    tmpComplexJ.multiply(tmpComplexK).multiply(tmpComplexK);

    tmpComplexK.setDeterminant(this);
    tmpComplexJ.dividedBy(tmpComplexK).dividedBy(tmpComplexK);

    if ((tmpComplexJ.isNearReal()) && (tmpComplexJ.re < 0.0D)) {
      return true;
    }
    return false;
  }

  public String describe(ExpressionFormatter f)
  {
    return emptyText();
  }

  /**
   * Writes the rows in the same layout as toString, entries sharing a second digit on one line.
   * Every row ends with a LaTeX row break, the last one included.
   */
  public String toLatex() {
    StringBuilder s = new StringBuilder();
    s.append("\\begin{pmatrix}");
    s.append(formatLatexRow(this.re00, this.im00, this.re10, this.im10, this.re20, this.im20));

    s.append(formatLatexRow(this.re01, this.im01, this.re11, this.im11, this.re21, this.im21));

    s.append(formatLatexRow(this.re02, this.im02, this.re12, this.im12, this.re22, this.im22));

    s.append("\\end{pmatrix}");
    return s.toString();
  }

  /**
   * Each entry is rendered by Complex.formatPlainParts and separated by " & ".
   */
  private static String formatLatexRow(double re0, double im0, double re1, double im1, double re2, double im2)
  {
    return Complex.formatPlainParts(re0, im0) + " & " + Complex.formatPlainParts(re1, im1) + " & " + Complex.formatPlainParts(re2, im2) + "\\\\";
  }

  public int getType()
  {
    return 5;
  }

  /**
   * Negates every entry with exactly one index equal to 1, which is D times this times D with D =
   * diag(1, -1, 1). Entry 11 keeps its sign because both of its indices are 1.
   */
  public ComplexMatrix3 flipYAxis()
  {
    this.re01 = (-this.re01);
    this.im01 = (-this.im01);
    this.re10 = (-this.re10);
    this.im10 = (-this.im10);
    this.re12 = (-this.re12);
    this.im12 = (-this.im12);
    this.re21 = (-this.re21);
    this.im21 = (-this.im21);
    return this;
  }

  public double getDegree()
  {
    return 0.0D;
  }

  public MathValue asPoint()
  {
    return this;
  }

  /**
   * Returns a fresh all-zero matrix; none of this matrix's entries are carried over.
   */
  public ValueAccessor snapshot()
  {
    return new ComplexMatrix3();
  }

  /**
   * Copies through copyFrom, and so through set, giving an independent matrix with the same
   * entries and flag.
   */
  public ComplexMatrix3 copy()
  {
    ComplexMatrix3 result = new ComplexMatrix3();
    result.copyFrom(this);
    return result;
  }

  public boolean equalsGeometry(MathValue other)
  {
    return false;
  }

  public boolean isFixed()
  {
    return false;
  }

  public boolean isNull()
  {
    return false;
  }

  public boolean isVisible()
  {
    return false;
  }

  public boolean isValid()
  {
    return true;
  }

  // True unless every entry lies within 1e-10 of zero.
  public boolean isNotNearZero()
  {
    // A NaN in any part fails its range test, so a matrix holding NaN is reported as not near
    // zero.
    if ((this.im00 > -1.0E-10D) && (this.im00 < 1.0E-10D) && (this.im01 > -1.0E-10D) && (this.im01 < 1.0E-10D) && (this.im02 > -1.0E-10D) && (this.im02 < 1.0E-10D) && (this.im10 > -1.0E-10D) && (this.im10 < 1.0E-10D) && (this.im11 > -1.0E-10D) && (this.im11 < 1.0E-10D) && (this.im12 > -1.0E-10D) && (this.im12 < 1.0E-10D) && (this.im20 > -1.0E-10D) && (this.im20 < 1.0E-10D) && (this.im21 > -1.0E-10D) && (this.im21 < 1.0E-10D) && (this.im22 > -1.0E-10D) && (this.im22 < 1.0E-10D) && (this.re00 > -1.0E-10D) && (this.re00 < 1.0E-10D) && (this.re01 > -1.0E-10D) && (this.re01 < 1.0E-10D) && (this.re02 > -1.0E-10D) && (this.re02 < 1.0E-10D) && (this.re10 > -1.0E-10D) && (this.re10 < 1.0E-10D) && (this.re11 > -1.0E-10D) && (this.re11 < 1.0E-10D) && (this.re12 > -1.0E-10D) && (this.re12 < 1.0E-10D) && (this.re20 > -1.0E-10D) && (this.re20 < 1.0E-10D) && (this.re21 > -1.0E-10D) && (this.re21 < 1.0E-10D) && (this.re22 > -1.0E-10D) && (this.re22 < 1.0E-10D))
    {
      return false;
    }
    return true;
  }

  public MathValue copyAsPoint()
  {
    return copy();
  }

  public void transformBy(Vec v)
  {
  }

  /**
   * Each inner list holds the entries that share a first digit: the first list is 00, 01, 02.
   * toString and toLatex group by the second digit instead. Every value is a new Complex, so the
   * list does not share state with this matrix.
   */
  public ValueList toFormulaMatrix()
  {
    ValueList mat = new ValueList();
    ValueList row0 = new ValueList();
    Complex value0 = new Complex(this.re00, this.im00);
    Complex value1 = new Complex(this.re01, this.im01);
    Complex value2 = new Complex(this.re02, this.im02);
    row0.add(value0);
    row0.add(value1);
    row0.add(value2);
    mat.add(row0);
    ValueList row1 = new ValueList();
    value0 = new Complex(this.re10, this.im10);
    value1 = new Complex(this.re11, this.im11);
    value2 = new Complex(this.re12, this.im12);
    row1.add(value0);
    row1.add(value1);
    row1.add(value2);
    mat.add(row1);
    ValueList row2 = new ValueList();
    value0 = new Complex(this.re20, this.im20);
    value1 = new Complex(this.re21, this.im21);
    value2 = new Complex(this.re22, this.im22);
    row2.add(value0);
    row2.add(value1);
    row2.add(value2);
    mat.add(row2);
    return mat;
  }

  public void afterRestore()
  {
  }
}
