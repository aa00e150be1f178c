package de.telnetec.api;

import de.telnetec.api.visage.AnimatedAlgorithm;
import de.telnetec.api.visage.DirectedEdge;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.GuiUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyTuple;

@Application
@API
public class JythonCindyLink {
	Dispatcher port;
	private Main main;

	/**
	 * This is never reassigned in this class, so every draw call asks the port for the buffer at
	 * this same index.
	 */
	private int viewIndex = Integer.MIN_VALUE;

	public JythonCindyLink(Dispatcher port) {
		this.port = port;
		// The Main instance is fixed from the view that is active when the link is created.
		this.main = Main.getApi(port.kernelId);
	}

	/**
	 * Gets a CindyLink to an opened construction.
	 * 
	 * @param filename
	 *            name under which the construction is registered.
	 * @return A CindyLink instance, or null if there is no such construction.
	 */
	@API
	public static JythonCindyLink getCindyLink(String filename) {
		// A construction that is not registered gives null; otherwise each call makes a new link.
		Dispatcher port = Dispatcher.kernels.get(filename);
		if (port == null) {
			return null;
		} else {
			return new JythonCindyLink(port);
		}
	}

	/**
	 * Low level function to draw an image.
	 * 
	 * @param x
	 * @param y
	 * @param image
	 */
	@API
	public void drawImage(double x, double y, BufferedImage image) {
		port.getDrawBuffer(viewIndex).drawImage(new Vec(x, y, 1), image,
				AffineMatrix.IDENTITY);
	}

	/**
	 * Run a CindyScript formula.
	 * 
	 * The formula gets executed in the construction context.
	 * 
	 * @param formula
	 *            A Cindy script code.
	 * @param varname
	 *            passed on to the task running the formula
	 * @return the result of the computation.
	 */
	@API
	public MathValue run(String formula, String varname) {
		ComputeTask task = new FormulaTask(this, formula, varname);
		// This blocks until the task has finished, so result is set when it is read.
		GuiUtils.runBlocking(task);
		return (MathValue) task.result;
	}

	/**
	 * Run a CindyScript formula with the variable name "Jython".
	 * 
	 * @param scriptName
	 * @return always null
	 */
	@API
	public PyObject runCS(String scriptName) {
		// The formula's result is thrown away.
		run(scriptName, "Jython");
		return null;
	}

