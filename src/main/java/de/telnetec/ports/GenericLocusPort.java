/*
 * Draws and hit-tests a locus by stepping the Locus algorithm along its line element. When the
 * DraftingLocus says shouldDraw, buildPorts creates or reuses a ghost of the target element's port
 * at each step and paints those ghosts. Otherwise computePoints samples screen points into xs and
 * ys, and drawTrace joins them into broken dashed polylines or, for at most three points, draws
 * interpolated dots. refresh picks the path from shouldDraw and the view's drawMode and guards the
 * work with the construction's processing flag. For a LineSegment line element the trace runs in
 * both directions, separated by a point at 10000,10000.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Evolute;
import de.telnetec.algorithms.Locus;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public abstract class GenericLocusPort extends ElementPort {
	private static final Logger logger = Logger.getLogger("de.telnetec.ports.GenericLocus");

 /**
  * Screen coordinates of traced points; addPoint stops at 997 entries, so the direction separators
  * written by buildTrace and rebuildPoints still fit into the 1000 slots.
  */
 protected double[] xs, ys;
 private int[] screenXs, screenYs;
 private double[] sampleXs, sampleYs;
 private ElementPort[] subPorts;

 protected int pointCount;
 private int filledCount;
 private Vec tmpVec = new Vec(0, 0, 0);
 protected Vec pos = new Vec(0, 0, 0);
 protected Vec curPos = new Vec(0, 0, 0);
 private de.telnetec.math.Point2D2 farPoint = new de.telnetec.math.Point2D2();
 
 protected de.telnetec.math.Point2D2 dirVec = new de.telnetec.math.Point2D2();
 private de.telnetec.math.Point2D2 prevPos = new de.telnetec.math.Point2D2();
 private de.telnetec.math.Point2D2 nextPos = new de.telnetec.math.Point2D2();

 protected Locus locus;
 /** construction revision the trace was last built for; -1: never built */
 private int computedRevision = -1;
 private int canvasWidth, canvasHeight;
 private int halfWidth, halfHeight;

 /**
  * Nonzero stepping results; any of the three ends the loop in computePoints.
  */
 private int stopFlag;
 int hitFlag;
 private int evoluteStepFlag;

 /**
  * Signed parameter step handed to the locus; its sign selects the tracing direction and adaptStep
  * rescales it during a pass.
  */
 double delta;
 private double maxDistSq;
 private boolean fastMode;
 // algorithm parameters

 boolean precise;
 double stepScale;
 double flatness;
 double threshold;
 double growFactor;
 double shrinkFactor;

 /**
  * Step for drafting and for non-segment resampling; refresh and rebuildPoints rescale it after
  * each pass from pointCount and getTargetPointCount.
  */
 private double baseStep = 0.02;
 private int sqThreshold;

 private ElementPort elementPort;
 private PGElement element2;
 protected Vec tmpPos;

 @Override
 public final int getPriority() {
  return 1;
 }

 public GenericLocusPort(PGElement element, ViewPort view) {
  super(element, view);
  locus = (Locus) this.element.algorithm;
  element2 = ((Locus) element.algorithm).targetElement;
  elementPort = this.owner.getElementPort(element2);

  tmpPos = new Vec(0,0,0);

  pointCount = 0;

  xs = new double[1000];
  ys = new double[1000];
  screenXs = new int[1000];
  screenYs = new int[1000];
  sampleXs = new double[1000];
  sampleYs = new double[1000];

  subPorts = new ElementPort[1000];
 }

 @Override
 public final void onUpdate() {
  refresh(true);
 }

 private void drawChildPorts(Graphics2D g) {
  ElementPort p;
  for (int i = 0; i < pointCount; i++) {
if ((p = subPorts[i]) != null)
    p.paintAs(g, ((DraftingLocus) element).followTracer ? element2 : element);
  }
 }

 @Override
 public final void paintDefault(Graphics2D g) {
  if (!isDrawableNow())
   return;

  if (((DraftingLocus) element).shouldDraw()) {
   drawChildPorts(g);
   return;
  }

  Color color;

  if (Preferences.getBoolean("cinderella.loci.useTracerColor")) {
	logger.debug("lcft");  
   Locus locusAlgorithm = (Locus) element.algorithm;
   color = (locusAlgorithm.targetPoint).getFillColor();
  } else
   color = getFadedElementColor();

  drawTrace(g,
    1,
    0,
    0,
    owner.viewSettings.highlight,
    color);
 }
 
 @Override
 public final void paintBuffer(Graphics2D g) {
  if (!isDrawableNow())
   return;

  if (((DraftingLocus) element).shouldDraw()) {
   drawChildPorts(g);
   return;
  }

  Color color;
  if (Preferences.getBoolean("cinderella.loci.useTracerColor")) {
	logger.debug("lcft");  
   Locus locusAlgorithm = (Locus) element.algorithm;
   color = (locusAlgorithm.targetPoint).getFillColor();
  } else
   color = getFadedElementColor();
  drawTrace(g, 1, 0, 0, owner.viewSettings.highlight, color);
 }

 private void drawTrace(Graphics2D g,
          int i,
          int j,
          int k,
          Color outline,
          Color color) {
  fastMode = false;
  sqThreshold = getMaxDist();

  if (fastMode || pointCount <= 3) {
   if (hasVisibleElement()) {
    g.setColor(outline);
    for (int i2 = 0; i2 < pointCount; i2++)
     g.drawOval((int) xs[i2] - 3, (int) ys[i2] - 3, 6, 6);
   }

   g.setColor(color);
   for (int i3 = 0; i3 < pointCount; i3++) {
    g.drawOval((int) xs[i3] - 2, (int) ys[i3] - 2, 4, 4);

    // Indices wrap modulo pointCount, so with pointCount 3 and i3 0 the four points are xs[0],
    // xs[1], xs[2] and xs[0] again.
    double x1 = xs[(i3 + 3 * pointCount - 3) % pointCount],
     y1 = ys[(i3 + 3 * pointCount - 3) % pointCount],
     x2 = xs[(i3 + pointCount - 2) % pointCount],
     y2 = ys[(i3 + pointCount - 2) % pointCount],
     x3 = xs[(i3 + pointCount - 1) % pointCount],
     y3 = ys[(i3 + pointCount - 1) % pointCount],
     x4 = xs[(i3 + pointCount) % pointCount],
     y4 = ys[(i3 + pointCount) % pointCount];

    // cubic interpolation through the last four points, sampled between the middle two
    for (double u = 1; u < 2; u += 0.1) {
     // Lagrange weights for nodes u=0..3; at u=1 only x2's weight is nonzero (1), so the first dot
     // lands on x2, and sampling stops before u=2, where it would reach x3.
     double x = x1 * ((u - 1) * (u - 2) * (u - 3)) / (-6)
      + x2 * (u * (u - 2) * (u - 3)) / 2
      + x3 * (u * (u - 1) * (u - 3)) / (-2)
      + x4 * (u * (u - 1) * (u - 2)) / 6;
     double y = y1 * ((u - 1) * (u - 2) * (u - 3)) / (-6)
      + y2 * (u * (u - 2) * (u - 3)) / 2
      + y3 * (u * (u - 1) * (u - 3)) / (-2)
      + y4 * (u * (u - 1) * (u - 2)) / 6;

     // A zero-length line draws a single-pixel dot.
     g.drawLine((int) x, (int) y, (int) x, (int) y);
    }
   }
  } else {
   int p1 = 0, p2 = 0;

   double f1 = 0, f2 = 0;

   f1 = xs[p1] + 0;
   f2 = ys[p1] + 0;
   int dec = 0;

   while (p1 < pointCount) {
    screenXs[dec] = (int) (sampleXs[dec] = f1);
    screenYs[dec] = (int) (sampleYs[dec] = f2);

    double ba = f1, dabc = f2;

    p2 = p1 + 1;
    p1++;
    dec++;

    f1 = xs[p2] + 0;
    f2 = ys[p2] + 0;

    // break the polyline at long jumps and at segments spanning the whole view
    if ((ba - f1) * (ba - f1) + (dabc - f2) * (dabc - f2) > sqThreshold
     || (ba < f1 ? (ba < 0 && f1 > owner.getWidth()) : (f1 < 0 && ba > owner.getWidth())) || (dabc < f2 ? (dabc < 0 && f2 > owner.getHeight()) : (f2 < 0 && dabc > owner.getHeight()))) {
     // Flushes the run collected so far, which ends at ba,dabc; f1 starts the next run. The
     // 10000,10000 separator lies 2*9500² ≈ 1.8e8 squared pixels from a point at 500,500, far
     // above 1000000, so each direction of a segment trace is drawn as its own run.
     CGraphics.drawOutlinedDashedPolyline(g,
      outline,
      color,
      sampleXs,
      sampleYs,
      dec,
      element.appearance.pointSize,
      5f,
      element.appearance.labelPosition,
      isVisibleInView());
     dec = 0;
    }
   }

   CGraphics.drawOutlinedDashedPolyline(g,
     outline,
     color,
     sampleXs,
     sampleYs,
     dec,
     element.appearance.pointSize,
     5f,
     element.appearance.labelPosition,
     isVisibleInView());
  }

 }

 /**
  * Squared pixel distance above which consecutive points are not joined; hitTestAlt skips segments
  * of this length or more.
  */
 public int getMaxDist() {
  return 1000000;
 }

 @Override
 public final boolean hitTest(int x, int y) {
  return hitTestAlt(x, y);
 }

 @Override
 public final boolean hitTestAlt(int x, int y) {
  if (((DraftingLocus) element).shouldDraw()) {
   ElementPort p;
   for (int i = 0; i < pointCount; i++) {
    if ((p = subPorts[i]).hitTest(x, y))
     return true;
   }
  
   return false;
  }

  int distThr = getMaxDist();

  // step along the trace and test whether the pointer lies
  // within 6 pixels of one of its line segments
  int i1, j1, i2, j2;

  long dis, distSq;
  
  for (int i = 0; i < pointCount - 1; i++) {
   // get line segment

   i1 = (int) xs[i];
   j1 = (int) ys[i];
   i2 = (int) xs[i + 1];
   j2 = (int) ys[i + 1];

   // interval has zero length?

   if ((dis = (long) (i2 - i1) * (i2 - i1) + (long) (j2 - j1) * (j2 - j1)) != 0 && dis < distThr) {
    // Twice the signed triangle area of the segment ends and the pointer; squared and divided by
    // the squared length dis it gives the squared distance to the line. Example: segment 0,0–10,0
    // and pointer 5,4 give 40, then 1600/100 = 16, a distance of 4.
    distSq = (i1*j2 - i2*j1  +  i2*y - x*j2  +  x*j1 - i1*y);
    distSq *= distSq;
    // The line distance ignores the segment's ends, so the next check also requires the pointer
    // inside the segment's bounding box grown by 6 pixels.
    if (distSq / dis < 36) // distance below 6 pixels
     if (x > ((i1 < i2) ? i1 : i2) - 6 && x < ((i1 < i2) ? i2 : i1) + 6  &&  y > ((j1 < j2) ? j1 : j2) - 6 && y < ((j1 < j2) ? j2 : j1) + 6)
      return true;
   }
  }

  return false;
 }

 /**
  * Seeds two points, dirVec and then prevPos after one step, so adaptStep has three points for
  * measuring the bend. It then steps until a flag is set or quality steps are done. filledCount is
  * not reset here, so callers reset it and a second direction appends after the first.
  */
 private void computePoints(int quality) {
  canvasWidth = owner.getWidth();
  canvasHeight = owner.getHeight();
  halfWidth = owner.getWidth() / 2;
  halfHeight = owner.getHeight() / 2;
  maxDistSq = halfWidth * halfWidth + halfHeight * halfHeight;

  farPoint.set(10000, 10000);

  active = element.labelled && element.isShown();

  // A result of 1 skips stepping and leaves pointCount as the caller set it.
  if (active)
  active = locus.initPositionTo(curPos) != 1;

  if (active) {
   stepTo(dirVec, delta);

   addPoint(dirVec);

   locus.stepWithRetry(delta, curPos);
   stepTo(prevPos, delta);

   addPoint(prevPos);

   stopFlag = 0;
   hitFlag = 0;
   evoluteStepFlag = 0;

   int i = 0;

   while (stopFlag == 0 && hitFlag == 0 && evoluteStepFlag == 0 && i < quality) {
    stopFlag = locus.stepWithRetry(delta, curPos);
    stepTo(nextPos, delta);

    // Mode 10 in refresh sets fastMode, so rebuildPoints samples with a fixed delta.
    if (!fastMode)
     adaptStep();

    addPoint(nextPos);

    // Slides the three-point window that adaptStep measures.
    dirVec.set(prevPos);
    prevPos.set(nextPos);

    i++;
   }

   pointCount = Math.min(filledCount, 1000);
  }

  locus.endUpdate();
 }

 /**
  * Steps the locus up to 990 times. At each step it updates the target's port, then updates a
  * ghost port stored in subPorts[filledCount], creating the ghost only when the slot is empty.
  * followTracer makes the ports update as the target element and triggers recalcChanged; otherwise
  * they update as this locus.
  */
 private void buildPorts(int quality) {
  boolean l = element.labelled && element.isShown();

  active = l;
  if (active)
  active = locus.initPosition() != 1;

  if (active) {
    stopFlag = 0;

    int i = 0;

    // filledCount < subPorts.length keeps both directions of a segment within the 1000 ghost
    // slots.
    while (stopFlag == 0 && i < 990 && filledCount < subPorts.length) {
     stopFlag = locus.stepAndCheckEnd(delta);

     elementPort.updateAs(((DraftingLocus) element).followTracer ? element2 : element);

     if (subPorts[filledCount] == null)
      subPorts[filledCount] = elementPort.createGhost();

     if (((DraftingLocus) element).followTracer)
      element.dispatcher.construction.recalcChanged();

     subPorts[filledCount].target = target;

     subPorts[filledCount].updateAs(((DraftingLocus) element).followTracer ? element2 : element);

     filledCount = filledCount + 1;

     i++;
    }
    
    pointCount = Math.min(filledCount, 1000);
   }

  locus.endUpdate();
 }
 
 public void onRecompute() {};
 
 @Override
 public void rebuild() {
  refresh(false);
 }

 /**
  * Drafting rebuilds the ghost ports. Otherwise drawMode 0 and 1 rebuild the trace only when the
  * construction revision differs from computedRevision or the locus is dirty, mode 3 calls
  * onRecompute, and mode 10 resamples. Every path except mode 3 first checks and sets processing,
  * so a refresh started while one is running returns without work. build selects fine parameters
  * in buildTrace.
  */
 private void refresh(boolean build) {
	boolean fancy = false; 
	
	if (element != null)
  fancy = ((DraftingLocus) element).shouldDraw();

  if (fancy) {
   fastMode = true;

   if (!element.dispatcher.construction.processing) {
    element.dispatcher.construction.processing = true;
    try {

    setStepParams();

    if (locus.lineElement instanceof LineSegment) {
     pointCount = 0;
     filledCount = 0;

     delta = baseStep;
     buildPorts(990);

     delta = -baseStep;
     buildPorts(990);

     if (active) {
     // baseStep is multiplied by pointCount/target; 60 points against a target of 120 halve it.
     double ratio = (double) pointCount / ((DraftingLocus) element).getTargetPointCount();

     baseStep *= ratio;
     }
    } else {
     pointCount = 0;
     filledCount = 0;

     delta = baseStep;

     buildPorts(990);

     if (active) {
      // With target 100, a count of 94 divides baseStep by 1.2, 106 multiplies it by 1.2, and 95
      // to 105 leave it.
      if (pointCount < ((DraftingLocus) element).getTargetPointCount() - 5) {
       baseStep /= 1.2;
      }

      if (pointCount > ((DraftingLocus) element).getTargetPointCount() + 5) {
       baseStep *= 1.2;
      }
     }
    }

    } finally {
    // Clears the flag even if stepping throws, so later refreshes are not blocked.
    element.dispatcher.construction.processing = false;
    }
   }
  } else {
   switch (owner.drawMode.value) {
   case 0:
    if (!element.dispatcher.construction.processing)
    if ((element.dispatcher.construction.revision != computedRevision)
     || ((DraftingLocus) element).dirty) {
     element.dispatcher.construction.processing = true;

     fastMode = false;
     buildTrace(build);
     computedRevision = element.dispatcher.construction.revision;

     element.dispatcher.construction.processing = false;
     
    }

    break;

   case 1:
    if (!element.dispatcher.construction.processing)
    if ((element.dispatcher.construction.revision != computedRevision)
      || ((DraftingLocus) element).dirty) {
      element.dispatcher.construction.processing = true;

      fastMode = false;
      buildTrace(build);
      computedRevision = element.dispatcher.construction.revision;
      
      element.dispatcher.construction.processing = false;
     }

    break;

   case 3:
    fastMode = false;
    onRecompute();
    break;

   case 10:
    fastMode = true;

    if (!element.dispatcher.construction.processing) {
    element.dispatcher.construction.processing = true;
    
    rebuildPoints();
    
    element.dispatcher.construction.processing = false;
    }
    break;
   }
  }
 }

 @Override
 final void setBufferKey(int i) {
  // Only drawMode 0 passes buffer keys on.
  if (owner.drawMode.value == 0) {
   super.setBufferKey(i);
  }
 }

 public void rebuildPoints() {
   setStepParams();

  if (locus.lineElement instanceof LineSegment) {
   pointCount = 0;
   filledCount = 0;
   
   delta = 0.02;
   computePoints(990);
   
   // Separator point so that drawTrace breaks the polyline between the two directions.
   xs[filledCount] = 10000;
   ys[filledCount] = 10000;
   filledCount++;

   delta = -0.02;
   computePoints(990);

   xs[filledCount] = 10000;
   ys[filledCount] = 10000;   
  } else {
  pointCount = 0;
  filledCount = 0;
  delta = baseStep;
  computePoints(990);
  if (active) {
  double ratio = (double) pointCount / ((DraftingLocus) element).getTargetPointCount();
  baseStep *= ratio;
  }
  }
 }

 /**
  * fast uses the fine parameters, a step of 0.0001 and up to 5000 steps; addPoint still caps
  * stored points at 997.
  */
 private synchronized void buildTrace(boolean fast) {
  if (fast)
   setFineParams();
  else
   setStepParams();

  pointCount = 0;
  filledCount = 0;

  delta = fast ? 0.0001
    : 0.001;
  computePoints(fast ? 5000 : 990);

  if (locus.lineElement instanceof LineSegment) {
   // separator between the two directions of the trace
   screenXs[filledCount] = (int) (xs[filledCount] = 10000);
   screenYs[filledCount] = (int) (ys[filledCount] = 10000);
   filledCount++;

   delta = fast ? -0.0001
     : -0.001;
   computePoints(fast ? 5000 : 990);
   
   screenXs[filledCount] = (int) (xs[filledCount] = 10000);
   screenYs[filledCount] = (int) (ys[filledCount] = 10000);
  } else {
   filledCount--;
   pointCount--; // undo last iteration
  }
 }

 /**
  * Projects curPos into result. For an Evolute, two tiny probe steps fill pos and tmpVec, and
  * curPos becomes circleCenter of curPos, pos and tmpVec. In precise mode curPos is combined with
  * a probed pos via crossWith. The probe results set hitFlag and evoluteStepFlag.
  */
 void stepTo(de.telnetec.math.Point2D2 result, double delta2) {
  hitFlag = 0;
  evoluteStepFlag = 0;

  if (element.algorithm instanceof Evolute) {
   hitFlag = locus.stepWithRetry(0.000001, pos);
   evoluteStepFlag = locus.stepWithRetry(0.000001, tmpVec);
   locus.stepWithRetry(delta2 / 100.0, pos);
   Construction3.EUCLIDEAN.circleCenter(curPos, pos, tmpVec, tmpPos);
   curPos.assign(tmpPos);
  }

  if (precise) {
   hitFlag = locus.stepWithRetry(0.000001, pos);
   curPos.crossWith(pos);
  }

  owner.toScreen(curPos, result);
 }

 private void addPoint(de.telnetec.math.Point2D2 point) {
  if (filledCount < 997) {
   xs[filledCount] = point.x;
   ys[filledCount] = point.y;

   filledCount++;
  }
 }

 /**
  * Precise mode grows and shrinks delta at much smaller bends than the default.
  */
 void setStepParams() {
  if (precise) {
   stepScale = 100;
   flatness = 1;
   threshold = 0.1;
   growFactor = 1.5;
   shrinkFactor = 4;
  } else {
   stepScale = 100;
   flatness = 10;
   threshold = 1;
   growFactor = 1.7;
   shrinkFactor = 3.7;
  }
 }

 void setFineParams() {
  stepScale = 10;
  flatness = 0.01;
  threshold = 0.001;
  growFactor = 1.5;
  shrinkFactor = 4;
 }

 /**
  * Only points within 150 pixels of the canvas adjust delta by bend.
  */
 void adaptStep() {
  // grow the step while the last three points are nearly collinear,
  // shrink it when they bend too much

  if (nextPos.x > -150 && nextPos.x < canvasWidth + 150 && nextPos.y > -150
    && nextPos.y < canvasHeight + 150) {
   // Twice the signed triangle area of dirVec, prevPos and nextPos, which is squared next. For
   // points 0,0, 10,0 and 20,1 it is 10, squared 100; that is above the default flatness of 10, so
   // delta is divided by 3.7.
   double a = (prevPos.x * nextPos.y + nextPos.x * dirVec.y
    + dirVec.x * prevPos.y - prevPos.y * nextPos.x - nextPos.y
    * dirVec.x - dirVec.y * prevPos.x);

   a *= a;

   if (a < threshold) {
    delta *= growFactor;
   } else if (a > flatness) {
    delta /= shrinkFactor;
   }
  }

  // With more than 100 elements, delta doubles on every step; otherwise it is limited to a quarter
  // of baseStep, for example 0.005 when baseStep is 0.02.
  if (element.dispatcher.construction.elements.size() > 100) {
   delta *= 2;
  }

  if (delta > baseStep / 4 && element.dispatcher.construction.elements.size() <= 100) {
   delta = baseStep / 4;
  }
 }
}
