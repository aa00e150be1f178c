/*
 * Produces the image of one geometric element under a transformation element and keeps that image
 * current. The source's type (point, line, conic, polygon, segment or arrow conic) and the
 * transform's type (matrix element or matrix transform) are stored as integer codes. setElements
 * or the argument methods fill the inputs. createElements builds an empty result of the matching
 * type, updateGeometry recomputes its coordinates, and the context methods register the result's
 * extra vectors. A matrix element acts linearly through two matrices, while a matrix transform
 * maps sample points and a conic is fitted through their images.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.MatrixTransform;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.TransformTool;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Applies a transformation element to another geometric element.
 */
@Load
public class Transform extends Algorithm implements Definable, Positionable {

  /**
   * Codes 0 to 5 stand for point, line, conic, polygon, segment and arrow conic, as assigned by
   * detectKind and acceptsArguments; -1 means not yet known.
   */
  private int kind = -1; // kind of the transformed element
  /**
   * Stays -1 until detectKind sees one of the two transform types, and is never reset back to -1.
   */
  private int mapType = -1; // 1: MatrixElement, 2: MatrixTransform

  /**
   * Only segment results report degenerate; every other code, including -1, gives false.
   */
  @Override
  public final boolean isDegenerate() {
    if (kind == 4) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * For a segment this is its start; every other kind reports Vec.zero.
   */
  @Override
  public final Vec getStartPoint() {
    // Limited to mapType 1 because under a matrix transform createElements builds an ArrowConic
    // for a segment, which the cast to LineSegment would reject.
    if (kind == 4 && mapType == 1) {
      return ((LineSegment) points[0]).start;
    } else {
      return Vec.zero;
    }
  }

  /**
   * For a segment this is its end point; every other kind reports Vec.zero.
   */
  @Override
  public final Vec getEndPoint() {
    if (kind == 4 && mapType == 1) {
      return ((LineSegment) points[0]).end;
    } else {
      return Vec.zero;
    }
  }

  /**
   * Taken from the matrix element's getPointA and getPointB. The left matrix maps point
   * coordinates; the right one maps line coordinates and, as R^T·C·R, conic matrices.
   */
  private ComplexMatrix3 leftMatrix;
  private ComplexMatrix3 rightMatrix;
  /**
   * The source element, inputs[1], whose image is written into points[0].
   */
  private PGElement otherElement;
  /**
   * Scratch vectors reused by every update: the samples hold points taken from the source, and the
   * results hold their images.
   */
  private Vec sampleA = new Vec(0, 0, 0);
  private Vec sampleB = new Vec(0, 0, 0);
  private Vec sampleC = new Vec(0, 0, 0);
  private Vec resultA = new Vec(0, 0, 0);
  private Vec resultB = new Vec(0, 0, 0);
  private Vec resultC = new Vec(0, 0, 0);

  /**
   * The tests run in order without else, so when an element matches several types the last match
   * wins; for example, a LineSegment that is also a PGLine ends as 4. An element matching no test
   * leaves both codes unchanged. MatrixElement is tested after MatrixTransform and so takes
   * precedence.
   */
  private void detectKind(final PGElement e) {
    if (e instanceof PGPoint) {
      kind = 0;
    }
    if (e instanceof PGLine) {
      kind = 1;
    }
    if (e instanceof PGConic) {
      kind = 2;
    }
    if (e instanceof PGPolygon) {
      kind = 3;
    }
    if (e instanceof LineSegment) {
      kind = 4;
    }
    if (e instanceof ArrowConic) {
      kind = 5;
    }
    if (e instanceof MatrixTransform) {
      mapType = 2;
    }
    if (e instanceof MatrixElement) {
      mapType = 1;
    }
  }

  // fit conic
  private Vec ivAa = new Vec(0, 0, 0);
  /**
   * Scratch state for fitConic, kept in fields so that fitConic creates no new objects itself.
   */
  private Vec ivBb = new Vec(0, 0, 0);
  private Vec vXx = new Vec(0, 0, 0);
  private Vec vYy = new Vec(0, 0, 0);
  private Complex vZz = new Complex();
  private Complex vWw = new Complex();
  private ComplexMatrix3 pairConic12 = new ComplexMatrix3();
  private Vec line12 = new Vec(0, 0, 0);
  private Vec line3I = new Vec(0, 0, 0);
  private ComplexMatrix3 pairConic23 = new ComplexMatrix3();
  private Vec line1I = new Vec(0, 0, 0);
  private Vec line23 = new Vec(0, 0, 0);
  private ComplexMatrix3 resultMatrix = new ComplexMatrix3();

  // conic through the three given points and the fixed points ivAa and ivBb
  private void fitConic(final Vec first, final Vec second, final Vec third, final ComplexMatrix3 result) {
    ivAa.setComponents(0, 1, 1, 0, 0, 0);
    ivBb.setComponents(0, -1, 1, 0, 0, 0);

    // Each pair of lines, built by cross products of two points, forms a degenerate conic through
    // first, second, third and ivAa. Any weighted sum of the two pairs therefore passes through
    // those four points as well.
    line23.setCrossProduct(second, third);
    line1I.setCrossProduct(first, ivAa);
    pairConic23.setFromVecProduct(line23, line1I);

    line12.setCrossProduct(first, second);
    line3I.setCrossProduct(third, ivAa);
    pairConic12.setFromVecProduct(line12, line3I);

    // The weights make the sum also vanish at ivBb. Z is minus the value of pair12 at ivBb and W
    // is the value of pair23 there. If those values are 2 and 5, the weights are −2 and 5, and
    // −2·5 + 5·2 = 0 at ivBb.
    vXx.assign(ivBb);
    vXx.leftMultiply(pairConic12);
    vZz.setFromVecProduct(ivBb, vXx);
    vZz.negate();

    vYy.assign(ivBb);
    vYy.leftMultiply(pairConic23);
    vWw.setFromVecProduct(ivBb, vYy);

    pairConic23.multiplyComplex(vZz);
    pairConic12.multiplyComplex(vWw);
    pairConic23.add(pairConic12);
    // addTranspose makes the summed matrix symmetric before it is copied out and rescaled.
    pairConic23.addTranspose();

    result.set(pairConic23);
    result.normalize();
  }

  @Override
  public final void updateGeometry() {
    // Here kind is detected from the result element, unlike createElements which uses the source.
    if (kind == -1) {
      detectKind(points[0]);
    }

    // Under a matrix element every part of the source is multiplied directly, so the result has
    // the same type as the source.
    if (mapType == 1) {
      switch (kind) {
        case 0:
          ((PGPoint) points[0]).coord.assign(((PGPoint) otherElement).coord).rightMultiply(leftMatrix).normalize();
          break;
        case 1:
          ((PGLine) points[0]).coord.assign(((PGLine) otherElement).coord).rightMultiply(rightMatrix).normalize();
          break;
        // Conics become R^T·C·R: the chain sets R, transposes it, then multiplies by the source
        // matrix and by R, normalizing between steps.
        case 2:
          ((PGConic) points[0]).conicMatrix.set(rightMatrix).transpose().normalize();
          ((PGConic) points[0]).conicMatrix.multiply(((PGConic) otherElement).conicMatrix).normalize();
          ((PGConic) points[0]).conicMatrix.multiply(rightMatrix).normalize();
          break;
        case 3:
          // Reads inputs[1] directly; createElements gave the target as many vertices as the source,
          // so indices line up.
          final Vector targetPoints = ((PGPolygon) points[0]).points;
          final Vector sourcePoints = ((PGPolygon) inputs[1]).points;
          for (int i = 0; i < targetPoints.size(); i++) {
            ((PGPoint) targetPoints.elementAt(i)).coord.assign(((PGPoint) sourcePoints.elementAt(i)).coord).rightMultiply(leftMatrix).normalize();
          }
          break;
        // The carrier line uses rightMatrix, while start, end and normal are treated as points and
        // use leftMatrix.
        case 4:
          ((LineSegment) points[0]).coord.assign(((LineSegment) otherElement).coord).rightMultiply(rightMatrix).normalize();
          ((LineSegment) points[0]).start.assign(((LineSegment) otherElement).start).rightMultiply(leftMatrix).normalize();
          ((LineSegment) points[0]).end.assign(((LineSegment) otherElement).end).rightMultiply(leftMatrix).normalize();
          ((LineSegment) points[0]).normal.assign(((LineSegment) otherElement).normal).rightMultiply(leftMatrix).normalize();
          break;
        // Same conic product as case 2, plus the three defining points mapped like ordinary
        // points.
        case 5:
          ((PGConic) points[0]).conicMatrix.set(rightMatrix).transpose();
          ((PGConic) points[0]).conicMatrix.multiply(((PGConic) otherElement).conicMatrix).multiply(rightMatrix).normalize();
          ((ArrowConic) points[0]).pointA.assign(((ArrowConic) otherElement).pointA).rightMultiply(leftMatrix).normalize();
          ((ArrowConic) points[0]).pointB.assign(((ArrowConic) otherElement).pointB).rightMultiply(leftMatrix).normalize();
          ((ArrowConic) points[0]).pointC.assign(((ArrowConic) otherElement).pointC).rightMultiply(leftMatrix).normalize();
          break;
      }

    } else if (mapType == 2) {
      // map sample points through the transform
      switch (kind) {
        case 0:
          ((PGPoint) points[0]).coord.assign(((MatrixTransform) inputs[0]).transformPoint(((PGPoint) otherElement).coord)).normalize();
          break;
        // Under a matrix transform a line is stored as a conic, since createElements built a
        // PGConic. Three random samples derived from the line are mapped, and fitConic passes a
        // conic through their images and the two fixed points.
        case 1:
          // line
          sampleA.randomizeAndCross(((PGLine) otherElement).coord);
          sampleB.randomizeAndCross(((PGLine) otherElement).coord);
          sampleC.randomizeAndCross(((PGLine) otherElement).coord);

          resultA.assign(((MatrixTransform) inputs[0]).transformPoint(sampleA)).normalize();
          resultB.assign(((MatrixTransform) inputs[0]).transformPoint(sampleB)).normalize();
          resultC.assign(((MatrixTransform) inputs[0]).transformPoint(sampleC)).normalize();
          fitConic(resultA, resultB, resultC, resultMatrix);

          ((PGConic) points[0]).conicMatrix.set(resultMatrix).normalize();
          break;
        case 2:
          // Three samples from the conic are mapped and a conic is fitted through their images.
          // Two samples where a random line meets the conic, a third from another random line.
          sampleC.randomize();
          ((PGConic) otherElement).conicMatrix.decomposeWith(sampleC, sampleA, sampleB);
          resultA.randomize();
          ((PGConic) otherElement).conicMatrix.decomposeWith(resultA, sampleC, resultB);

          resultA.assign(((MatrixTransform) inputs[0]).transformPoint(sampleA)).normalize();
          resultB.assign(((MatrixTransform) inputs[0]).transformPoint(sampleB)).normalize();
          resultC.assign(((MatrixTransform) inputs[0]).transformPoint(sampleC)).normalize();
          fitConic(resultA, resultB, resultC, resultMatrix);

          ((PGConic) points[0]).conicMatrix.set(resultMatrix).normalize();
          break;
        case 3:
          final Vector targetPoints = ((PGPolygon) points[0]).points;
          final Vector sourcePoints = ((PGPolygon) inputs[1]).points;
          for (int i = 0; i < targetPoints.size(); i++) {
            ((PGPoint) targetPoints.elementAt(i)).coord.assign(((MatrixTransform) inputs[0]).transformPoint(((PGPoint) sourcePoints.elementAt(i)).coord)).normalize();
          }
          break;
        // A mapped segment becomes an ArrowConic: the images of start, normal and end become
        // pointA, pointB and pointC, and a conic is fitted through them.
        case 4:
          ((ArrowConic) points[0]).pointA.assign(((MatrixTransform) inputs[0]).transformPoint(((LineSegment) otherElement).start)).normalize();
          ((ArrowConic) points[0]).pointB.assign(((MatrixTransform) inputs[0]).transformPoint(((LineSegment) otherElement).normal)).normalize();
          ((ArrowConic) points[0]).pointC.assign(((MatrixTransform) inputs[0]).transformPoint(((LineSegment) otherElement).end)).normalize();
          fitConic(((ArrowConic) points[0]).pointA, ((ArrowConic) points[0]).pointB, ((ArrowConic) points[0]).pointC, resultMatrix);
          ((ArrowConic) points[0]).conicMatrix.set(resultMatrix).normalize();
          break;
        // Arrow conics are rebuilt the same way, from their three mapped defining points.
        case 5:
          ((ArrowConic) points[0]).pointA.assign(((MatrixTransform) inputs[0]).transformPoint(((ArrowConic) otherElement).pointA)).normalize();
          ((ArrowConic) points[0]).pointB.assign(((MatrixTransform) inputs[0]).transformPoint(((ArrowConic) otherElement).pointB)).normalize();
          ((ArrowConic) points[0]).pointC.assign(((MatrixTransform) inputs[0]).transformPoint(((ArrowConic) otherElement).pointC)).normalize();
          fitConic(((ArrowConic) points[0]).pointA, ((ArrowConic) points[0]).pointB, ((ArrowConic) points[0]).pointC, resultMatrix);
          ((ArrowConic) points[0]).conicMatrix.set(resultMatrix).normalize();
          break;
      }

    }
  }

  @Override
  public final void setElements(final PGElement[] e) {
    // Because the array is cloned, later writes to the caller's array do not reach inputs.
    // inputs[0] must be the transform and inputs[1] the source.
    inputs = e.clone();

    // Only inputs[0] is examined here.
    if (mapType == -1) {
      detectKind(inputs[0]);
    }

    // Any exception, such as a failed cast when inputs[0] is not the expected transform type, is
    // printed and swallowed, so the matrices or otherElement may remain unset.
    try {
      if (mapType == 1) {
        leftMatrix = ((MatrixElement) inputs[0]).getPointA();
        rightMatrix = ((MatrixElement) inputs[0]).getPointB();
        otherElement = inputs[1];
      } else if (mapType == 2) {
        ((MatrixTransform) inputs[0]).initMatrices();
        ((MatrixTransform) inputs[0]).initMatrices();
        otherElement = inputs[1];
      }

    } catch (final Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * inputs must already hold at least two slots. detectKind overwrites kind only when the new
   * element matches a known type, so an element that matches none keeps the old code.
   */
  public final void setSecondElement(final PGElement e) {
    inputs[1] = e;
    otherElement = inputs[1];
    detectKind(inputs[1]);
  }

  /**
   * Detection runs first so that the branch below uses the new transform's type; the matrices are
   * then reloaded from the new transform.
   */
  public final void setFirstElement(final PGElement e) {
    detectKind(e);
    inputs[0] = e;
    if (mapType == 1) {
      leftMatrix = ((MatrixElement) inputs[0]).getPointA();
      rightMatrix = ((MatrixElement) inputs[0]).getPointB();
    } else if (mapType == 2) {
      ((MatrixTransform) inputs[0]).initMatrices();
      ((MatrixTransform) inputs[0]).initMatrices();
    }
  }

  @Override
  public final PGElement[] createElements(final Dispatcher d) {
    // Unlike updateGeometry, kind comes here from the source inputs[1] and mapType from the
    // transform inputs[0]; each step is skipped when its value is already known.
    if (kind == -1) {
      detectKind(inputs[1]);
    }
    if (mapType == -1) {
      detectKind(inputs[0]);
    }
    // The construction's style supplies the Euclidean flag copied onto conic results of matrix
    // transforms.
    final Construction3 parentObject = inputs[0].algorithm.getStyle();

    switch (kind) {
      case 0:
        points = new PGElement[]{new PGPoint(d)};
        break;
      // A line maps to a line under a matrix element but to a conic under a matrix transform,
      // matching the fitConic path in updateGeometry.
      case 1:
        if (mapType == 1) {
          points = new PGElement[]{new PGLine(d)};
        }
        if (mapType == 2) {
          points = new PGElement[]{new PGConic(d)};
          ((PGConic) points[0]).euclideanMode = parentObject.isEuclidean();
        }
        break;
      case 2:
        points = new PGElement[]{new PGConic(d)};
        if (mapType == 2) {
          ((PGConic) points[0]).euclideanMode = parentObject.isEuclidean();
        }
        // Each flag of the source conic is carried over only when the matching flag of the matrix
        // element is also set; otherwise the new conic keeps its default.
        if (mapType == 1) {
          if (((PGConic) inputs[1]).euclideanMode && ((MatrixElement) inputs[0]).flipped) {
            ((PGConic) points[0]).euclideanMode = true;
          }
          if (((PGConic) inputs[1]).hyperbolic && ((MatrixElement) inputs[0]).dirty) {
            ((PGConic) points[0]).hyperbolic = true;
          }
          if (((PGConic) inputs[1]).elliptic && ((MatrixElement) inputs[0]).locked) {
            ((PGConic) points[0]).elliptic = true;
          }
        }
        break;
      case 3:
        points = new PGElement[]{new PGPolygon(d)};
        final int np = ((PGPolygon) inputs[1]).points.size();
        for (int i = 0; i < np; i++) {
          ((PGPolygon) points[0]).points.addElement(new PGPoint(d));
        }
        break;
      // Segments stay segments under a matrix element, with fresh start and end vectors for
      // updateGeometry to fill. Under a matrix transform they become Euclidean ArrowConics with
      // three fresh defining points.
      case 4:
        if (mapType == 1) {
          points = new PGElement[]{new LineSegment(d)};
          ((LineSegment) points[0]).start = new Vec(0, 0, 0);
          ((LineSegment) points[0]).end = new Vec(0, 0, 0);
        }
        if (mapType == 2) {
          points = new PGElement[]{new ArrowConic(d)};
          ((ArrowConic) points[0]).euclideanMode = true;
          ((ArrowConic) points[0]).pointA = new Vec(0, 0, 0);
          ((ArrowConic) points[0]).pointB = new Vec(0, 0, 0);
          ((ArrowConic) points[0]).pointC = new Vec(0, 0, 0);
        }
        break;
      case 5:
        if (mapType == 1) {
          points = new PGElement[]{new ArrowConic(d)};
          ((ArrowConic) points[0]).pointA = new Vec(0, 0, 0);
          ((ArrowConic) points[0]).pointB = new Vec(0, 0, 0);
          ((ArrowConic) points[0]).pointC = new Vec(0, 0, 0);
          // A flag carries over only when both the source flag and the transform flag are set, as
          // for plain conics.
          if (((PGConic) inputs[1]).euclideanMode && ((TransformTool) inputs[0]).flipped) {
            ((PGConic) points[0]).euclideanMode = true;
          }
          if (((PGConic) inputs[1]).hyperbolic && ((TransformTool) inputs[0]).dirty) {
            ((PGConic) points[0]).hyperbolic = true;
          }
          if (((PGConic) inputs[1]).elliptic && ((TransformTool) inputs[0]).locked) {
            ((PGConic) points[0]).elliptic = true;
          }

        }
        if (mapType == 2) {
          points = new PGElement[]{new ArrowConic(d)};
          ((ArrowConic) points[0]).pointA = new Vec(0, 0, 0);
          ((ArrowConic) points[0]).pointB = new Vec(0, 0, 0);
          ((ArrowConic) points[0]).pointC = new Vec(0, 0, 0);
          // Under a matrix transform only the source's Euclidean flag carries over.
          if (((PGConic) inputs[1]).euclideanMode) {
            ((PGConic) points[0]).euclideanMode = true;
          }
        }
        break;
    }

    // The result records this algorithm as its producer.
    points[0].algorithm = this;
    return points;
  }

  @Override
  public final void addToContext(final TypeSevenElement k, final DefaultUndoOperation u) {
    // After the base registration, the extra coordinate vectors owned by the result are added to
    // both k and u. removeFromContext must remove exactly the same set.
    super.addToContext(k, u);

    switch (kind) {
      case 3:
        final int np = ((PGPolygon) points[0]).points.size();
        for (int i = 0; i < np; i++) {
          k.add(((PGPolygon) points[0]).points.get(i).coord);
          u.add(((PGPolygon) points[0]).points.get(i).coord);
        }
        break;
      // Segments need an inner switch because the result is a LineSegment for mapType 1 but an
      // ArrowConic for mapType 2.
      case 4:
        switch (mapType) {
          case 1:
            k.add(((LineSegment) points[0]).start);
            k.add(((LineSegment) points[0]).end);
            k.add(((LineSegment) points[0]).normal);
            u.add(((LineSegment) points[0]).start);
            u.add(((LineSegment) points[0]).end);
            u.add(((LineSegment) points[0]).normal);
            break;
          case 2:
            k.add(((ArrowConic) points[0]).pointA);
            k.add(((ArrowConic) points[0]).pointB);
            k.add(((ArrowConic) points[0]).pointC);
            u.add(((ArrowConic) points[0]).pointA);
            u.add(((ArrowConic) points[0]).pointB);
            u.add(((ArrowConic) points[0]).pointC);
            break;
        }
        break;
      case 5:
        k.add(((ArrowConic) points[0]).pointA);
        k.add(((ArrowConic) points[0]).pointB);
        k.add(((ArrowConic) points[0]).pointC);
        u.add(((ArrowConic) points[0]).pointA);
        u.add(((ArrowConic) points[0]).pointB);
        u.add(((ArrowConic) points[0]).pointC);
        break;
    }
  }

  @Override
  public final void removeFromContext(final TypeSevenElement k, final DefaultUndoOperation u) {
    // Mirrors addToContext vector for vector, so every vector that was registered is released.
    super.removeFromContext(k, u);

    switch (kind) {
      case 3:
        final int n = ((PGPolygon) points[0]).points.size();
        for (int i = 0; i < n; i++) {
          k.remove(((PGPolygon) points[0]).points.elementAt(i).coord);
          u.remove(((PGPolygon) points[0]).points.elementAt(i).coord);
        }
        break;
      case 4:
        switch (mapType) {
          case 1:
            k.remove(((LineSegment) points[0]).start);
            k.remove(((LineSegment) points[0]).end);
            k.remove(((LineSegment) points[0]).normal);
            u.remove(((LineSegment) points[0]).start);
            u.remove(((LineSegment) points[0]).end);
            u.remove(((LineSegment) points[0]).normal);
            break;
          case 2:
            k.remove(((ArrowConic) points[0]).pointA);
            k.remove(((ArrowConic) points[0]).pointB);
            k.remove(((ArrowConic) points[0]).pointC);
            u.remove(((ArrowConic) points[0]).pointA);
            u.remove(((ArrowConic) points[0]).pointB);
            u.remove(((ArrowConic) points[0]).pointC);
            break;
        }
        break;
      case 5:
        k.remove(((ArrowConic) points[0]).pointA);
        k.remove(((ArrowConic) points[0]).pointB);
        k.remove(((ArrowConic) points[0]).pointC);
        u.remove(((ArrowConic) points[0]).pointA);
        u.remove(((ArrowConic) points[0]).pointB);
        u.remove(((ArrowConic) points[0]).pointC);
        break;
    }
  }

  @Override
  public final int classifyArguments(final ElementCollection k) {
    // Points, conics and lines all count as objects; polygons are not counted, and transforms are
    // counted through countInvariants.
    final int nPoints = k.countPoints() + k.countConics() + k.countLines();
    final int nTransforms = k.countInvariants();

    // With one object and one transform none of the tests match, so the final 0 is returned. With
    // two objects and two transforms the object test comes first and gives 3.
    if (nPoints == 0 && nTransforms == 0) {
      return 0;
    } // empty
    if (nPoints == 1 && nTransforms == 0) {
      return 1;
    }
    if (nPoints == 0 && nTransforms == 1) {
      return 2;
    }

    if (nPoints > 1) {
      return 3;
    } // too many points
    if (nTransforms > 1) {
      return 4;
    } // too many transformations

    return 0;
  }

  @Override
  public final void createFromArguments(final ElementCollection k) {
    // Relies on the kind stored by acceptsArguments. The transform goes first and the source
    // second, as setElements expects; segments are fetched as lines and arrow conics as conics.
    switch (kind) {
      case 0:
        setElements(new PGElement[]{k.getInvariant(0), k.getPoint(0)});
        break;
      case 1:
        setElements(new PGElement[]{k.getInvariant(0), k.getLine(0)});
        break;
      case 2:
        setElements(new PGElement[]{k.getInvariant(0), k.getConic(0)});
        break;
      case 3:
        setElements(new PGElement[]{k.getInvariant(0), k.getPolygon(0)});
        break;
      case 4:
        setElements(new PGElement[]{k.getInvariant(0), k.getLine(0)});
        break;
      case 5:
        setElements(new PGElement[]{k.getInvariant(0), k.getConic(0)});
        break;
    }
  }

  @Override
  public final boolean acceptsArguments(final ElementCollection k) {
    // Requires exactly one transform. Categories are tried in the order points, lines, conics,
    // polygons, and the first with exactly one member sets kind as a side effect.
    if (k.countInvariants() == 1) {
      if (k.countPoints() == 1) {
        kind = 0;
        return true;
      }
      if (k.countLines() == 1) {
        if (k.getLine(0) instanceof LineSegment) {
          kind = 4;
          return true;
        }
        kind = 1;
        return true;
      }
      if (k.countConics() == 1) {
        if (k.getConic(0) instanceof ArrowConic) {
          kind = 5;
          return true;
        }
        kind = 2;
        return true;
      }
      if (k.countPolygons() == 1) {
        kind = 3;
        return true;
      }
    }

    return false;
  }

  /**
   * Returns -1 until a kind has been detected.
   */
  public final int getKind() {
    return kind;
  }

  public final int getMapType() {
    return mapType;
  }
}
