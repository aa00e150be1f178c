/*
 * Turns freehand mouse strokes into geometric constructions. A press either starts dragging a
 * draggable element or starts a stroke marked by a temporary point, moves record and draw the
 * stroke, and the click handler that ends it classifies the stroke and builds elements. Each
 * stroke is kept twice: as absolute screen points in strokeHistory, and in currentStroke as
 * offsets from the press divided by the view scale, which the recognizers read. The end handler
 * tries gestures in a fixed order (erase, marking or tagging a selected point, redo and undo
 * swipes, midpoint, arrow, parallel and orthogonal line gestures, point, circle, forced line,
 * split line), and the first match wins. State that spans strokes lives in fields, and resetState
 * clears the line gesture state and its candidate points.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.PathCollection;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewTransform;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.BooleanFlag;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/*
 * A mode that records mouse strokes and turns recognized gestures
 * into construction elements.
 */
@Application
public class ScribbleJ extends BaseMode {

	/**
	 * Gesture names go through logMessage, which prefixes them and logs them here at debug level.
	 */
	private static final Logger logger =
	        Logger.getLogger("cinderella.scribbling");

	/**
	 * Read once at class load; when true, drags broadcast their positions through the port's
	 * collaboration server.
	 */
	private static boolean commEnabled =
	        Preferences.getBoolean("cinderella.comm");

	// Minimum horizontal length in pixels of an undo or redo swipe
	private static double RADIUS_THRESHOLD = 70;

	/**
	 * When its value is true, mousePressed and mouseMoved return after updating the press
	 * bookkeeping, so neither a stroke nor a drag begins.
	 */
	private BooleanFlag scribbleOption = new BooleanFlag("scribbleAll",false);


	/**
	 * Scratch vectors for the circle gesture: startVec holds the normalized center and deltaVec
	 * the center-to-point difference whose length becomes the radius.
	 */
	private Vec startVec  = new Vec(0,0,0);
	private Vec deltaVec  = new Vec(0,0,0);

	//================================================================
	// Fields used for storing transient tool state during stroke
	//================================================================

	private Point startPoint   =  new Point();
	/**
	 * Last accepted mouse position; recognizeLine and isArrowStroke sample the chord between it
	 * and startPoint.
	 */
	private Point currentPoint =  new Point();
	/**
	 * Screen position of the centroid computed by isCircle, used to place a new circle center.
	 */
	private Point tmpPoint =  new Point();

	/**
	 * Radius in stroke units (pixels divided by pixelScale), set by isCircle as the mean of the
	 * smallest and largest centroid distance, or by the circle-through-a-point case.
	 */
	private double radius = 0;
	private double centerX, centerY;

	// Bounding box of the stroke in screen coordinates
	private int minX, maxX, minY, maxY;



	// Points and lines touched by a stroke.
	private Vector strokePoints = new Vector(), strokeElements = new Vector();


	// The gesture pending for the lines touched so far.
	private int stateType = 0;
	/**
	 * Values of stateType: stateLine means one line has been crossed, stateOrthogonal that a later
	 * stroke crossed a second line, and stateParallel that one stroke crossed two lines.
	 */
	private static int 
		stateIdle=0, 
		stateParallel=3,
		stateLine=4,
		stateOrthogonal=5;

	// The temporary point created at the start of a stroke
	private PGElement firstElement;

	// The lines touched by the last strokes.
	private PGElement lineElementA, lineElementB;

	// The temporary points marking the touched lines
	private PGElement firstCandidate, secondCandidate;

	/**
	 * Cleared by resetState together with the candidates.
	 */
	private PGElement pendingElement;

	// The line created by the last stroke
	private PGElement lastCreated = null;

	/**
	 * Kernel API fetched when a drag starts; mouseMoved uses it to move the dragged element by
	 * name.
	 */
	private Main api;
	/**
	 * Element under the press; during a drag, the element being moved and deselected on release.
	 */
	private PGElement hitElement;
	/**
	 * True from a press on a draggable element until the following mouseClicked, which commits the
	 * move.
	 */
	private boolean dragging = false;


	// Set after a parallel or orthogonal line was created
	private boolean pendingParallel=false;

	// Number of consecutive undo strokes
	private int undoCount = 0;

	// Coordinates of initial press
	private int pressX, pressY;

	// Coordinates of last mouse position.
	private int lastX, lastY;

	// Mouse movement counter, used to ignore tiny jitters right after a press.
	private int moveCount;

	// Selection before the current stroke, restored by an undo stroke.
	private ElementCollection undoSnapshot;

	// Screen positions of the current stroke.
	private Vector strokeHistory = new Vector();

	// Extent in pixels up to which a stroke counts as a click.
	private int dragTolerance=2;

	/**
	 * World coordinates of the stroke start, written by view.toWorld in mousePressed; the circle
	 * case subtracts it so the scribble's circle is stored relative to the stroke origin.
	 */
	private Vec offsetVec = new Vec(0,0,0);


	/**
	 * Stroke points as offsets from startPoint divided by pixelScale, so the first point is (0,0);
	 * it becomes the scribble of the temporary start point.
	 */
	private PathCollection currentStroke = new PathCollection();
	/**
	 * Pieces filled by splitStroke: the leading hook, the straight middle run and the trailing
	 * hook, each shifted so its own first point is (0,0).
	 */
	private PathCollection 
		arcStroke  = new PathCollection(), 
		lineStroke = new PathCollection(), 
		tailStroke = new PathCollection();

	/**
	 * Screen positions of the first point of each split piece, written by copyPointRange; arcStart
	 * and arcEnd are the origins handed to snapStrokeToPoint.
	 */
	private Point 
		arcStart = new Point(),
		arcMid = new Point(), 
		arcEnd = new Point();

	/**
	 * Move action built when a drag starts and committed to the history when it ends.
	 */
	private UndoOperation strokeCommand;
	/**
	 * View scale read at each press; offsets are divided by it on entry and multiplied by it to
	 * get pixels back, e.g. an offset of 0.5 at scale 100 is 50 pixels.
	 */
	private double pixelScale;
	private long strokeStartTime;
	/**
	 * Collects the elements anchored under a position; it falls back to port.renderer when unset.
	 */
	private HotlistPort targetElementType;
	/**
	 * Set by a click so the next press keeps undoSnapshot; any other press discards it.
	 */
	private boolean skipNextClear;
	/**
	 * strokeWidth is the start point's size, and above 1 the live trace is thickened; prevX and
	 * prevY are the end of the last drawn segment.
	 */
	private int strokeWidth=1, prevX=0, prevY=0;
	/**
	 * createPoint sets it when exactly one point lay under the position and that point is
	 * returned; applyAlgorithm sets it when insertElement returns an element other than the
	 * algorithm's own output.
	 */
	private boolean lastWasNew = false;

	/**
	 * The single line crossed by a short stroke, found by isArrowStroke and read by
	 * getArrowDirection.
	 */
	private PGElement arrowElement;
	/**
	 * Selection taken at the last click: one selected point is the target for marking, tagging and
	 * circle centers, two points feed the midpoint gesture.
	 */
	private ElementCollection selection;
	/**
	 * Result of isPolyline for the current stroke, true when its projection onto the chord never
	 * reverses.
	 */
	private boolean hasRoughLine = false;
	
	/**
	 * Screen positions of the arrow line's start and end vectors, filled by getArrowDirection.
	 */
	private Point
		tmpPointA = new Point(),
		tmpPointB = new Point();
	/**
	 * Fraction along the arrow line, measured from its start, where the stroke turned back; 0.5
	 * until the first arrow gesture.
	 */
	private double arrowRatio=0.5;

	/**
	 * Points found near the stroke's first and last screen positions, or null; a stroke with
	 * points at both ends can force a line.
	 */
	private PGElement startHitElement, endHitElement;
	/**
	 * Straight distance in pixels between the first and last screen points of the stroke.
	 */
	private double strokeLength;
	/**
	 * Larger side of the stroke's screen bounding box in pixels.
	 */
	private int strokeExtent;
	/**
	 * Indexes into the shape counts; they line up with the positions in symbolChars, so index 0 is
	 * '-' and index 9 is 'o'.
	 */
	private static int 
		dirNone = 0,
		dirHoriz = 1, 
		dirVert = 2, 
		dirSlash = 3, 
		dirBackslash = 4,
		dirSmaller = 5, 
		dirLarger = 6, 
		dirCap = 7, 
		dirCup = 8, 
		dirDot = 9;

	//---------------------------------------------------------------------------
	// Symbol recognizer stuff
	//
	private Vector shapeTemplates = new Vector();
	/**
	 * countSymbols and recognizeShape both count a shape at the position of its character here.
	 */
	private String symbolChars = "-|()<>^v*o";

	//---------------------------------------------------------------------------
	// History reporting stuff
	//
	private String lastShape;

