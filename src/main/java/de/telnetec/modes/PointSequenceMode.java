/*
 * Lets the user pick points in pairs by clicking, previews each pair as a segment, and calls the
 * subclass's finish() once pendingPoints reaches requiredPointCount(). mouseClicked picks a single
 * point under the cursor and adds it either as the start of a new pair (placedPoints) or as the
 * end of the open pair (pendingPoints). mouseDragged moves the open pair's end with the cursor.
 * paint draws the previews through the ports that rebuildPorts makes for the current view. Slot i
 * of startPoints, endPoints, segments and segmentPorts belongs to the i-th pair.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Segment;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AbstractLinePort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.SegmentLabelPort;
import de.telnetec.ports.HintPainter;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.HyperbolicSegmentPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.AngleLabelPort;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

public abstract class PointSequenceMode
  extends de.telnetec.modes.BaseMode
  implements HintPainter {
  private HotlistPort pickPointer;
  private ViewPort view;
  private PGPoint currentPoint;
  /**
   * There are four fixed slots per array, one per pair; their coordinates are overwritten as
   * points are picked.
   */
  private PGPoint[] startPoints =
    {
      new PGPoint(port), new PGPoint(port), new PGPoint(port),
      new PGPoint(port) };
  private PGPoint[] endPoints =
    {
      new PGPoint(port), new PGPoint(port), new PGPoint(port),
      new PGPoint(port) };
  private Segment[] segments =
    { new Segment(), new Segment(), new Segment(), new Segment() };
  private AbstractLinePort[] segmentPorts;

  /**
   * Records the view as currentView in every case, but rebuilds the ports only for an animated
   * view; otherwise segmentPorts keeps its earlier value.
   */
  private void rebuildPorts(ViewPort view) {
    currentView = view;

    if (view.isAnimated()) {
      segmentPorts = new AbstractLinePort[4];

      for (int f = 0; f < segmentPorts.length; f++) {
        segmentPorts[f] =
          createSegmentPort(
            segments[f],
            startPoints[f],
            endPoints[f],
            view);
      }
    }
  }

  // Builds the preview segment between start and end, drawn by a port matching the view's geometry.
  private AbstractLinePort createSegmentPort(
    Segment segment,
    PGPoint start,
    PGPoint end,
    ViewPort view) {
    if (!view.isAnimated())
      return null;

    // previewSet is reused scratch space; clearing it ensures the segment is built from just start
    // and end, in that order.
    previewSet.clear();
    previewSet.add(start);
    previewSet.add(end);
    segment.setTransform(port.construction.getGeometry());
    segment.createFromArguments(previewSet);
    LineSegment line = (LineSegment) segment.createElements(port)[0];
    line.applyStyle(port.tools);
    line.appearance.setFillIndex(22);
    line.appearance.highlighted = false;
    line.appearance.thickness = 2.0F;
    line.appearance.labelPosition = 0;
    line.getPointerHandler().setValues(1, 3, 100, 5);

    AbstractLinePort linePort = null;
    if (view instanceof EuclideanPort)
      linePort = new SegmentLabelPort(line, view);
    if (view instanceof SphericalPort)
      linePort = new AngleLabelPort(line, (SphericalPort) view);
    if (view instanceof HyperbolicPort)
      linePort = new HyperbolicSegmentPort(line, view);
    linePort.element = line;
    return linePort;
  }
  
  @Override
  public final void enter() {
  	super.enter();
    port.construction.deselectAll();
    pickPointer = port.renderer;
    port.showStatus(Messages.getString(getClassName()));
    Application.commandQueue.enqueue(port);
  }

  @Override
  public final void exit() {
  	super.exit();
    port.construction.deselectAll();
    Application.commandQueue.enqueue(port);

    if (view != null)
      view.removePainter(this);

    // Fresh collections make the next entry start with no pairs; the slot coordinates remain, but
    // paint draws only as many slots as placedPoints holds.
    placedPoints = new Vector<PGPoint>();
    pendingPoints = new Vector<PGPoint>();
    scratchPath = new ElementCollection();
  }

  protected abstract void finish();

  @Override
  public final void mousePressed(MouseEvent e, Vec world, ViewPort view) {
    // Ports are rebuilt only when input comes from a different view object than last time.
    if (view != currentView) {
      rebuildPorts(view);
    }

    super.mousePressed(e, world, view);
  }

  /**
   * Invariant: pendingPoints.size() is either equal to placedPoints.size() or exactly one less,
   * the latter while a pair is open.
   */
  Vector<PGPoint> placedPoints = new Vector<PGPoint>();
  Vector<PGPoint> pendingPoints = new Vector<PGPoint>();
  ElementCollection scratchPath = new de.telnetec.geometry.ElementCollection();
  /**
   * Set by dragging and cleared at the start of each click; while it is set, paint also draws the
   * open pair's segment.
   */
  private boolean previewing;
  private ElementCollection previewSet = new ElementCollection();
  /**
   * The view the segment ports were last built for; it stays null until the first press or click.
   */
  ViewPort currentView = null;

  @Override
  public final void mouseClicked(MouseEvent e, Vec world, ViewPort view) {
    previewing = false;

    if (view != currentView) {
      rebuildPorts(view);
    }

    if (pickPointer == null)
      pickPointer = port.renderer;

    pickPointer.clear();

    // Fills pickPointer with the elements under the cursor. Only a single unambiguous point is used.
    view.addAnchoredElement(pickPointer, e.getX(), e.getY());

    // A click counts only when exactly one point lies under the cursor.
    if (pickPointer.countPoints() == 1) {
      currentPoint = pickPointer.getPoint(0);
      port.construction.setElementSelected(currentPoint, true);

      PGPoint hitPoint = currentPoint;
      int pend = pendingPoints.size();
      int plNum = placedPoints.size();

      // No pair is open and the point is not already a start: it opens the pair in slot plNum,
      // with start and end both at the point. For example, the first click, with both sizes 0,
      // fills slot 0.
      if (plNum == pend && !placedPoints.contains(hitPoint)) {
        placedPoints.addElement(hitPoint);
        startPoints[plNum].coord.assign(
          placedPoints.lastElement().coord);
        endPoints[plNum].coord.assign(
          placedPoints.lastElement().coord);
        segments[plNum].updateGeometry();
      }
      else if (plNum > pend && !pendingPoints.contains(hitPoint)) {
        pendingPoints.addElement(hitPoint);
        endPoints[pend].coord.assign(pendingPoints.lastElement().coord);
        segments[pend].updateGeometry();
      }
      else {
        // The point already holds this role, so nothing is added; the preview simply stays on.
        previewing = true;
      }
    }
    else if (placedPoints.size() > pendingPoints.size()) {
      placedPoints.removeElementAt(placedPoints.size() - 1);
      port.construction.setElementSelected(currentPoint, false);
      currentPoint = null;
    }

    Application.commandQueue.enqueue(port);

    this.view = view;
    view.addPainter(this);

    // pendingPoints grows by at most one per click, so finish() runs on the click that closes the
    // last required pair.
    if (pendingPoints.size() == requiredPointCount())
      finish();
    // The status key counts both lists; after the first click it is getClassName() followed by
    // .1.0.
    port.showStatus(
      Messages.getString(
        getClassName()
          + "."
          + placedPoints.size()
          + "."
          + pendingPoints.size()));
  }

  private Vec cursorVec =
    new Vec(0, 0, 0);
  Complex firstComplex = new Complex();
  Complex secondComplex = new Complex();

  @Override
  public final void mouseDragged(MouseEvent e, Vec world, ViewPort view) {
    previewing = true;
    int plNum = placedPoints.size();
    int pend = pendingPoints.size();

    view.addAnchoredElement(pickPointer, e.getX(), e.getY());

    // The cursor snaps to a single point under it, unless that point already ends a pair;
    // otherwise the screen position is converted to world coordinates.
    if (pickPointer.countPoints() == 1
      && !pendingPoints.contains(pickPointer.getPoint(0)))
      cursorVec.assign(pickPointer.getPoint(0).coord);
    else {
      view.toWorld(e.getX(), e.getY(), cursorVec);
    }

    // Only an open pair follows the cursor, and its slot is plNum - 1; with sizes 2 and 1, slot 1
    // moves.
    if (plNum > pend) {
      endPoints[plNum - 1].coord.assign(cursorVec);
      segments[plNum - 1].updateGeometry();
      currentView.addPainter(this);
      Application.commandQueue.enqueue(port);
    }
  }

  @Override
  public final void paint(Graphics2D g, ViewPort view) {
    // Only Euclidean, spherical and hyperbolic views get previews.
    if (!(view instanceof EuclideanPort
      || view instanceof SphericalPort
      || view instanceof HyperbolicPort))
      return;

    int plNum = pendingPoints.size();

    for (int f = 0; f < placedPoints.size(); f++) {
      // Closed pairs, those below the pending count, are always drawn; the open pair is drawn only
      // while previewing.
      if (f < plNum || previewing) {
        segmentPorts[f].rebuild();
        segmentPorts[f].paintDefault(g);
      }
    }
  }

  @Override
  public final void paintHighlight(Graphics2D g, ViewPort view) {
  }

  /**
   * The default of 4 matches the four slots per array; a subclass must not exceed them.
   */
  protected int requiredPointCount() {
    return 4;
  }
}
