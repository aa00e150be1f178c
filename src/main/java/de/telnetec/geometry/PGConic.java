/*
 * Holds a conic as a 3x3 complex matrix and exposes it to the inspector and to formula attributes.
 * The codes are center 11, radius 5, size 27 and matrix 18, and getAttributeIndex maps names to
 * them. The flags set by setGeometry choose how the radius and center are computed.
 * getTransformedMatrix fills the shared tempMatrix, so each read reuses one object. writeState and
 * readState add and remove the matrix in matching order. isZeroMatrix records how the matrix
 * changed between successive checks.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.ConicParabolaPL;
import de.telnetec.controls.Defaults;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Application;

import java.util.Vector;

@Application
public class PGConic extends StyledPGElement {
  /**
   * setGeometry writes elliptic, euclidean, hyperbolic and euclideanMode. It never writes
   * parabolic, which projectToVec reads to take the focus of a ConicParabolaPL algorithm.
   */
  public boolean elliptic;
  public boolean euclidean;
  public boolean parabolic;
  public boolean hyperbolic;
  public boolean euclideanMode;
  /** Whether the matrix was zero at the last check, and whether it has become non-zero since. */
  private boolean zeroMatrix, reappeared;

  public PGConic(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public void applyStyle(Defaults defaults) {
    appearance = defaults.createFillStyle();
  }

  public ComplexMatrix3 conicMatrix = new ComplexMatrix3();

  @Override
  public final boolean isSelectable() {
    return true;
  }

  private Vector<Attribute> inspectorList;

  @Override
  public final Vector<Attribute> getAttributes() {
    // Built once per instance and cached, so the list reflects super.getAttributes() as it was on
    // the first call.
    if (inspectorList == null) {
      inspectorList = new Vector<Attribute>();
      inspectorList.addAll(super.getAttributes());
      inspectorList.add(PGLine.dashOption);
      inspectorList.add(PGLine.dashStyle);
      inspectorList.add(Attribute.COLOR);
      inspectorList.add(Attribute.ALPHA);
      inspectorList.add(Attribute.FILL);
      inspectorList.add(Attribute.FILL_ALPHA);
      inspectorList.add(Attribute.SIZE);
      inspectorList.add(gridOption);
    }
    return inspectorList;
  }

  @Override
  public final void setAttributeValue(Attribute attr, AttributeValue av) throws InspectorException {
    // The update runs before the switch, for every attribute, including those handed to super.
    algorithm.update();

    switch (attr.getId()) {
    case 323:
      String bs = av.asString();
      // Only the first five dash names are searched; the index of the match becomes
      // appearance.labelPosition, and a name with no match leaves it unchanged.
      for (int i = 0; i < 5; i++) {
        if (PGLine.dashNames[i].equals(bs)) {
          appearance.labelPosition = i;
          break;
        }
      }
      break;
    default:
      super.setAttributeValue(attr, av);
    }
  }

  @Override
  public final Object getAttributeValue(Attribute a) {
    switch (a.getId()) {
    case 323:
      return PGLine.dashNames[appearance.labelPosition];
    default:
      return super.getAttributeValue(a);
    }
  }

  @Override
  public final int getAttributeIndex(String bs) {
    // These codes are the type numbers that getAttribute and setAttribute switch on.
    if (bs.equals("size")) {
      return 27;
    } else if (bs.equals("radius")) {
      return 5;
    } else if (bs.equals("matrix")) {
      return 18;
    } else if (bs.equals("center")) {
      return 11;
    } else {
      return super.getAttributeIndex(bs);
    }
  }

  private ComplexMatrix3 tempMatrix = new ComplexMatrix3();

  /**
   * The result is the shared tempMatrix, so a caller that keeps it sees it overwritten by the next
   * call.
   */
  private ComplexMatrix3 getTransformedMatrix() {
    tempMatrix.set(conicMatrix);
    if (algorithm.getBasis() != null) {
      algorithm.getBasis().transformConic(tempMatrix);
    }
    // Flip the sign of the xy and yz entries
    tempMatrix.re01 = -tempMatrix.re01;
    tempMatrix.im01 = -tempMatrix.im01;
    tempMatrix.re10 = -tempMatrix.re10;
    tempMatrix.im10 = -tempMatrix.im10;
    tempMatrix.re12 = -tempMatrix.re12;
    tempMatrix.im12 = -tempMatrix.im12;
    tempMatrix.re21 = -tempMatrix.re21;
    tempMatrix.im21 = -tempMatrix.im21;

    return tempMatrix;
  }

  @Override
  public final MathValue getAttribute(int type) {
    switch (type) {
    case 11:
      Vec v = new Vec(0,0,0);
      Vec2 euc = new Vec2();

      tempMatrix.set(getTransformedMatrix());

      // The center is always found with the Euclidean construction on the transformed matrix, then
      // normalized by z; its real and imaginary x and y parts form the returned list.
      Construction3.EUCLIDEAN.pointOf(tempMatrix, v);

      v.normalizeZ();

      if (algorithm.getBasis() == null) {
        euc.set(v.realX, v.imagX, v.realY, v.imagY);
      } else {
        euc.set(v.realX, v.imagX, v.realY, v.imagY);
      }
      return euc.toList();
    case 5:
      // Euclidean geometry takes the squared radius from the style on the transformed matrix and
      // returns its complex square root.
      if (euclidean) {
        Complex radius = new Complex();
        tempMatrix.set(getTransformedMatrix());
        algorithm.getStyle().squaredRadius(tempMatrix, radius);
        radius.sqrt();
        return radius;
      } else if ((hyperbolic && algorithm.getStyle() == Construction3.HYPERBOLIC)
          || (elliptic && algorithm.getStyle() == Construction3.ELLIPTIC)) {
        // Hyperbolic or elliptic geometry measures the squared distance, on the untransformed
        // matrix, from the vector produced by applyInverse to the style's point of the conic, and
        // returns it without a square root.
        final Complex sqRadius = new Complex();
        Vec midPoint = new Vec(0, 0, 0);
        midPoint.applyInverse(conicMatrix);
        Vec center = new Vec(0, 0, 0);
        algorithm.getStyle().pointOf(conicMatrix, center);
        algorithm.getStyle().squaredDistance(midPoint, center, sqRadius);

        // An imaginary part within 1e-10 of -π or +π is set to 0, so 3.14159265359 becomes 0; the
        // real part is kept.
        if (sqRadius.im + Math.PI > -1.0e-10 && sqRadius.im + Math.PI < 1.0e-10) {
          sqRadius.im = 0;
        }
        if (sqRadius.im - Math.PI > -1.0e-10 && sqRadius.im - Math.PI < 1.0e-10) {
          sqRadius.im = 0;
        }
        return sqRadius;
      } else {
        // Any other geometry yields the placeholder.
        return Placeholder.INSTANCE;
      }
    case 27:
      return new Complex(appearance.getPointSize());
    case 18:
      tempMatrix.set(getTransformedMatrix());
      return tempMatrix.toFormulaMatrix();
    default:
      return super.getAttribute(type);
    }
  }

  @Override
  public final void setAttribute(int type, MathValue d, Construction2 c2) {
    switch (type) {
    case 5:
      // Only a complex value with a CircleByRadius algorithm moves anything; the point dragged to
      // is the center shifted by the radius along x. For example, center (2, 3, 1) and radius 1.5
      // give (3.5, 3, 1) before normalizeLargest. With a basis, the center comes from the
      // transformed matrix and applyOrigin maps the point back.
      if (d != null && algorithm instanceof CircleByRadius && d.getType() == COMPLEX) {
        Complex radius = (Complex) d;
        if (algorithm.getBasis() == null) {
          projectToVec(scratchVec);
          scratchVec.normalizeZ();
          scratchVec.setComponents(scratchVec.realX + radius.re, scratchVec.imagX + radius.im, scratchVec.realY, scratchVec.imagY, scratchVec.realZ, scratchVec.imagZ);
        } else {
          tempMatrix.set(getTransformedMatrix());
          Construction3.EUCLIDEAN.pointOf(tempMatrix, scratchVec);
          scratchVec.normalizeZ();
          scratchVec.setComponents(scratchVec.realX + radius.re, scratchVec.imagX + radius.im, scratchVec.realY, scratchVec.imagY, scratchVec.realZ, scratchVec.imagZ);
          algorithm.getBasis().applyOrigin(scratchVec);
        }
        scratchVec.normalizeLargest();
        c2.dragElement(this, scratchVec);
        break;
      }
      break;
    case 27:
      if (d.getType() == COMPLEX) {
        // Clamped to 0..20 after truncation: 25.7 gives 20 and -3 gives 0.
        int pointSize = Math.min(Math.max((int) ((Complex) d).re, 0), 20);
        appearance.pointSize = pointSize;
      }
      break;
    default:
      super.setAttribute(type, d, c2);
    }
  }

  /**
   * One vector reused by every radius drag.
   */
  private Vec scratchVec = new Vec(0, 0, 0);

  @Override
  public String setAppearance(Complex first, Complex second, Complex third, Complex fourth, Complex fifth, Complex sixth, Bool firstFlag, Bool secondFlag) {
    // While Dispatcher.globalFlag is set, the fourth value reaching super is always zero.
    if (Dispatcher.globalFlag) {
      fourth = Complex.ZERO;
    }
    String result = super.setAppearance(first, second, third, fourth, fifth, sixth, firstFlag, secondFlag);
    return result;

  }

  @Override
  public final boolean isZeroMatrix() {
    // reappeared ends true only when the previous check found the matrix zero, this one finds it
    // non-zero, and fill opacity exceeds 0.01.
    reappeared = zeroMatrix;
    // Both the real and the imaginary parts are tested, each against the open bound of 1e-6.
    boolean nullMatrix = conicMatrix.im00 > -1.0E-6 && conicMatrix.im00 < 1.0E-6 && conicMatrix.im01 > -1.0E-6 && conicMatrix.im01 < 1.0E-6
        && conicMatrix.im02 > -1.0E-6 && conicMatrix.im02 < 1.0E-6 && conicMatrix.im10 > -1.0E-6 && conicMatrix.im10 < 1.0E-6 && conicMatrix.im11 > -1.0E-6
        && conicMatrix.im11 < 1.0E-6 && conicMatrix.im12 > -1.0E-6 && conicMatrix.im12 < 1.0E-6 && conicMatrix.im20 > -1.0E-6 && conicMatrix.im20 < 1.0E-6
        && conicMatrix.im21 > -1.0E-6 && conicMatrix.im21 < 1.0E-6 && conicMatrix.im22 > -1.0E-6 && conicMatrix.im22 < 1.0E-6
        && conicMatrix.re00 > -1.0E-6 && conicMatrix.re00 < 1.0E-6 && conicMatrix.re01 > -1.0E-6 && conicMatrix.re01 < 1.0E-6
        && conicMatrix.re02 > -1.0E-6 && conicMatrix.re02 < 1.0E-6 && conicMatrix.re10 > -1.0E-6 && conicMatrix.re10 < 1.0E-6 && conicMatrix.re11 > -1.0E-6
        && conicMatrix.re11 < 1.0E-6 && conicMatrix.re12 > -1.0E-6 && conicMatrix.re12 < 1.0E-6 && conicMatrix.re20 > -1.0E-6 && conicMatrix.re20 < 1.0E-6
        && conicMatrix.re21 > -1.0E-6 && conicMatrix.re21 < 1.0E-6 && conicMatrix.re22 > -1.0E-6 && conicMatrix.re22 < 1.0E-6;
    reappeared = reappeared && !nullMatrix && appearance.getFillOpacity() > 0.01f;
    zeroMatrix = nullMatrix;
    return nullMatrix;
  }

  @Override
  public final boolean isDegenerate() {
    // Degenerate whenever the matrix carries a non-zero invalidFlag.
    return (conicMatrix.invalidFlag != 0);
  }

  @Override
  public final void writeState(TypeSevenElement b) {
    super.writeState(b);
    // The conic matrix must be removed in readState exactly as it is added here.
    b.add(conicMatrix);
  }

  @Override
  public final void readState(TypeSevenElement b) {
    super.readState(b);
    // Removed after super.readState, mirroring writeState, which adds the matrix after
    // super.writeState.
    b.remove(conicMatrix);
  }

  @Override
  public boolean isSameAs(PGElement p) {
    // A DraftingLocus decides the comparison itself. Otherwise the classes must match exactly and
    // the matrices must be similar, so a subclass never matches its parent.
    if (p instanceof DraftingLocus)
      return p.isSameAs(this);
    else if (p.getClass() == getClass() && ((PGConic) p).conicMatrix.isSimilarTo(conicMatrix))
      return true;
    else
      return false;
  }

  @Override
  public boolean isIncidentWith(PGElement ge) {
    Complex tempc = new Complex();
    if (ge instanceof PGPoint) {
      // Only points are tested: the value computed from the matrix and the point's coordinates
      // must be near zero, and any other element gives false.
      tempc.setFromMatrixVec(conicMatrix, ((PGPoint) ge).coord);
      return tempc.isNearZero();
    }
    return false;
  }

  /**
   * (xl yl zl) M (x y z) = 0 x^2*((M00)) + 2 x*y*(M01) + 2 x*z*(M02) + y^2*(M11)
   * + 2 y*z*(M12) + z^2*(M22) = 0
   */
  @Override
  public String formatLabel(ExpressionFormatter ef) {
    // Suppressed coordinates give "_"; euclideanMode chooses the formatted form over the raw
    // equation.
    if (suppressCoords)
      return "_";
    StringBuffer sb = new StringBuffer(80);
    if (euclideanMode)
      ef.appendConicFormatted(sb, conicMatrix);
    else
      ef.appendConicEquation(sb, conicMatrix);
    return sb.toString();
  }

  public final void projectToVec(Vec v) {
    // The checks run in order: the parabola focus first, then the style's point of the conic when
    // a style exists, then the checked point taken from the matrix.
    if (parabolic)
      v.assign((((ConicParabolaPL) algorithm).getFocus())).normalizeLargest();
    else if ((euclideanMode || hyperbolic || elliptic) && algorithm.getStyle() != null) {
      algorithm.getStyle().pointOf(conicMatrix, v);
    } else
      v.setFromMatrixChecked(conicMatrix).normalizeLargest();
  }

  @Override
  public final String getLabelPrefix() {
    return "C";
  }

  // touches PGLine so that its attributes are initialized
  static {
    Attribute fill = PGLine.fillOption;
  }

  public final void setGeometry(Construction3 geom) {
    // All four flags are recomputed on each call, so switching geometry clears the old ones;
    // euclideanMode also requires Euclidean mode to be switched on.
    euclideanMode = geom instanceof Euclidean && ((Euclidean) geom).isEuclideanMode();
    hyperbolic = geom instanceof Hyperbolic;
    elliptic = geom instanceof Elliptic;
    euclidean = geom instanceof Euclidean;
  }

  @Override
  public ElementPort accept(PrimitiveWrapper wrapper) {
    return wrapper.wrap(this);
  }
}
