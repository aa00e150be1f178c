/*
 * Computes the lines through a point that meet a given line at a fixed angle, choosing the method
 * by the kind of transform. A Circular transform gives one line by rotating through the angle.
 * Otherwise two lines come from splitting a matrix built around the center point, or from a direct
 * decomposition when the angle is a multiple of 180 degrees, and a right angle collapses them to
 * one line. The angle is kept in degrees and converted to radians at each update. isZeroMod and
 * isPerpendicular are fixed when createElements runs, so the number of outputs follows the angle
 * at that moment.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeBase;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

/**
 * Creates the lines through a given point that enclose a fixed angle with a given line.
 */

@Load
public class LineByFixedAngle extends Tracing2Algorithm implements PortProvider,
    InspectableAlgorithm {

  private static DecimalFormat angleFormat = new DecimalFormat("##0.##");

  /**
   * pointVec holds the coordinates of the line input and centerVec those of the point input;
   * lineVec is the output line's coordinates in the Circular case.
   */
  private Vec pointVec, centerVec, lineVec;
  private Complex angle = new Complex();
  private Complex radAngle = new Complex();
  private Vec rotVec = new Vec(0, 0, 0);
  private Vec tmpVec1 = new Vec(0, 0, 0), tmpVec2 = new Vec(0, 0, 0);
  private ComplexMatrix3 tmpMatrix1, tmpMatrix2;
  private boolean isPerpendicular = false;
  private boolean isZeroMod = false;

  private Vec tmpVec3 = new Vec(0, 0, 0), tmpVec4 = new Vec(0, 0, 0);

  private Vec vecA, vecB, vecC, vecD, vecJ, vecK;
  private ComplexMatrix3 matE, matF, matL, matM;
  private Complex cplxG, cplxH, cplxI;

  {
    new Vec(0, 0, 0);
    vecA = new Vec(0, 0, 0);
    vecB = new Vec(0, 0, 0);
    vecC = new Vec(0, 0, 0);
    vecD = new Vec(0, 0, 0);
    matE = new ComplexMatrix3();
    matF = new ComplexMatrix3();
    cplxG = new Complex();
    cplxH = new Complex();
    cplxI = new Complex();
    vecJ = new Vec(0, 0, 0);
    vecK = new Vec(0, 0, 0);
    matL = new ComplexMatrix3();
    matM = new ComplexMatrix3();
    new Complex();
    new Complex();
    new Vec(0, 0, 0);
  }

  public final Complex getAngle() {
    return angle;
  }

  public final String getDefaultParameter() {
    return "30\u00b0";
  }

  /**
   * Takes radians and stores degrees, e.g. π/6 becomes 30.
   */
  public final void setValue(Complex angleValue) {
    angle.assign(angleValue).scale(180.0 / Math.PI);
  }

  public final int portCount() {
    return 1;
  }

  public final ElementFilter createPort() {
    return SelectableElementFilter.getInstance();
  }

  private static Attribute inspectorOptions = new AttributeBase(0, 2, 0, 201);

  public final Attribute getInspector() {
    return inspectorOptions;
  }

  public final String getHelp() {
    return "tmpval=";
  }

  public final String getTitle() {
    return ";if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);tmpval";
  }

  public final void updateGeometry() {
    // angle in radians
    radAngle.assign(angle).scale(Math.PI / 180);

    // The cross product of the line input and the Circular transform's base line is rotated by the
    // angle, and the result joined with the center point is the single output.
    if (transform instanceof Circular) {

      // rotate by the given angle

      tmpVec2.setCrossProduct(pointVec, ((Circular) transform).getBaseLine());
      ((Circular) transform).rotate(tmpVec2, radAngle, rotVec);

      lineVec.setCrossProduct(rotVec, centerVec).normalizeChecked(
          centerVec.state);

    } else {

      // angle is a multiple of 180 degrees

      if (isZeroMod) {
        // The primal matrix is decomposed with the line input, and each part joined with the
        // center gives one result line; returning early skips the right-angle copy below, which
        // cannot apply when isZeroMod holds.
        tmpMatrix1.decomposeWith(pointVec, tmpVec3, tmpVec4);
        startA.setCrossProduct(tmpVec3, centerVec).normalizeChecked(
            centerVec.state | pointVec.state);
        startB.setCrossProduct(tmpVec4, centerVec).normalizeChecked(
            centerVec.state | pointVec.state);
        return;
      } else {

        // tmpVec1 = ((dual·line) × center) × line; because its last step is a cross product with
        // the line input, tmpVec1 lies on that line.
        tmpVec1.transform(tmpMatrix2, pointVec).crossWith(centerVec).crossWith(
            pointVec);

        tmpMatrix2.decomposeWith(tmpVec1, tmpVec3, tmpVec4);
        tmpVec3.normalizeLargest();
        tmpVec4.normalizeLargest();

        // The angle is adjusted with the transform's infinity line before its exponential is taken
        // and negated.
        radAngle.applyVec(transform.getInfinityLine());

        cplxG.setExp(radAngle);
        cplxG.scale(-1.);

        // The triple products weight the two decomposed vectors, the first one also by the angle
        // factor, and the weighted vectors are summed into vecA.
        cplxH.setTripleProduct(tmpVec1, pointVec, tmpVec3).multiply(cplxG);
        cplxI.setTripleProduct(tmpVec1, pointVec, tmpVec4);

        vecK.assign(tmpVec3).multiplyByComplex(cplxI);
        vecJ.assign(tmpVec4).multiplyByComplex(cplxH);

        vecA.assign(vecK).add(vecJ);

        vecB.transform(tmpMatrix2, pointVec).normalizeLargest();

        vecC.transform(tmpMatrix1, tmpVec1).normalizeLargest();

        vecD.setCrossProduct(vecC, vecA);

        // mapPoints builds matE from vecB and vecD, and its cofactor matrix F is conjugated by the
        // skew matrix M of the center into Mᵀ·F·M, which sqrt and decompose then split into startA
        // and startB.
        transform.mapPoints(vecB, vecD, matE);

        matF.setCofactors(matE);

        // skew matrix of the center point

        matM.setFromSkew(centerVec);

        matL.set(matM).transpose().multiply(matF).multiply(matM);

        matL.sqrt(matM);
        matL.decompose(startA, startB);
        startA.normalizeChecked(centerVec.state | pointVec.state);
        startB.normalizeChecked(centerVec.state | pointVec.state);
      }
      // a right angle yields a single line
      if (isPerpendicular)
        ((PGLine) points[0]).coord.assign(startA);

    }
  }

  /**
   * Reads inputs[0] as the line and inputs[1] as the point, and takes both transform matrices, so
   * transform must be set before this call.
   */
  public final void setElements(PGElement[] e) {
    super.setElements(e);
    centerVec = ((PGPoint) inputs[1]).coord;
    pointVec = ((PGLine) inputs[0]).coord;
    tmpMatrix2 = transform.dualMatrix;
    tmpMatrix1 = transform.primalMatrix;
  }

  public final PGElement[] createElements(Dispatcher disp) {
    if (transform instanceof Circular) {
      points = new PGElement[] {
        new PGLine(disp)
      };
      lineVec = ((PGLine) points[0]).coord;
      points[0].algorithm = this;
    } else {
      // Examples: 30 gives two lines, 180 sets isZeroMod, and 90, 270 and -90 all make (angle −
      // 90) % 180 equal 0 and produce one line.
      isZeroMod = (angle.re % 180 == 0);
      isPerpendicular = (((angle.re - 90) % 180) == 0);
      if (!isPerpendicular) {
        points = new PGElement[] {
            new PGLine(disp), new PGLine(disp)
        };
        points[0].algorithm = this;
        points[1].algorithm = this;
      }
      else {
        points = new PGElement[] {
            new PGLine(disp)
        };
        points[0].algorithm = this;
      }

    }

    return points;
  }

  public final int classifyArguments(ElementCollection c) {
    return 0; // never create the line automatically.
  }

  public final void createFromArguments(ElementCollection arg) {
    setElements(new PGElement[] {
        arg.getLine(0), arg.getPoint(0)
    });
  }

  public final boolean acceptsArguments(ElementCollection c) {
    if (c.countPoints() == 1 && c.countLines() == 1) {
      return true;
    }
    return false;
  }

  public final int getExtraArgCount() {
    return 1;
  }

  /**
   * Degree 0 marks the single-line cases, in which assignPoints and syncFromPoints also skip the
   * inherited behavior.
   */
  public final int getDegree() {
    if (transform instanceof Circular)
      return 0;
    if (isPerpendicular)
      return 0;
    return 1;
  }

  public final void assignPoints() {
    if (transform instanceof Circular)
      return;
    if (isPerpendicular)
      return;
    super.assignPoints();
  }

  public final void syncFromPoints() {
    if (transform instanceof Circular)
      return;
    if (isPerpendicular)
      return;
    super.syncFromPoints();
  }

  public final void collectArguments(Collection<Object> c) {
    c.add(angle);
  }

  /**
   * Reads the angle back from the first stored extra, the counterpart of the value added by
   * collectArguments.
   */
  public final void storeExtras(Vector v) {
    angle.assign((Complex) v.elementAt(0));
  }

  public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement p0) {
    IncidenceTest t;
    t = new IncidenceTest();
    t.setElements(new PGElement[] {
        inputs[1], points[0]
    });
    t.createElements(p0.dispatcher);
    t.updateGeometry();
    v.addElement(t);

    // A second incidence test is added only when two output lines exist.
    if (!(transform instanceof Circular) && !isPerpendicular) {
      t = new IncidenceTest();
      t.setElements(new PGElement[] { inputs[1], points[1] });
      t.createElements(p0.dispatcher);
      t.updateGeometry();
      v.addElement(t);
    }

  }

  public final String getDescription(ExpressionFormatter f) {
    StringBuilder m = new StringBuilder();
    m.append(super.getDescription(f));
    m.append(";");
    // Negative angles are shifted by 180, so -30 prints as 150°; the format keeps up to two
    // decimals, so 45.678 prints as 45.68°.
    double js = angle.re;
    if (js<0) js += 180;

    m.append(angleFormat.format(js));
    m.append("\u00b0");
    return m.toString();
  }

}