	/**
	 * Fills shapeTemplates with alternating entries, a shape name followed by its count array;
	 * recognizeShape walks them in pairs and returns the first name whose array equals the
	 * stroke's counts, so this order decides which name a count pattern gets.
	 */
	public ScribbleJ() {
		String[] names = { "Horiz Line", "Vert Line",
			"Slash", "Backslash", "Smaller",
			"Larger", "Cap", "Cup", "Dot", "Circle", 
			"Un known" };
		shapeTemplates.addElement("BackSlash");        shapeTemplates.addElement(countSymbols("("));
		shapeTemplates.addElement("Slash");            shapeTemplates.addElement(countSymbols(")"));
		shapeTemplates.addElement("Horiz");            shapeTemplates.addElement(countSymbols("-"));
		shapeTemplates.addElement("Vert");             shapeTemplates.addElement(countSymbols("|"));
		shapeTemplates.addElement("Vee");              shapeTemplates.addElement(countSymbols("v"));
		shapeTemplates.addElement("Wedge");            shapeTemplates.addElement(countSymbols("^"));
		shapeTemplates.addElement("Circ");             shapeTemplates.addElement(countSymbols("o"));
		shapeTemplates.addElement("Full");             shapeTemplates.addElement(countSymbols("*"));
		shapeTemplates.addElement("Larger");           shapeTemplates.addElement(countSymbols(">"));
		shapeTemplates.addElement("Smaller");          shapeTemplates.addElement(countSymbols("<"));
		shapeTemplates.addElement("Frowny");           shapeTemplates.addElement(countSymbols("**o^"));
		shapeTemplates.addElement("Smily");            shapeTemplates.addElement(countSymbols("**ov"));
		shapeTemplates.addElement("X");                shapeTemplates.addElement(countSymbols("()"));
		shapeTemplates.addElement("Y");                shapeTemplates.addElement(countSymbols("|v"));
		shapeTemplates.addElement("Twinckle");         shapeTemplates.addElement(countSymbols("*-ov"));
		shapeTemplates.addElement("Terribly Angry");   shapeTemplates.addElement(countSymbols("**o^()"));
		shapeTemplates.addElement("Zynic");            shapeTemplates.addElement(countSymbols("**ov()"));
	}

	@Override
	public final boolean isSelectionOnly() {
		return true;
	}

	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	public final void enter() {
		super.enter();
		// Drops any stroke left from an earlier use of the mode; mousePressed builds a new one.
		currentStroke = null;
	}

	/**
	 * Empties the cached selection as well as the construction's and the history's selections;
	 * most gestures call it after building their elements.
	 */
	private void clearSelection() {
		if (selection != null)
			selection.clear();
		port.construction.deselectAll();
		port.history.clearSelection();
	}


	/**
	 * Records press position and scale, then either begins a drag when the top element under the
	 * mouse is draggable, or begins a stroke: bounding box and history reset, a temporary free
	 * point is created at the press to carry the scribble, and the first path point is added.
	 */
	@Override
	public final void mousePressed(MouseEvent event, Vec vec, ViewPort view) {

		if (targetElementType == null)
			targetElementType = port.renderer;

		// A click's selection snapshot survives only into the next stroke; a press that does not
		// follow a click forgets it, so a left swipe then undoes history instead of deleting.
		if (!skipNextClear)
			undoSnapshot = null;

		skipNextClear = false;
		pressX = event.getX(); pressY = event.getY();
		lastX = pressX; lastY = pressY;
		prevX = pressX; prevY = pressY;
		// moveCount restarts so mouseMoved can drop jitter right after this press.
		moveCount = 0;

		// scribbling scale, factor used to relate screen coordinates
		// to document coordinates.
		pixelScale = ((ViewTransform)view.getViewTransform()).scale;

		strokeStartTime = System.currentTimeMillis();
		currentStroke = null;

		if (scribbleOption.value) return;

		// a press on a movable element starts dragging it
		ElementPort hit = view.getTopPortAt(event.getX(), event.getY());
		if (hit != null) {
			hitElement = hit.element;
			if (hit.element.isDraggable()) {
				logger.info(hitElement);
				dragging = true;
				// The move action is finished and committed to the history by mouseClicked, making
				// the whole drag one step.
				strokeCommand = new MoveAction(port, new ScribbleJCleanupAction(this,hitElement), hitElement);
				api = Main.getApi(port.kernelId);
				return;
			}
		}
		dragging = false;

		if (currentStroke == null) {
			// new stroke start.
			strokeHistory = new Vector();

			// Save start pos, initialize fields used for
			// shape recognition.
			startPoint.x = event.getX();
			startPoint.y = event.getY();
			currentPoint.x = startPoint.x; currentPoint.y = startPoint.y;
			strokeHistory.addElement(new Point(startPoint.x, startPoint.y));
			minX = startPoint.x; maxX = startPoint.x; 
			minY = startPoint.y; maxY = startPoint.y;
			// World position of the press, used for the temporary point and later as the circle
			// offset.
			view.toWorld(startPoint, offsetVec);


			// temporary point at the start of the stroke
			FreePoint point = new FreePoint();
			point.createElements(port);
			point.addElement(point.getOutputs()[0], offsetVec);
			point.updateEndpoints();
			point.moveToTarget();
			point.initialize(port.construction);
			point.updateGeometry();
			point.update();
			PGElement[] elements = point.getOutputs();
			currentStroke = new PathCollection();
			// The scribble is attached before insertion so the inserted element carries the
			// stroke.
			elements[0].attachScribble(currentStroke, port);
			firstElement = port.insertElement(elements[0]);
			elements[0].appearance.shadow = true;
			elements[0].appearance.dashed = false;
			strokeWidth = elements[0].appearance.getPointSize();
		}

		currentStroke.startPath();
		// Offsets are divided by pixelScale, so the press itself gives (0,0) and later points are
		// in world-size units relative to it.
		currentStroke.addPoint(new Point2D2((event.getX() - startPoint.x)/pixelScale,
		        (event.getY() - startPoint.y)/pixelScale));
		// Queues the port on the application's command queue; the steps that change the
		// construction below do the same.
		de.telnetec.Application.commandQueue.enqueue(port);
	}


	/**
	 * Drops jitter, moves a dragged element, or extends the stroke: bounding box, both point
	 * lists, the highlighted elements touched by the stroke, and a red trace drawn on the view.
	 */
	@Override
	public final void mouseMoved(MouseEvent event, Vec vec, ViewPort view) {
		int tempX, tempY, tempX2, tempY2;

		if (targetElementType == null)
			targetElementType = port.renderer;

		tempX = event.getX();
		tempY = event.getY();
		if (tempX != lastX || tempY != lastY)
			moveCount++;
		tempX2 = (pressX - tempX);
		tempY2 = (pressY - tempY);
		tempX2 *= tempX2;
		tempY2 *= tempY2;
		lastX = tempX;
		lastY = tempY;

		// While the pointer stays within a squared distance of 10 from the press and fewer than
		// three real moves happened, the event is dropped; e.g. from (100,100) to (102,101) gives
		// 4+1=5 and is ignored on the first or second move.
		if (tempX2 + tempY2 < 10 && moveCount < 3)
			return;

		// ignore multiple moves to same location
		if (currentPoint.x == tempX && 
		        currentPoint.y == tempY)
			return;

		if (scribbleOption.value) return;

		if (dragging) {
			// drawMode stays 1 for the drag; mouseClicked sets it back to 0.
			port.drawMode.value = 1;
			// Homogeneous coordinates are normalized so realX and realY are the plane position.
			vec.normalizeZ();
			api.moveElementTo(hitElement.name, vec.realX, vec.realY);
			port.ports.revalidateViews();
			de.telnetec.Application.commandQueue.enqueue(port);
			// Sends "move", the element name and the six real and imaginary coordinate parts as
			// separate messages in this order; mouseClicked sends the same sequence for the final
			// position.
			if (commEnabled) {
				port.getCollabServer().broadcast("move");
				port.getCollabServer().broadcast(hitElement.name);
				port.getCollabServer().broadcast(Double.toString(vec.realX));
				port.getCollabServer().broadcast(Double.toString(vec.imagX));
				port.getCollabServer().broadcast(Double.toString(vec.realY));
				port.getCollabServer().broadcast(Double.toString(vec.imagY));
				port.getCollabServer().broadcast(Double.toString(vec.realZ));
				port.getCollabServer().broadcast(Double.toString(vec.imagZ));
			}
			return;
		}
		currentPoint.x = event.getX(); currentPoint.y = event.getY();

		if( minX > currentPoint.x )
			minX = currentPoint.x;
		if( maxX < currentPoint.x )
			maxX = currentPoint.x;
		if( minY > currentPoint.y )
			minY = currentPoint.y;
		if( maxY < currentPoint.y )
			maxY = currentPoint.y;

		strokeHistory.addElement(new Point(currentPoint.x, currentPoint.y));
		currentStroke.addPoint(new Point2D2(
		       (currentPoint.x - startPoint.x)/pixelScale, 
		       (currentPoint.y - startPoint.y)/pixelScale));

		// The selection is rebuilt on every move, so only elements touched by the current stroke
		// stay highlighted.
		port.construction.deselectAll();

		// highlight the touched elements once the stroke leaves the click tolerance
		if( maxX - minX > dragTolerance || maxY - minY > dragTolerance)  {
			port.construction.updateSelection(targetElementType, true);
		}


		// The trace is drawn straight onto the view's Graphics, segment by segment from the
		// previous position.
		Graphics g = view.getGraphics();
		g.setColor(Color.red);
		g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
		// With a larger point size the segment is redrawn shifted one pixel left, right, up and
		// down; the translations sum to zero, leaving the Graphics origin where it started.
		if (strokeWidth > 1) {
			g.translate(-1,0);
			g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
			g.translate(2,0);
			g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
			g.translate(-1,-1);
			g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
			g.translate(0,2);
			g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
			g.translate(0,-1);
		}
		prevX = currentPoint.x; prevY = currentPoint.y;
	}