	/**
	 * Draws a segment between two CindyObject's)
	 * 
	 * @param o1
	 *            first point of segment.
	 * @param o2
	 *            second point of segment.
	 */
	@API
	public void drawSegment(CindyObject o1, CindyObject o2) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		CPoint cp0 = new CPoint((PGPoint) o1.getElement());
		CPoint cp1 = new CPoint((PGPoint) o2.getElement());
		b.drawSegment(cp0, cp1);
	}
	
	/**
	 * Draws text
	 * 
	 * @param x
	 * @param y
	 * @param text
	 */
	@API
	@Load
	public void drawString(double x, double y, String text){
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		b.drawString(x,y,text);
	}	

	/**
	 * Draw an absolute line in pixel screen coordinates.
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	@API
	@Load
	public void drawLine(double x1, double y1, double x2, double y2) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		b.drawAbsSegment(x1, y1, x2, y2);
	}

	/**
	 * Draws a segment between two homogeneous coordinates.
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 */
	@API
	@Load
	public void drawSegmentHom(double x0, double y0, double x1, double y1) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		// The y value is negated going in, and getMouseYHom negates it coming out, so values
		// round-trip; y0=3 is stored as -3.
		b.addPolyline(new Vec(x0, -y0, 1), new Vec(x1, -y1, 1), false, null);
	}

	/**
	 * Draws a point at Vec.
	 *
	 * @param x The position of the point. 
	 */
	@API
	@Load
	public void drawPoint(Vec x) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		b.drawPoint(x);
	}
	
	/**
	 * Draws a point to a homogeneous coordinate.
	 * 
	 * @param x
	 * @param y
	 */
	@API
	@Load	
	public void drawPointHom(double x, double y) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		b.drawPoint(new Vec(x, -y, 1));
	}

	/**
	 * Draw an absolute point at XY coordinates.
	 * 
	 * @param x
	 * @param y
	 */
	@API
	@Load
	public void drawPointXY(double x, double y) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		b.drawAbsPoint(x, y);
	}

	/**
	 * Remove a CindyObject from this construction.
	 * 
	 * @param o
	 *            CindyObject to remove from this context.
	 */
	@API
	public void deleteObject(CindyObject o) {
		GuiUtils.runBlocking(new GraphTask(this, o));
	}

	/**
	 * Creates a vertex returning a vertex object.
	 * 
	 * @param x
	 *            first coord.
	 * @param y
	 *            second coord.
	 * @return A vertex.
	 */
	@API
	@Load
	public Vertex createVertex(double x, double y) {
		CindyObject point = createPointNoLabel(x, y);
		GraphAlgorithm api = port.getGraphAlgorithm();
		if (api != null) {
			// With a graph algorithm present, the point is handed to it; otherwise the point is
			// registered and wrapped directly.
			PGElement vElement = api.toVertex(point.getElement());
			return api.getGraph().vertexOf(vElement);
		}

		GraphAlgorithm.makeVertex(point.getElement(), port, null);
		Vertex edge = new Vertex(point);
		return edge;
	}

	@API
	@Load
	public Edge createUndirectedEdge(Vertex v0, Vertex v1) {
		CindyObject point = createSegmentNoLabel(v0.getCindyObject(),
				v1.getCindyObject());
		GraphAlgorithm api = port.getGraphAlgorithm();
		if (api != null) {
			// Without a graph algorithm, the segment is only marked undirected and wrapped.
			return api.addUndirected(point.getElement());
		}
		// make this work even without a visage API master

		GraphAlgorithm.markUndirected(point.getElement());
		Edge edge = new Edge(v0, v1, point);
		return edge;
	}

	/**
	 * Creates a directed edge returning an directed edge object.
	 * 
	 * @param v0
	 *            Edge start.
	 * @param v1
	 *            Edge end.
	 * @return A directed edge.
	 */
	@API
	@Load
	public DirectedEdge createDirectedEdge(Vertex v0, Vertex v1) {

		CindyObject point = createSegmentNoLabel(v0.getCindyObject(),
				v1.getCindyObject());

		PGElement seg = point.getElement();
		// The "edge" attribute picks the branch: "d" reuses an existing directed edge or adds an
		// arrow, "u" is left untouched, and anything else, including null, marks this segment as
		// directed.
		String edgetype = seg.getUserAttribute("edge");

		PGElement flatElement1 = (v0.getCindyObject()).getElement();
		PGElement flatElement2 = v1.getCindyObject().getElement();
		// the segment exists and is directed
		if ("d".equals(edgetype)) {
			// check whether it can be reused for us:
			if (GraphAlgorithm.hasEdge(
					flatElement1,
					flatElement2,
					port, port.getGraphAlgorithm())) {
				// there is an edge! return it.
				return GraphAlgorithm.findDirectedEdge(v0, v1, port, port.getGraphAlgorithm());
			}
			// there is no edge. create a new element
			GraphAlgorithm api = port.getGraphAlgorithm();
			if (api != null) {
				PGElement arrow = AnimatedAlgorithm.createArrow(flatElement1,
						flatElement2, api.getDefaultEdgeColor(), port);
				DirectedEdge edge = api.addDirected(arrow);
				return edge;
			}
			// make this work even without a visage API master
			PGElement arrow = AnimatedAlgorithm.createArrow(flatElement1,
					flatElement2, Color.blue, port);
			GraphAlgorithm.markDirected(arrow);
			GraphAlgorithm.markDirected(arrow);
			CindyObject arrowHandler = new CindyObject(port, arrow);
			DirectedEdge edge = new DirectedEdge(v0, v1, arrowHandler);
			return edge;
		} else if ("u".equals(edgetype)) {
			// undirected edge. we will not overwrite it
			return GraphAlgorithm.findDirectedEdge(v0, v1, port, port.getGraphAlgorithm());
		} else {
			// not marked so far. we can do that.
			// make this work even without a visage API master
			GraphAlgorithm api = port.getGraphAlgorithm();
			if (api != null) {
				return api.addDirected(seg);
			}
			GraphAlgorithm.markDirected(seg);
			GraphAlgorithm.markDirected(seg);
			return new DirectedEdge(v0, v1, new CindyObject(port, seg));
		}
	}

	/**
	 * Creates a free point.
	 * 
	 * @param d0
	 *            Coord 0.
	 * @param d1
	 *            Coord 1.
	 * @return A CindyObject representing the point.
	 */
	@API
	@Load
	public CindyObject createPointNoLabel(double d0, double d1) {
		ComputeTask fpt = new FreePointTask(this, d0, d1);
		GuiUtils.runBlocking(fpt);
		return (CindyObject) fpt.result;
	}

	/**
	 * Creates a segment between two CindyObject's)
	 * 
	 * @param c0
	 *            first point of segment.
	 * @param c1
	 *            second point of segment.
	 * @return newly created CindyObject.
	 */
	@API
	@Load
	public CindyObject createSegmentNoLabel(CindyObject c0, CindyObject c1) {
		ComputeTask st = new SegmentTask(this, c0, c1);
		GuiUtils.runBlocking(st);
		return (CindyObject) st.result;
	}

	/**
	 * Creates a segment between two CindyObject's)
	 * which acts like a bouncer.
	 * 
	 * @param p1
	 *            Point of segment.
	 * @param p2
	 *            Point of segment.
	 * @return newly created CindyObject.
	 */
	@API
	@Load
	public CindyObject createBouncer(CindyObject p1, CindyObject p2) {
		ComputeTask st = new BouncerSegmentTask(this, p1, p2);
		GuiUtils.runBlocking(st);
		return (CindyObject) st.result;
	}

	/**
	 * Creates a polygon.
	 * 
	 * @param list
	 *            the vertices of the polygon.
	 * @return newly created CindyObject.
	 */
	@API
	@Load
	public CindyObject createPoly(PyList list) {
		ComputeTask pt = new PolygonTask(this, list);
		GuiUtils.runBlocking(pt);
		return (CindyObject) pt.result;
	}

	@Load
	@API
	public void sleep(double time) {
		// The port is flagged and suspended in the command queue before this thread sleeps.
		port.pendingFlag = true;
		de.telnetec.Application.commandQueue.suspend(port);
		try {
			// The time is in seconds and fractions of a millisecond are cut off: 0.25 becomes 250
			// ms. An interrupt prints the trace and ends the sleep early.
			Thread.sleep((long) (time * 1000));
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

	@Load
	@API
	public void setLineColor(double r, double g, double b) {
		DrawBuffer buffer = port.getDrawBuffer(viewIndex);
		buffer.setLineColor(r, g, b);
	}

	@Load
	@API
	public void setPointColor(double r, double g, double b) {
		DrawBuffer buffer = port.getDrawBuffer(viewIndex);
		buffer.setPointColor(r, g, b);
	}

	@Load
	@API
	public void setFillColor(double r, double g, double b) {
		DrawBuffer buffer = port.getDrawBuffer(viewIndex);
		buffer.setPolyColor(r, g, b);
	}

	@Load
	@API
	public void setTextColor(double r, double g, double b) {
		DrawBuffer buffer = port.getDrawBuffer(viewIndex);
		buffer.setTextColor(r, g, b);
	}

	/**
	 * Defines origin to reference point of CindyObject for Transformers.
	 * 
	 * @param p
	 *            PGPoint to use as origin.
	 */
	@Load
	@API
	public void setOrigin(CindyObject p) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		b.setOrigin(toVec(p));
	}

	private static Vec toVec(CindyObject p) {
		// This returns the point's own coordinate vector, not a copy. Anything that is not a
		// PGPoint fails the cast.
		return ((PGPoint) p.getElement()).coord;
	}

	/**
	 * use in combination with other drawops.
	 * 
	 * @param x
	 * @param y
	 */
	@Load
	public void setOriginHom(double x, double y) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		// y is negated here, as in the other Hom methods.
		b.setOrigin(new Vec(x, -y, 1));
	}

	/**
	 * Set origin. A reference point, a reference direction and a reference distance.
	 *
	 * @param origin Reference Point.
	 * @param direction Reference Direction.
	 * @param distance Distance of direction to origin.
	 * @param defaultDistance value passed on to the draw buffer.
	 */
	@Load
	public void setOrigin(CindyObject origin, CindyObject direction, CindyObject distance, double defaultDistance) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		Vec p = toVec(origin);
		Vec d = toVec(direction);
		Vec q = toVec(distance);
		b.addTriangleOp(p, d, q, defaultDistance);
	}

	/**
	 * Draw a point at the screen coordinates given in a tuple.
	 *
	 * @param t
	 *            Pyton tuple containing a pair of coordinates in screen
	 *            coordinates.
	 */
	@Load
	public void drawPointTuple(PyTuple t) {
		// Exactly two items are accepted; any other length raises a Python exception.
		if (t.__len__() == 2) {
			PyObject x = t.__getitem__(0);
			PyObject y = t.__getitem__(1);
			double x0 = Py.py2double(x);
			double y0 = Py.py2double(y);
			DrawBuffer b = port.getDrawBuffer(viewIndex);
			b.drawAbsPoint(x0, y0);
		} else {
			throw new PyException(t,
					"Wrong number of parameters for drawpoint");
		}
		
	}

	/**
	 * Draws a rectangle in absolute screen coordinates.
	 */
	@API
	@Load
	public void drawRect(double x, double y, double width, double height) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		b.drawAbsRect(x, y, width, height);
	}

	/**
	 * Fills a rectangle in absolute screen coordinates.
	 */
	@API
	@Load
	public void fillRect(double x, double y, double width, double height) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		b.fillAbsRect(x, y, width, height);
	}

	/**
	 * Draws text at integer screen coordinates.
	 */
	@API
	@Load
	public void drawText(String text, double x, double y) {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		// Coordinates are truncated to int, so 3.9 becomes 3.
		b.drawString(text, (int) x, (int) y, 1);
	}

	/**
	 * This method prints your args to std error.
	 * 
	 * @param o
	 *            the object to print.
	 */
	@Load
	@API
	public void err(Object o) {
		System.err.println(o);
	}

	@Load
	@API
	public int getMouseX() {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		// Measured from the buffer's origin, as set by setOrigin.
		return port.distanceX(b.getOrigin());
	}

	@Load
	@API
	public int getMouseY() {
		DrawBuffer b = port.getDrawBuffer(viewIndex);
		return port.distanceY(b.getOrigin());
	}

	@Load
	public String chooseFile(String f) {
		return ExerciseFiles.chooseLoadFile(f).getAbsolutePath();
	}

	@Load
	@API
	public boolean inMouseDown() {
		// These compare the port's info text exactly, so a change in that wording changes the
		// result.
		return port.getInfoText().equals("Mouse down");
	}

	@Load
	@API
	public boolean inMouseUp() {
		return port.getInfoText().equals("Mouse up");
	}

	@Load
	@API
	public boolean inMouseDrag() {
		return port.getInfoText().equals("Mouse drag");
	}

	@Load
	@API
	public double getMouseXHom() {
		// This normalizes the port's reference point in place, not a copy.
		port.referencePoint.normalizeZ();
		return port.referencePoint.realX;
	}

	@Load
	@API
	public double getMouseYHom() {
		port.referencePoint.normalizeZ();
		return -port.referencePoint.realY;
	}

	@Load
	@API
	public int polygonsAtXYHom(double x, double y) {
		ViewPort activePort = port.getActivePort();
		Point p = new Point();
		Vec v = new Vec(x, -y, 1);
		// The homogeneous position is first turned into a screen point, and the hit test then runs
		// at that point.
		activePort.toScreen(v, p);
		ArrayList l = new ArrayList();
		activePort.collectPorts(l, new ElementTypeFilter(this), p.x,
				p.y);
		// Only the count of elements that pass the filter is returned.
		return l.size();
	}

	@Load
	@API
	public CindyObject getElementByLabel(String l) {
		// An unknown label gives null.
		PGElement e = main.getElementForName(l);
		if (e == null)
			return null;
		return new CindyObject(port, e);
	}

	@Load
	@API
	public DrawBuffer getDrawBuffer() {
		return port.getDrawBuffer(viewIndex);
	}

}