	/**
	 * Ends a drag or a stroke. A drag is finished and committed; a stroke whose box stays within
	 * dragTolerance acts as a click; any other stroke is measured and matched against the gestures
	 * in order, each branch building elements and removing or keeping the temporary start point.
	 */
	@Override
	public final void mouseClicked(MouseEvent e, Vec v, ViewPort view) {
		if (dragging) {
			port.drawMode.value = 0;
			dragging = false;
			port.construction.setElementSelected(hitElement, false);
			port.ports.revalidateViews();
			de.telnetec.Application.commandQueue.enqueue(port);

			
			((MoveAction)strokeCommand).finish();
			port.history.commit(strokeCommand);
			if (commEnabled) {
				port.getCollabServer().broadcast("move");
				port.getCollabServer().broadcast(hitElement.name);
				port.getCollabServer().broadcast(Double.toString(v.realX));
				port.getCollabServer().broadcast(Double.toString(v.imagX));
				port.getCollabServer().broadcast(Double.toString(v.realY));
				port.getCollabServer().broadcast(Double.toString(v.imagY));
				port.getCollabServer().broadcast(Double.toString(v.realZ));
				port.getCollabServer().broadcast(Double.toString(v.imagZ));
			}
			return;
		}

		// Complete the current stroke.
		strokeHistory.addElement(new Point( currentPoint.x, currentPoint.y));
		// Both point lists get the last accepted position before the stroke is analyzed.
		currentStroke.addPoint(new Point2D2(
		        (currentPoint.x - startPoint.x)/pixelScale,
		        (currentPoint.y - startPoint.y)/pixelScale));

		int endX = e.getX(), startX = startPoint.x;
		int endY = e.getY(), startY = startPoint.y;

		// A 2 x 1 pixel box is a click; more than 2 pixels in either direction makes it a stroke.
		if( maxX - minX <= dragTolerance && maxY - minY <= dragTolerance) {
			// A click without movement: select the elements under the mouse,
			// or create a point if there are none.
			// A click removes the temporary stroke point and selects whatever lies under the
			// mouse. If nothing does, it creates a point with a one-point closed scribble.
			skipNextClear = true;
			hitElement = null;
			port.construction.setElementSelected(firstElement, false);
			pixelScale = ((ViewTransform) view.getViewTransform()).scale;
			if (targetElementType == null)
				targetElementType = port.renderer;
			// The temporary start point is removed before hit testing so the click selects only
			// existing elements.
			port.removeElement(firstElement);
			targetElementType.clear();
			view.addAnchoredElement(targetElementType, e.getX(), e.getY());
			port.construction.applySelection(targetElementType);
			selection = port.construction.elements.getSelected();
			// A left swipe in the next stroke deletes this snapshot; skipNextClear keeps it across
			// the next press.
			undoSnapshot = selection.copy();
			// Nothing selected: a new point is made at the click with a closed one-point scribble
			// at offset (0,0).
			if (selection.size() == 0) {
				currentStroke = new PathCollection();
				currentStroke.closed=true;
				currentStroke.startPath();
				currentStroke.addPoint(new Point2D2(0, 0));
				createPoint(view, e.getX(), e.getY(), currentStroke);
				clearSelection();
			}
			de.telnetec.Application.commandQueue.enqueue(port);


			
		} else {
			// Replays the release position through mouseMoved so it enters the bounding box, both
			// point lists and the trace.
			mouseMoved(e, v, view);

			PGPoint point = null;
			Point firstPos = (Point)strokeHistory.elementAt(0);
			Point lastPos = (Point)strokeHistory.lastElement();
			startHitElement = null;
			endHitElement = null;
			// The temporary start point is excluded so the stroke's own point is never reported as
			// a hit.
			ElementPort hit = view.findPortNear(PGPoint.class, firstPos.x, firstPos.y, true, firstElement);
			if (hit != null)
				startHitElement = hit.element;
			hit = view.findPortNear(PGPoint.class, lastPos.x, lastPos.y, true, firstElement);
			if (hit != null)
				endHitElement = hit.element;
			view.findPortNear(PGLine.class, firstPos.x, firstPos.y, true, firstElement);
			view.findPortNear(PGLine.class, lastPos.x, lastPos.y, true, firstElement);
			// hasRoughLine, strokeLength, strokeExtent and lastShape are computed once here and
			// read by the gesture tests below.
			hasRoughLine = isPolyline(currentStroke);
			int dx = firstPos.x - lastPos.x;
			int dy = firstPos.y - lastPos.y;
			// E.g. first (100,100) and last (130,140): dx -30, dy -40, strokeLength 50.
			strokeLength = Math.sqrt(dx * dx + dy * dy);
			strokeExtent = Math.max(Math.abs(minX - maxX), Math.abs(minY - maxY));
			// recognizeShape returns "" when no template matches, which no branch below tests for.
			lastShape = recognizeShape(currentStroke);
			logMessage("Analyzed  " + lastShape);

			// a large scribble over the view erases everything
			if (Math.abs(minX - maxX) > view.getWidth() / 2 && Math.abs(minY - maxY) > view.getHeight() / 2
			        && !isStraightLine(currentStroke) && !isCircle(currentStroke)) {
				// E.g. in an 800 x 600 view, a stroke wider than 400 and taller than 300 pixels
				// that is neither straight nor a circle clears all gesture state and resets the
				// port.
				logMessage("Erase");
				resetState();
				undoCount = 0;
				pendingParallel = false;
				port.reset();
			} else {
				// Exactly one selected point from the last click becomes the target of the
				// marking, tagging and circle-center branches.
				if (selection != null && selection.countPoints() == 1)
					point = selection.getPoint(0);

				// A stroke matching the "Wedge" template (one stroke at index 6: both upper corner
				// cells and the lower middle cell, not the upper middle) marks the selected point.
				if (lastShape.equals("Wedge") && point != null) {
					port.removeElement(firstElement);
					point.setMarked(true);
					clearSelection();
					de.telnetec.Application.commandQueue.enqueue(port);
				} else if (!lastShape.equals("Circ") && point != null && strokeExtent < 30
				        && startHitElement != null && endHitElement != null) {
					// a small symbol drawn on the selected point decorates it
					point.tags.addElement(lastShape);
					// The shape name was stored as a tag on the point; this branch needs a
					// non-circle stroke under 30 pixels that starts and ends near points, and
					// Slash or BackSlash tags also change line style and thickness.
					port.removeElement(firstElement);
					clearSelection();
					port.construction.setElementSelected(point, false);
					if (point.hasTag("Slash")) {
						point.appearance.lineStyle = 0;
						point.appearance.thickness = 5.0;
					}
					if (point.hasTag("BackSlash")) {
						point.appearance.lineStyle = 1;
						point.appearance.thickness = 5.0;
					}
					port.ports.revalidateViews();
					de.telnetec.Application.commandQueue.enqueue(port);
					port.construction.deselectAll();
					de.telnetec.Application.commandQueue.enqueue(port);
				} else {
					// Redo is only considered after at least one undo stroke; undoCount counts
					// them and drops to 0 on any other gesture.
					if (undoCount > 0) {
						// a straight swipe to the right redoes
						boolean redo = false;
						if (startHitElement == null && endHitElement == null) {
							Vector path = (Vector)currentStroke.paths.lastElement();
							Point2D2 from = (Point2D2)path.elementAt(0);
							Point2D2 to = (Point2D2)path.lastElement();
							// Path units times pixelScale give pixels: from.x 0 and to.x 0.9 at
							// scale 100 is a 90-pixel swipe to the right, past the 70-pixel
							// threshold, with vertical drift under 30 pixels and no reversal along
							// the chord.
							redo = -(from.x - to.x) * pixelScale > RADIUS_THRESHOLD
							        && Math.abs(from.y - to.y) * pixelScale < 30.0 && hasRoughLine;
						}
						if (redo) {
							logMessage("Redo");
							undoCount--;
							resetState();
							port.removeElement(firstElement);
							port.history.redo();
							// Returning here keeps a redo swipe from also being tested as an undo
							// swipe.
							return;
						}
					}

					// a straight swipe to the left undoes
					boolean undo = false;
					// Only strokes touching no point at either end can be swipes.
					if (startHitElement == null && endHitElement == null) {
						Vector path = (Vector)currentStroke.paths.lastElement();
						Point2D2 from = (Point2D2)path.elementAt(0);
						Point2D2 to = (Point2D2)path.lastElement();
						// Mirror of the redo test: the end must lie more than 70 pixels left of
						// the start.
						undo = (from.x - to.x) * pixelScale > RADIUS_THRESHOLD
						        && Math.abs(from.y - to.y) * pixelScale < 30.0 && hasRoughLine;
					}
					if (undo) {
						// After a click with a selection, the swipe reselects that snapshot and
						// deletes it, then forgets it so a second swipe undoes history.
						if (undoSnapshot != null && !undoSnapshot.isEmpty()) {
							logMessage("Undo");
							resetState();
							port.removeElement(firstElement);
							port.construction.deselectAll();
							if (undoSnapshot != null)
								port.construction.updateSelection(undoSnapshot, true);
							undoSnapshot = null;
							port.deleteSelection();
							undoCount++;
						} else {
							logMessage("Delete");
							undoCount++;
							resetState();
							port.removeElement(firstElement);
							port.history.undo();
							// After a parallel or orthogonal gesture one more history step is
							// undone and counted, and the flag is cleared so this happens once.
							if (pendingParallel) {
								port.history.undo();
								undoCount++;
								pendingParallel = false;
							}
						}
					} else {
						// Any non-swipe stroke ends an undo sequence, so a redo needs a fresh undo
						// first.
						undoCount = 0;
						pendingParallel = false;
						int direction;
						// Midpoint: two points selected, the stroke not a double selection, and
						// createMidpoint accepting it as a small dot.
						if (selection != null && selection.countPoints() == 2 && !isDoubleSelection()
						        && createMidpoint(currentStroke) != null) {
							logMessage("Midpoint");
							resetState();
							clearSelection();
						} else if (isArrowStroke(view) && (direction = getArrowDirection(view, arrowElement)) != 0) {
							logMessage("Arrow");
							port.removeElement(firstElement);
							// The crossed line is deleted and replaced by a Segment between its
							// own two points, reusing its scribble.
							PGLine line = (PGLine)arrowElement;
							PathCollection scribble = line.getScribble();
							PGPoint from = ((Join)line.algorithm).startPoint;
							PGPoint to = ((Join)line.algorithm).endPoint;
							port.construction.setElementSelected(line, true);
							port.deleteSelection();
							PGElement segment = null;
							if (direction == -1)
								segment = applyAlgorithm(new Segment(), new PGElement[] {from, to}, scribble);
							if (direction == 1)
								segment = applyAlgorithm(new Segment(), new PGElement[] {to, from}, scribble);
							segment.getPointerHandlerOrNull().setArrowType(0);
							segment.getPointerHandlerOrNull().setArrowMode(1);
							// arrowRatio is measured from the old start point; for the reversed
							// segment the value is taken from the other end, e.g. ratio 0.3 gives
							// 30 for from→to and 70 for to→from.
							segment.getPointerHandlerOrNull().setArrowLength((int)(arrowRatio * 100.0));
							if (direction == 1)
								segment.getPointerHandlerOrNull().setArrowLength((int)(100.0 - arrowRatio * 100.0));
							segment.appearance.thickness = 15.0;
							port.ports.revalidateViews();
							de.telnetec.Application.commandQueue.enqueue(port);
							clearSelection();
						} else if (stateType != stateOrthogonal && stateType != stateParallel
						        && recognizeLine(currentStroke, view)) {
							// The outer test read stateType before recognizeLine ran; these tests
							// read the value it left. A second short stroke across another line
							// ends in stateOrthogonal and builds a Parallel; one stroke across two
							// lines ends in stateParallel and builds an Orthogonal.
							clearSelection();
							logger.debug("** Modiftype " + stateType);
							if (stateType == stateOrthogonal && connectElements(new Parallel(), lineElementA, lineElementB)) {
								logMessage("Parallel");
								// pendingParallel lets a following undo swipe undo one extra
								// history step.
								pendingParallel = true;
								resetState();
								clearSelection();
							}
							if (stateType == stateParallel && lineElementA != null && lineElementB != null
							        && connectElements(new Orthogonal(), lineElementA, lineElementB)) {
								logMessage("Orthogonal");
								pendingParallel = true;
								resetState();
								clearSelection();
							}
						} else {
							// Cleared before the point, circle and line branches; only the two
							// line branches below set it again.
							lastCreated = null;
							// Point: a stroke under 20 x 20 pixels that is not a double selection
							// becomes a point or thickens the point it lands on.
							if (!isDoubleSelection() && snapStrokeToPoint(currentStroke, view, startPoint) != null) {
								logMessage("Point");
								if (!lastShape.equals("Slash"))
									lastShape.equals("BackSlash");
								resetState();
								clearSelection();
							} else if (isCircle(currentStroke)) {
								logMessage("Circle");
								// A final (0,0) closes the path at the stroke start, where
								// isCircle required the end to lie.
								currentStroke.addPoint(new Point2D2(0, 0));
								port.removeElement(firstElement);
								port.construction.deselectAll();
								// Collects what lies under the stroke start, without the temporary
								// point; exactly three points there ends the gesture without a
								// circle.
								view.addAnchoredElement(port.renderer, startPoint.x, startPoint.y);
								port.renderer.remove(firstElement);
								currentStroke.closed = true;
								if (port.renderer.countPoints() == 3) {
									clearSelection();
								} else {
									PGElement center;
									// The center is the selected point if there is one, else a new
									// point at isCircle's centroid with a small random scribble.
									if (point != null)
										center = point;
									else
										center = createPoint(view, tmpPoint.x, tmpPoint.y, createRandomStroke());
									port.construction.deselectAll();
									// Points under the stroke start are collected again after the
									// center exists: none gives a circle by center and radius, one
									// gives a circle through that point, any other count leaves
									// circle null and ends the gesture.
									view.addAnchoredElement(port.renderer, startPoint.x, startPoint.y);
									port.renderer.remove(firstElement);
									PGElement circle = null;
									if (port.renderer.countPoints() == 0) {
										// no point on the stroke: circle by center and radius
										PGElement[] inputs = {center};
										Algorithm2 algo = new CircleByRadius();
										algo.setTransform(port.construction.getGeometry());
										algo.setElements(inputs);
										algo.createElements(port);
										Vec radiusVec = new Vec(((PGFlat)inputs[0]).coord);
										radiusVec.normalizeZ();
										// The radius point is the center moved right by radius in
										// world units, e.g. center (2,3) and radius 1.5 give
										// (3.5,3).
										radiusVec.realX += radius;
										((PointSetAlgorithm)algo).addElement(null, radiusVec);
										((PointSetAlgorithm)algo).updateEndpoints();
										((PointSetAlgorithm)algo).moveToTarget();
										algo.initialize(port.construction);
										algo.update();
										algo.updateGeometry();
										algo.getOutputs()[0].attachScribble(currentStroke, port);
										circle = port.insertElement(algo.getOutputs()[0]);
									}
									if (port.renderer.countPoints() == 1) {
										// one point on the stroke: circle through that point
										circle = applyAlgorithm(new CircleMP(),
										        new PGElement[] {center, port.renderer.getPoint(0)}, currentStroke);
										startVec.assign(((PGFlat)center).coord.normalizeZ());
										deltaVec.assign(port.renderer.getPoint(0).coord).normalizeZ().subtract(startVec);
										// The radius becomes the distance from the center to that
										// point, replacing isCircle's estimate.
										radius = Math.sqrt(deltaVec.realX * deltaVec.realX + deltaVec.realY * deltaVec.realY);
									}
									if (circle == null) {
										clearSelection();
										return;
									}
									circle.appearance.thickness = 15.0;
									startVec.assign(((PGFlat)center).coord.normalizeZ());
									centerX = startVec.realX;
									centerY = startVec.realY;
									offsetVec.normalizeZ();
									// The center is stored relative to the stroke's world start,
									// which is the origin of the stroke's own points.
									currentStroke.setCircle(centerX - offsetVec.realX, centerY - offsetVec.realY, radius);
									de.telnetec.Application.commandQueue.enqueue(port);
									clearSelection();
								}
							} else if (startHitElement != null && endHitElement != null) {
								// Forced line: both ends lie near points, and a Join of those
								// points gets this stroke as its scribble.
								logMessage("(Forced) Line");
								PGElement start = startHitElement;
								PGElement end = endHitElement;
								Vector path = (Vector)currentStroke.paths.lastElement();
								Point2D2 first = (Point2D2)path.elementAt(0);
								Point2D2 last = (Point2D2)path.lastElement();
								// Offsets turned back into screen pixels by the inverse of the
								// mapping in mousePressed.
								Point sPoint = new Point((int)(first.x * pixelScale + startPoint.x),
								        (int)(first.y * pixelScale + startPoint.y));
								Point ePoint = new Point((int)(last.x * pixelScale + startPoint.x),
								        (int)(last.y * pixelScale + startPoint.y));
								port.removeElement(firstElement);
								port.construction.deselectAll();
								view.addAnchoredElement(port.renderer, ePoint.x, ePoint.y);
								port.renderer.remove(firstElement);
								if (start == null)
									start = createPoint(view, sPoint.x, sPoint.y, null);
								if (end == null)
									end = createPoint(view, ePoint.x, ePoint.y, null);
								PGElement line = applyAlgorithm(new Join(), new PGElement[] {start, end}, currentStroke);
								line.appearance.thickness = 15.0;
								line.appearance.lineStyle = 2;
								de.telnetec.Application.commandQueue.enqueue(port);
								lastCreated = line;
								// A stroke whose projection reverses gets a "wiggle" tag and the
								// wiggly flag.
								if (!hasRoughLine) {
									lastCreated.tags.addElement("wiggle");
									lastCreated.wiggly = true;
								}
								resetState();
								// The scribble is bounded by the two end points.
								currentStroke.minBound = (PGFlat)startHitElement;
								currentStroke.maxBound = (PGFlat)endHitElement;
								clearSelection();
							} else {
								// Otherwise the stroke is cut into hook, straight run and tail;
								// only a straight middle run goes on, and both hooks must be small
								// enough for snapStrokeToPoint to turn them into points.
								splitStroke(currentStroke);
								if (!isStraightLine(lineStroke)) {
									logMessage("nothing recognized");
									port.removeElement(firstElement);
									de.telnetec.Application.commandQueue.enqueue(port);
									return;
								}
								logMessage("Perhaps Line");
								PGElement start = snapStrokeToPoint(arcStroke, view, arcStart);
								PGElement end = snapStrokeToPoint(tailStroke, view, arcEnd);
								if (start != null && end != null) {
									logMessage("Line");
									lastCreated = createJoinLine(lineStroke, view, start, end);
									resetState();
									lineStroke.minBound = (PGFlat)start;
									lineStroke.maxBound = (PGFlat)end;
									clearSelection();
									// New collections, so the pieces now attached as scribbles are
									// not cleared by the next split.
									arcStroke = new PathCollection();
									tailStroke = new PathCollection();
									lineStroke = new PathCollection();
								} else {
									port.removeElement(firstElement);
									de.telnetec.Application.commandQueue.enqueue(port);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies points start to end-1 into a single new path of col and shifts them so the first is
	 * (0,0), storing that point's screen position in off; it needs start < end, since it reads the
	 * first copied point.
	 */
	private void copyPointRange(Vector oldPointCollection, int start, int end,
	        PathCollection col, Point off) {
		Vector vector;

		col.paths.removeAllElements();
		col.startPath();
		vector = (Vector)col.paths.elementAt(0);

		for (int i=start; i<end; i++) {
			Point2D2 pp = (Point2D2)oldPointCollection.elementAt(i);
			// New Point2D2 objects, so the shift below leaves the source stroke unchanged.
			vector.addElement(new Point2D2(pp.x, pp.y));
		}
		// Translate by first point
		double old_x = ((Point2D2)vector.elementAt(0)).x;
		double old_y = ((Point2D2)vector.elementAt(0)).y;

		// Screen position: offset times pixelScale plus the press position.
		off.x = (int)(old_x * pixelScale + startPoint.x);
		off.y = (int)(old_y * pixelScale + startPoint.y);

		for (int i=0; i<vector.size(); i++) {
			((Point2D2)vector.elementAt(i)).set(	((Point2D2)vector.elementAt(i)).x - old_x,
			        							((Point2D2)vector.elementAt(i)).y - old_y);

		}
	}

	/**
	 * Runs an algorithm on the inputs in the order transform, inputs, createElements, initialize,
	 * update, updateGeometry, then attaches the scribble to the first output and inserts it,
	 * returning the element the port keeps; lastWasNew is true when that is not the algorithm's
	 * own output.
	 */
	private PGElement applyAlgorithm(Algorithm2 algo, PGElement[] inputs, PathCollection scribble) {
	
		algo.setTransform(port.construction.getGeometry());
		algo.setElements(inputs);
		algo.createElements(port);
		algo.initialize(port.construction);
		algo.update();
		algo.updateGeometry();
		algo.getOutputs()[0].attachScribble(scribble, port);

		PGElement element = port.insertElement(algo.getOutputs()[0]);
		lastWasNew = element != algo.getOutputs()[0];
		return element;
	}

	/**
	 * Looks at what lies under (x,y), ignoring the temporary start point. With exactly one point
	 * there, that point is returned as is and lastWasNew set; otherwise the renderer's new point
	 * is inserted with default style, given parent as scribble and thickness 3.
	 */
	private PGElement createPoint(ViewPort view, int x, int y, PathCollection parent) {

		PGElement element;
		port.construction.deselectAll();
		view.addAnchoredElement(port.renderer, x, y);
		view.toWorld(x, y, port.renderer.getTempVec());
		port.renderer.remove(firstElement);

		element = port.renderer.createPoint(port.construction.getGeometry());
		if (port.renderer.countPoints() != 1) {
			element.appearance = PortStyle.defaultStyle;
			element = port.insertElement(element);
			element.attachScribble(parent, port);
			port.removeElement(element);
			port.insertElement(element);
			element.appearance.thickness = 3;
			lastWasNew = false;
		} else {
			lastWasNew = true;
		}
		return element;
	}

	/**
	 * Removes the candidate points kept by line gestures and returns to stateIdle with no touched
	 * lines; the candidates are earlier strokes' start points, so this is where those points leave
	 * the construction.
	 */
	private void resetState() {
		if (firstCandidate != null)
			port.removeElement(firstCandidate);

		if (secondCandidate != null)
			port.removeElement(secondCandidate);

		pendingElement = secondCandidate = firstCandidate = null;
		lineElementB = lineElementA = null;
		stateType = stateIdle;
	}


	/**
	 * Accepts a path whose bounding box is under 20 x 20 pixels and turns it into a point at the
	 * box center; origin is the screen position of the path's offset (0,0), and the box always
	 * contains (0,0) because the bounds start at 0.
	 */
	private PGElement snapStrokeToPoint(PathCollection col, ViewPort view, Point startPoint) {
		Vector currentStroke = (Vector)col.paths.lastElement();
		double minX = 0, maxX = 0, minY = 0, maxY = 0, width, height, centerX, centerY;
		double x, y;
		Point cPoint;

		for (int i=0; i<currentStroke.size(); i++) {
			x = ((Point2D2)currentStroke.elementAt(i)).x;
			y = ((Point2D2)currentStroke.elementAt(i)).y;
			minX = (x < minX) ? x : minX;
			minY = (y < minY) ? y : minY;
			maxX = (x > maxX) ? x : maxX;
			maxY = (y > maxY) ? y : maxY;
		}
		width = (maxX - minX) * pixelScale;
		height= (maxY - minY) * pixelScale;
		centerX = (maxX + minX) /2.0;
		centerY = (maxY + minY) /2.0;

		// check for size of stroke
		if (width < 20 && height < 20) {
			// E.g. offsets spanning 0.12 by 0.08 at scale 100 give a 12 x 8 pixel box and pass.
			PGElement ppoint;
			cPoint = new Point(
			    (int)(centerX * pixelScale + startPoint.x), 
			    (int)(centerY * pixelScale + startPoint.y));
			port.removeElement(firstElement);
			port.construction.deselectAll();
			view.addAnchoredElement(port.renderer, cPoint.x, cPoint.y);
			port.renderer.remove(firstElement);

			col.closed = true;
			ppoint = createPoint(view, cPoint.x, cPoint.y, col);
			int value;

			// 12 x 8 pixels gives (12+8)/4+1 = 6 and thickness 5; it is applied when larger than
			// the point's thickness or when createPoint made a new point.
			if ((value=quantize((int)((width + height) / 4 + 1)))
			        > ppoint.appearance.thickness || !lastWasNew) {
				ppoint.appearance.thickness = value;

				if (ppoint.getScribble() != null) {
					// When the point already has another scribble, this stroke's points are
					// appended to its first path.
					if (ppoint.getScribble() != col) {
						Vector vec = (Vector)ppoint.getScribble().paths.elementAt(0);
						for (int i=0; i<currentStroke.size(); i++)
							vec.addElement(currentStroke.elementAt(i));
					}
				}
			}

			// Recenters the stroke on its box center, so the scribble is drawn around the point.
			for (int i=0; i<currentStroke.size(); i++) {
				((Point2D2)currentStroke.elementAt(i)).set(
				    ((Point2D2)currentStroke.elementAt(i)).x - centerX, 
				    ((Point2D2)currentStroke.elementAt(i)).y - centerY);
			}

			port.ports.revalidateViews();
			de.telnetec.Application.commandQueue.enqueue(port);
			return ppoint;
		}
		return null;
	}

	// Maps the size of a point stroke to a point thickness
	private static int quantize(int i) {
		// Below 2 gives 0, 2 to 5 gives 3, 6 to 8 gives 5, 9 to 11 gives 8, 12 to 15 gives 12, and
		// 16 or more gives 15.
		return  (i < 2  ? 0 :
				(i < 6  ? 3 :
				(i < 9  ? 5 :
				(i < 12 ? 8 :
				(i < 16 ? 12 : 15)
				))));
	}

	/**
	 * Same size test and thickness rule as snapStrokeToPoint, but the point is the Mid of the two
	 * selected points; lastWasNew is cleared first and set by applyAlgorithm when insertElement
	 * returns another element.
	 */
	private PGElement createMidpoint(PathCollection col) {
		Vector currentStroke = (Vector) col.paths.lastElement();
		double minX = 0, maxX = 0, minY = 0, maxY = 0, width, height, centerX, centerY;
		double x, y;

		for (int i=0; i<currentStroke.size(); i++) {
			x = ((Point2D2)currentStroke.elementAt(i)).x;
			y = ((Point2D2)currentStroke.elementAt(i)).y;
			minX = (x < minX) ? x : minX;
			minY = (y < minY) ? y : minY;
			maxX = (x > maxX) ? x : maxX;
			maxY = (y > maxY) ? y : maxY;
		}
		width = (maxX - minX) * pixelScale;
		height= (maxY - minY) * pixelScale;
		centerX = (maxX + minX) /2.0;
		centerY = (maxY + minY) /2.0;

		// check for size of stroke
		if (width < 20 && height < 20) {

			PGElement ppoint;

			port.removeElement(firstElement);
			col.closed = true;

			lastWasNew=false;
			ppoint = applyAlgorithm(new Mid(), new PGElement[] {selection.getPoint(0), selection.getPoint(1)}, col);

			int value;
			if ((value=quantize((int)((width + height) / 4 + 1)))
			        > ppoint.appearance.thickness || !lastWasNew) {
				ppoint.appearance.thickness = value;

				if (ppoint.getScribble() != null) {
					if (ppoint.getScribble() != col) {
						Vector vec = (Vector)ppoint.getScribble().paths.elementAt(0);
						for (int i=0; i<currentStroke.size(); i++)
							vec.addElement(currentStroke.elementAt(i));
					}
				}
			}

			for (int i=0; i<currentStroke.size(); i++) {
				((Point2D2)currentStroke.elementAt(i)).set(
				    ((Point2D2)currentStroke.elementAt(i)).x - centerX, 
				    ((Point2D2)currentStroke.elementAt(i)).y - centerY);
			}

			port.construction.deselectAll();
			port.ports.revalidateViews();
			de.telnetec.Application.commandQueue.enqueue(port);
			return ppoint;
		}
		return null;
	}

	/**
	 * Requires every point to lie within a tenth of the chord length from the chord, then builds a
	 * thick Join from start to end with col as scribble, making points at the stroke ends where
	 * start or end is null; returns null when the test fails.
	 */
	private PGElement createJoinLine(PathCollection col, ViewPort view, PGElement start, PGElement end) {
		Vector currentStroke = (Vector)col.paths.lastElement();
		Point2D2 first = (Point2D2)currentStroke.elementAt(0);
		Point2D2 last = (Point2D2)currentStroke.lastElement();
		double x, y, det, dist;
		Point sPoint, ePoint;

		// length is the squared chord length.
		double fx = last.x, fy = last.y, length = last.x * fx + last.y * fy;

		// every point has to lie close to the line through the first and the last point
		for (int i=0; i<currentStroke.size(); i++) {
			x = ((Point2D2)currentStroke.elementAt(i)).x;
			y = ((Point2D2)currentStroke.elementAt(i)).y;
			// The cross product is the perpendicular distance times the chord length, so dividing
			// by the squared length gives distance over chord length: a 100-pixel chord allows 10
			// pixels.
			det = Math.abs(x*fy - y*fx);
			dist = det/length;

			if (dist > 0.1) {
				return null;
			}
		}
		// we found a line
		int x1 = (int)(first.x * pixelScale + startPoint.x);
		int y1 = (int)(first.y * pixelScale + startPoint.y);
		sPoint = new Point(x1, y1);

		x1 = (int)(last.x * pixelScale + startPoint.x);
		y1 = (int)(last.y * pixelScale + startPoint.y);
		ePoint = new Point(x1, y1);

		PGElement line;
		port.removeElement(firstElement);
		port.construction.deselectAll();
		view.addAnchoredElement(port.renderer, ePoint.x, ePoint.y);
		port.renderer.remove(firstElement);

		if (start == null)
			start = createPoint(view, sPoint.x, sPoint.y, null);

		if (end == null)
			end = createPoint(view, ePoint.x, ePoint.y, null);

		line = applyAlgorithm(new Join(), new PGElement[] {start, end}, col);
		line.appearance.thickness=15;
		line.appearance.lineStyle = 2;

		de.telnetec.Application.commandQueue.enqueue(port);
		return line;
	}

	/**
	 * Estimates the center as the perimeter centroid of the closed outline and accepts when the
	 * largest centroid distance is under three times the smallest and the end lies within 20
	 * pixels of the start; tmpPoint and radius are set on every call, whatever the result.
	 */
	private boolean isCircle(PathCollection col) {
		Vector currentStroke = (Vector)col.paths.lastElement();
		Point2D2 first = (Point2D2)currentStroke.elementAt(0);
		Point2D2 last = (Point2D2)currentStroke.lastElement();
		int size = currentStroke.size();
		double sumX = 0, sumY = 0, length = 0, centroidX, centroidY, minRadius, maxRadius;
		double x, y, px, py, dist;

		// Starting from the last point makes the first edge close the outline back to the start.
		px = ((Point2D2)currentStroke.elementAt(size-1)).x;
		py = ((Point2D2)currentStroke.elementAt(size-1)).y;

		// center of the closed outline, edges weighted by their length
		for (int index=0; index<size; index++) {
			x = ((Point2D2)currentStroke.elementAt(index)).x;
			y = ((Point2D2)currentStroke.elementAt(index)).y;
			dist = Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));
			// Each edge adds its midpoint weighted by its length: endpoints summed times length,
			// over twice the total length.
			sumX += (x + px) * dist;
			sumY += (y + py) * dist;
			length += dist * 2.0;
			px = x;
			py = y;
		}
		centroidX = sumX / length;
		centroidY = sumY / length;

		minRadius = 1000000;
		maxRadius = 0;

		for (int index=0; index<size; index++) {
			x = ((Point2D2)currentStroke.elementAt(index)).x;
			y = ((Point2D2)currentStroke.elementAt(index)).y;
			dist = Math.sqrt((x - centroidX) * (x - centroidX) + (y - centroidY) * (y - centroidY));

			if (dist < minRadius) minRadius = dist;
			if (dist > maxRadius) maxRadius = dist;
		}

		tmpPoint.x = (int)(centroidX * pixelScale + startPoint.x);
		tmpPoint.y = (int)(centroidY * pixelScale + startPoint.y);
		this.radius = (minRadius + maxRadius) / 2.0;

		// E.g. distances from 48 to 52 pass since 144 > 52, while 10 to 40 fail since 30 < 40.
		if (minRadius * 3.0 > maxRadius &&
		        (last.x * last.x + last.y * last.y) * pixelScale * pixelScale < 400.0) {
			return true;
		}
		return false;
	}

	/**
	 * Projects each point onto the chord, scaled so start is 0 and end 1, and cuts at sign changes
	 * of the step. The run with the largest forward gain becomes lineStroke, the points before it
	 * arcStroke and those after it tailStroke.
	 */
	private void splitStroke(PathCollection col) {
		Vector currentStroke = (Vector)col.paths.lastElement();
		Point2D2 first = (Point2D2)currentStroke.elementAt(0);
		Point2D2 last = (Point2D2)currentStroke.lastElement();
		double proj, oldProj, segmentProj, bestFrom, bestTo, delta, oldDelta;
		int start, stop, segmentStart;

		double fx=last.x, fy=last.y, length = last.x * fx + last.y * fy;

		start=0; stop=0; segmentStart=0;
		bestFrom=0; bestTo=0;
		oldProj=0; oldDelta=0;
		segmentProj=0;
		int size = currentStroke.size();

		// find the longest run in which the projection onto the
		// start-end direction changes monotonically
		for (int i=0; i<size; i++) {
			double x = ((Point2D2)currentStroke.elementAt(i)).x;
			double y = ((Point2D2)currentStroke.elementAt(i)).y;

			proj = (x * last.x + y * last.y) / length;

			delta = proj - oldProj;
			// E.g. projections 0, -0.05, 0.2, 0.6, 1.0, 0.97 close runs at index 2 (gain 0.2) and
			// index 5 (gain 0.77), so start is 2 and stop 5.
			if (delta * oldDelta < 0 || i == 0 || i == size-1) {
				if (proj - segmentProj > bestTo - bestFrom) {
					bestFrom = segmentProj;
					bestTo = proj;
					start = segmentStart;
					stop = i;
				}
				segmentProj = proj;
				segmentStart = i;
			}
			oldProj = proj;
			oldDelta = delta;
		}

		// arcStroke gets points 0 to start, lineStroke start to stop-1, tailStroke stop-1 to the
		// end, so neighboring pieces share a boundary point.
		copyPointRange(currentStroke, 0, start + 1, arcStroke, arcStart);
		copyPointRange(currentStroke, start, stop, lineStroke, arcMid);
		copyPointRange(currentStroke, stop - 1, currentStroke.size(), tailStroke, arcEnd);
	}

	/**
	 * True for a Join line where a defining point is a FreePoint whose elements list has one entry
	 * or a PointOnLine whose list has two; connectElements can only rebuild such a line.
	 */
	private static boolean isJoinedLine (PGElement line) {
		if ((line instanceof PGLine) &&
		        (line.algorithm instanceof Join)) {
			PGElement in1 = line.algorithm.getInputs()[0];
			PGElement in2 = line.algorithm.getInputs()[1];

			boolean inSub2 = ((in2.algorithm instanceof FreePoint) &&
			        (in2.elements.size() == 1)) ||
			        (in2.algorithm instanceof PointOnLine) &&
			        (in2.elements.size() == 2);
			boolean inSub1 = ((in1.algorithm instanceof FreePoint) &&
			        (in1.elements.size() == 1)) ||
			        (in1.algorithm instanceof PointOnLine) &&
			        (in1.elements.size() == 2);

			if (inSub1 || inSub2)
				return true;
		}
		return false;
	}

	/**
	 * Rebuilds one of two lines as relation to the other. It prefers the line later in the
	 * construction, picks a free defining point to drop, deletes that line and point, and builds
	 * the relation through the kept point with the old scribble; false when no line qualifies.
	 */
	private boolean connectElements(Algorithm2 relation, PGElement l1, PGElement l2) {
		PGElement line;
		PGElement in11, in12, keptPoint, freePoint,
		halfLine, point;
		boolean i1, i2;

		// When l1 is earlier and l2 qualifies they swap, so the later line is the one rebuilt.
		if (port.construction.elements.indexOf(l1) < port.construction.elements.indexOf(l2)
		        && isJoinedLine(l2)) {
			line = l2;
			l2 = l1;
			l1 = line;
		}

		if (isJoinedLine(l1)) {

			in11 = l1.algorithm.getInputs()[0];
			in12 = l1.algorithm.getInputs()[1];

			i1 = (in11.algorithm instanceof FreePoint) &&
			    (in11.elements.size() == 1) ||
			    (in11.algorithm instanceof PointOnLine) &&
			    (in11.elements.size() == 2);

			i2 = (in12.algorithm instanceof FreePoint) &&
			    (in12.elements.size() == 1) ||
			    (in12.algorithm instanceof PointOnLine) &&
			    (in12.elements.size() == 2);

			// Both free: the thinner one is dropped; equal thickness sets both flags and the
			// second assignment below wins, dropping in12.
			if (i1 && i2) {
				i1 = in11.appearance.thickness <= in12.appearance.thickness;
				i2 = in12.appearance.thickness <= in11.appearance.thickness;
			}

			if (!(i1 || i2))
				return false;

			// the free input point is replaced, the other one is kept
			keptPoint = null;
			freePoint = null;
			if (i1) {
				keptPoint = in12;
				freePoint = in11;
			}
			if (i2) {
				keptPoint = in11;
				freePoint = in12;
			}

			port.renderer.clear();
			port.construction.setElementSelected(l1, true);
			port.construction.setElementSelected(freePoint, true);
			// The old line and its free point are deleted before the replacement is built.
			port.deleteSelection();

			halfLine = applyAlgorithm(relation, new PGElement[] {l2, keptPoint}, l1.getScribble());
			halfLine.appearance.thickness=15;
			halfLine.appearance.lineStyle = 2;

			// A dropped point that lay on a line returns as the Meet of the new line and that
			// line, with the old style.
			if (freePoint.algorithm instanceof PointOnLine) {
				point = applyAlgorithm(new Meet(), new PGElement[] {halfLine, freePoint.algorithm.getInputs()[0]}, freePoint.getScribble());
				point.setStyle(freePoint.appearance);
			}
			return true;
		}
		return false;
	}

	/**
	 * Same relative-distance test as createJoinLine. A path ending at its start has chord length
	 * 0, every quotient is then NaN, the comparison is false, and the path counts as straight.
	 */
	private static boolean isStraightLine(PathCollection col) {
		Vector currentStroke = (Vector)col.paths.lastElement();
		Point2D2 first = (Point2D2)currentStroke.elementAt(0);
		Point2D2 last = (Point2D2)currentStroke.lastElement();
		double dist, fx, fy, length;

		fx=last.x; fy=last.y; length = last.x * fx + last.y * fy;

		for (int i=0; i<currentStroke.size(); i++) {
			double x = ((Point2D2)currentStroke.elementAt(i)).x;
			double y = ((Point2D2)currentStroke.elementAt(i)).y;
			double det = Math.abs(x*last.y - y*last.x);
			dist = det / length;
			if (dist > 0.1)
				return false;
		}
		return true;
	}

	/**
	 * Handles short strokes drawn across lines: rejects strokes with points at their ends, longer
	 * than 60 pixels or stepping back along the chord, then collects what the chord crosses and
	 * advances the line gesture state; true when a crossing was recorded, and each false result
	 * resets the state.
	 */
	private boolean recognizeLine(PathCollection col, ViewPort view) {
		if (startHitElement != null || endHitElement != null) {
			resetState();
			return false;
		}

		Vector currentStroke = (Vector)col.paths.lastElement();
		Point2D2 first = (Point2D2)currentStroke.elementAt(0);
		Point2D2 last = (Point2D2)currentStroke.lastElement();
		double oldDist, delta, pixelLength;
		double proj, fx, fy, length;

		oldDist=0; fx=last.x; fy=last.y; length = last.x * fx + last.y * fy;

		// E.g. end offset (0.3,0.4) at scale 100 gives length 0.25 and 50 pixels.
		pixelLength = Math.sqrt(length) * pixelScale;
		if (pixelLength > 60) {
			resetState();
			return false;
		}

		// Every third point's projection must be at least the previous checked one.
		for (int i=0; i<currentStroke.size(); i+=3) {
			double x = ((Point2D2)currentStroke.elementAt(i)).x;
			double y = ((Point2D2)currentStroke.elementAt(i)).y;

			proj = (x * last.x + y * last.y) / length;

			delta = proj - oldDist;
			if (delta < 0)  {
				resetState();
				return false;
			} else
				oldDist = proj;
		}

		port.construction.deselectAll();
		port.renderer.clear();
		// Eleven samples, from currentPoint at i = 0 to startPoint at i = 10, gather what the
		// chord crosses.
		for (int i=0; i<11; i++) {
			double x = (double)i/10.0 * startPoint.x + (double)(10-i)/10.0 * currentPoint.x;
			double y = (double)i/10.0 * startPoint.y + (double)(10-i)/10.0 * currentPoint.y;
			view.addAnchoredElement(port.renderer, (int)x, (int)y);
			System.err.println(strokeElements.size());
		}

		// Both lists are rebuilt without duplicates from the renderer's lines and points.
		strokePoints.removeAllElements();
		strokeElements.removeAllElements();

		for (int i=0; i<port.renderer.countLines(); i++) {
			if (strokeElements.indexOf(port.renderer.getLine(i)) == -1)
				strokeElements.addElement(port.renderer.getLine(i));
		}

		for (int i=0; i<port.renderer.countPoints(); i++) {
			if (strokePoints.indexOf(port.renderer.getPoint(i)) == -1)
				strokePoints.addElement(port.renderer.getPoint(i));
		}

		// A stroke touching any point must cross exactly two lines to go on.
		if (strokeElements.size() != 2 && port.renderer.countPoints() > 0) {
			resetState();
			return false;
		}

		// A stroke under 40 pixels across one line: the first records line A with this stroke's
		// start point as candidate; the next must cross a different line, one of the two being
		// lastCreated, and moves to stateOrthogonal.
		if (pixelLength < 40 && strokeElements.size() == 1) {
			if (stateType == stateIdle || stateType == stateLine) {
				PGElement line = (PGElement)strokeElements.elementAt(0);
				if (lineElementA == null) {
					stateType = stateLine;
					lineElementA = line;
					firstCandidate = firstElement;
					return true;
				}
				if (lineElementB == null) {
					if (line == lastCreated || lineElementA == lastCreated) {
						if (line == lineElementA) {
							resetState();
							return false;
						}
						stateType = stateOrthogonal;
						lineElementB = line;
						secondCandidate= firstElement;
						return true;
					}
					resetState();
					return false;
				}
			}
		}
		// One stroke across two lines, one being lastCreated, records both and moves to
		// stateParallel, its start point serving as both candidates; earlier candidates are
		// removed first.
		if (strokeElements.size() == 2) {
			resetState();
			stateType = stateParallel;
			PGElement l1 = (PGElement)strokeElements.elementAt(0);
			PGElement l2 = (PGElement)strokeElements.elementAt(1);
			if (l1 == lastCreated || l2 == lastCreated) {
				lineElementA = l1;
				lineElementB = l2;
				firstCandidate = firstElement;
				secondCandidate = firstElement;
				return true;
			}
			resetState();
			return false;
		}
		resetState();
		return false;
	}

	/**
	 * Accepts a stroke whose extent is at most 50 pixels, with no reversal along its chord, that
	 * crosses exactly one line when sampled at eleven chord points; arrowElement holds that line,
	 * and is null after any false result.
	 */
	private boolean isArrowStroke(ViewPort view) {
		arrowElement = null;
		if (strokeExtent > 50 || !hasRoughLine)
			return false;

		port.construction.deselectAll();
		port.renderer.clear();

		for (int i=0; i<11; i++) {
			double x = (double)i/10.0 * startPoint.x + (double)(10-i)/10.0 * currentPoint.x;
			double y = (double)i/10.0 * startPoint.y + (double)(10-i)/10.0 * currentPoint.y;
			view.addAnchoredElement(port.renderer, (int)x, (int)y);
		}

		port.renderer.remove(firstElement);
		strokePoints.removeAllElements(); strokeElements.removeAllElements();
		for (int i=0; i<port.renderer.countLines(); i++)
			if (strokeElements.indexOf(port.renderer.getLine(i)) == -1)
				strokeElements.addElement(port.renderer.getLine(i));

		if (strokeElements.size() != 1) return false;

		arrowElement = (PGElement)strokeElements.elementAt(0);
		return true;
	}

	/**
	 * Ten-step random walk from (0,0), each coordinate moving at most 1.5 pixels per step in world
	 * units, closed; it is the scribble of a circle center made without its own stroke.
	 */
	private PathCollection createRandomStroke() {
		PathCollection stroke = new PathCollection();
		stroke.startPath();
		double x = 0, y = 0;

		for (int i=0; i<10; i++) {
			x += (Math.random() - 0.5) * 3.0 / pixelScale;
			y += (Math.random() - 0.5) * 3.0 / pixelScale;
			stroke.addPoint(new Point2D2(x, y));
		}
		stroke.closed=true;
		return stroke;
	}

	/**
	 * Tests every fourth point: true unless the projection onto the chord changes direction
	 * between two checked steps; a step with no change sets the previous step to 0, so the next
	 * may go either way.
	 */
	private static boolean isPolyline(PathCollection col) {

		Vector currentStroke = (Vector)col.paths.lastElement();
		Point2D2 first = (Point2D2)currentStroke.elementAt(0);
		Point2D2 last = (Point2D2)currentStroke.lastElement();

		double fx=last.x, fy=last.y, length = fx * last.x + fy * last.y;
		double proj, delta=0, oldDelta=0, oldProj=0;

		for (int i=0; i<currentStroke.size(); i+=4) {
			double x = ((Point2D2)currentStroke.elementAt(i)).x;
			double y = ((Point2D2)currentStroke.elementAt(i)).y;

			proj = (x * last.x + y * last.y) / length;

			delta = proj - oldProj;
			if (delta * oldDelta < 0)  
				return false;
			else {
				oldProj = proj;
				oldDelta = delta;
			}
		}
		return true;
	}



	/**
	 * Projects the stroke's screen points onto the line direction (start minus end) and looks for
	 * one turn: the first step over 5 sets direction, the first step over 5 against it is the
	 * turn, and a later step with it again rejects. Returns 1 toward the line's start, -1 toward
	 * its end, or 0.
	 */
	private int getArrowDirection(ViewPort view, PGElement element) {
		int delta, proj, lastProj, dx, dy;
		int lastPX, lastPY, startIndex, stopIndex, index, turnProj, startProj;
		int direction = 0;
		Join join;


		if ((element.algorithm instanceof Join)) {
			join = (Join)element.algorithm;
			Vec startMathPoint = join.startVec;
			Vec stopMathPoint  = join.endVec;

			view.toScreen(startMathPoint, tmpPointA);
			view.toScreen(stopMathPoint, tmpPointB);

			dx = tmpPointA.x - tmpPointB.x;
			dy = tmpPointA.y - tmpPointB.y;

			boolean outStroke = false;
			boolean back = false;
			Point point = (Point)strokeHistory.elementAt(0);
			lastProj = dx * point.x + dy * point.y;
			startIndex = 0;
			stopIndex = strokeHistory.size();
			// skip the ends of longer strokes
			if (stopIndex > 9){
				// E.g. 12 points: indexes 2 to 10 are used.
				startIndex += 2;
				stopIndex--;
			}
			lastPX = 0;
			lastPY = 0;
			turnProj = 0;
			for (index=startIndex; index<stopIndex; index++) {
				point = (Point)strokeHistory.elementAt(index);

				proj = dx * point.x + dy * point.y;
				delta = proj - lastProj;
				lastProj = proj;

				// Points within one pixel of the previous one are ignored by the direction tests;
				// lastPX starts at 0, so the first point normally counts.
				boolean newStroke = !(Math.abs(point.x - lastPX) <= 1
				        && Math.abs(point.y - lastPY) <= 1);

				lastPX = point.x;
				lastPY = point.y;

				if (delta > 5 && direction == 0 && newStroke)
					direction = 1;
				if (delta < -5 && direction == 0 && newStroke)
					direction = -1;

				if (delta * direction < -5 && !outStroke && newStroke) {
					outStroke = true;
					turnProj = proj;
				}

				if (delta * direction > 0 && outStroke && !back && newStroke)
					back = true;

			}

			startProj = dx*tmpPointA.x + dy*tmpPointA.y;
			// Fraction from start to end projection, e.g. start 0, end 200, turn 60 gives 0.3;
			// turnProj stays 0 when no turn was found.
			arrowRatio = (double)(turnProj - startProj) / (dx*tmpPointB.x + dy*tmpPointB.y - startProj);
			if (outStroke && !back)
				return direction;
		}
		return 0;
	}

	/**
	 * True when the stroke joins two different points, or its chord is over 20 pixels without
	 * reversing; such strokes skip the midpoint and point gestures.
	 */
	private boolean isDoubleSelection() {
		if ((startHitElement != null && endHitElement != null &&
		        startHitElement != endHitElement) ||
		        (strokeLength > 20 && hasRoughLine))
			return true;
		return false;
	}

	private static void logMessage(String text) {
		logger.debug("SCR ---> " + text);
	}

	// counts the symbols of a template per shape class
	private int[] countSymbols(String template) {

		// Eleven slots, one more than symbolChars holds; slot 10 is incremented neither here nor
		// in recognizeShape. A character missing from symbolChars gives index -1, and the
		// increment throws.
		int[] count = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		for (int i=0; i<template.length(); i++)
			count[symbolChars.indexOf(template.charAt(i))]++;

		return count;
	}

	/**
	 * Classifies each path of the stroke into one index of symbolChars from its bounding box and
	 * the cells of a 3 x 3 grid it passes, counts the classes, and returns the first template name
	 * whose counts all match, or "" when none does.
	 */
	private String recognizeShape(PathCollection stroke) {

		int[] count = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		int[] shape;
		Vector currStroke;
		double minX, maxX, minY, maxY;
		double tmpX, tmpY;
		double horizontalLineTop, horizontalLineBottom, verticalLineLeft, verticalLineRight;
		boolean topLeft, topMiddle, topRight, middleLeft, center, middleRight,
		bottomLeft, bottomMiddle, bottomRight;
		Point2D2 tempPoint;

		for (int i1=0; i1<stroke.paths.size(); i1++) {
			currStroke = (Vector)stroke.paths.elementAt(i1);
			// Bounds start at ±1000, so coordinates are taken to lie inside that range.
			minX = 1000;
			minY = 1000;
			maxX = -1000;
			maxY = -1000;
			for (int j1=0; j1<currStroke.size(); j1++) {
				tempPoint = (Point2D2)currStroke.elementAt(j1);
				if (tempPoint.x > maxX)
					maxX = tempPoint.x;
				if (tempPoint.y > maxY)
					maxY = tempPoint.y;
				if (tempPoint.x < minX)
					minX = tempPoint.x;
				if (tempPoint.y < minY)
					minY = tempPoint.y;
			}

			// lines dividing the bounding box into a 3x3 grid
			horizontalLineTop = 0.666 * minX + 0.333 * maxX;
			// The horizontalLine values split x into thirds and the verticalLine values split y; y
			// grows downward, so top cells have the smallest y.
			horizontalLineBottom = 0.333 * minX + 0.666 * maxX;
			verticalLineLeft = 0.666 * minY + 0.333 * maxY;
			verticalLineRight = 0.333 * minY + 0.666 * maxY;

			topLeft = topMiddle = topRight = 
			middleLeft = center = middleRight =
			bottomLeft = bottomMiddle = bottomRight = false;

			// mark the grid cells the stroke passes through
			for (int i3=0;i3<currStroke.size()-1;i3++) {
				// Each segment is sampled in steps of 0.1 from d = 0 to 1; a sample on a grid line
				// marks both neighboring cells, since the tests use ≤ on both sides.
				tempPoint = (Point2D2)currStroke.elementAt(i3);
				Point2D2 secondPoint = (Point2D2)currStroke.elementAt(i3+1);
				for (double d=0;d<=1.0;d+=0.1) {

					tmpX =  d * tempPoint.x + (1.0 - d) * secondPoint.x;
					tmpY =  d * tempPoint.y + (1.0 - d) * secondPoint.y;

					if (minX <= tmpX && tmpX <= horizontalLineTop &&
					    minY <= tmpY && tmpY <= verticalLineLeft)
						topLeft = true;
					if (horizontalLineTop <= tmpX && tmpX <= horizontalLineBottom &&
					    minY <= tmpY && tmpY <= verticalLineLeft)
						topMiddle = true;
					if (horizontalLineBottom <= tmpX && tmpX <= maxX &&
					    minY <= tmpY && tmpY <= verticalLineLeft)
						topRight = true;

					if (minX <= tmpX && tmpX <= horizontalLineTop &&
					    verticalLineLeft <= tmpY && tmpY <= verticalLineRight)
						middleLeft = true;
					if (horizontalLineTop <= tmpX && tmpX <= horizontalLineBottom &&
					    verticalLineLeft <= tmpY && tmpY <= verticalLineRight)
						center = true;
					if (horizontalLineBottom <= tmpX && tmpX <= maxX &&
					    verticalLineLeft <= tmpY && tmpY <= verticalLineRight)
						middleRight = true;

					if (minX <= tmpX && tmpX <= horizontalLineTop &&
					    verticalLineRight <= tmpY && tmpY <= maxY)
						bottomLeft = true;
					if (horizontalLineTop <= tmpX && tmpX <= horizontalLineBottom &&
					    verticalLineRight <= tmpY && tmpY <= maxY)
						bottomMiddle = true;
					if (horizontalLineBottom <= tmpX && tmpX <= maxX &&
					    verticalLineRight <= tmpY && tmpY <= maxY)
						bottomRight = true;
				}
			}

			// Height over six times width gives index 1, width over six times height index 0, all
			// four edge-middle cells give 9 without the center and 8 with it, then the diagonal
			// and corner patterns; anything else stays 8. E.g. a 2 x 40 stroke gives 1, matching
			// "Vert".
			int temp2 = dirCup;
			if ((maxX - minX) * 6 < maxY - minY) temp2 = dirHoriz;
			else if ((maxY - minY) * 6 < maxX - minX) temp2 = dirNone;
			else if (topMiddle && bottomMiddle && middleLeft && middleRight && !center) temp2 = dirDot;
			else if (topMiddle && bottomMiddle && middleLeft && middleRight && center) temp2 = dirCup;
			else if (topLeft && bottomRight && !bottomLeft && !topRight) temp2 = dirVert;
			else if (!topLeft && !bottomRight && bottomLeft && topRight) temp2 = dirSlash;
			else if (topLeft && bottomLeft && middleRight && !middleLeft) temp2 = dirSmaller;
			else if (topRight && bottomRight && middleLeft && !middleRight) temp2 = dirBackslash;
			else if (topLeft && topRight && bottomMiddle && !topMiddle) temp2 = dirCap;
			else if (bottomLeft && bottomRight && topMiddle && !bottomMiddle) temp2 = dirLarger;

			count[temp2]++;
		}

		// Names and count arrays alternate, and the first full match wins, so template order
		// matters.
		for (int i = 0; i < shapeTemplates.size(); i +=2) {

			shape = (int[])shapeTemplates.elementAt(i+1);
			boolean shapeFound = true;
			for (int j = 0; j < shape.length; j++) {
				if (shape[j] != count[j]) {
					shapeFound = false;
					break;
				}
			}
			if (shapeFound)
				return (String)shapeTemplates.elementAt(i);
		}
		return "";
	}
}
