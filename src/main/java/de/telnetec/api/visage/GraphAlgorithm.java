/*
 * Turns points and segments of a geometric construction into a graph that an animated algorithm
 * can step through, and keeps the two in step. Points become vertices and segments or arrow conics
 * become edges. This happens through markers stored as user attributes and through the shared
 * `graph` object. The static helpers also work with a null algorithm, reading the markers straight
 * from the construction. Instance methods add edges, mark start and finish vertices, and build
 * hover labels from the per-edge and per-vertex attribute keys chosen in the constructor. They
 * also respond to removals so that the graph, dependent elements and special-vertex fields stay
 * consistent.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.api.Main;
import de.telnetec.api.VisualElement;
import de.telnetec.controls.InspectorControl;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.ConstructionListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeBase;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.GuiUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 *
 * Extend this abstract class if you want to implement a new graph
 * algorithm.
 */
@API
public abstract class GraphAlgorithm extends AnimatedAlgorithm implements ConstructionListener, Inspectable2 {

    private static final Logger LOG = Logger.getLogger(GraphAlgorithm.class.getName());


    /**
     * User attribute that marks an element as an edge. Its value tells a directed edge from an
     * undirected one, and `isEdge` accepts only these two values.
     */
    @API public static final String ATTR_EDGE = "edge";
    @API public static final String VALUE_UNDIRECTED_EDGE = "u";
    @API public static final String VALUE_DIRECTED_EDGE = "d";

    /**
     * Marks the point chosen as start or finish. `refreshVertexLabel` reads it back to restore
     * `startVertex` and `finishVertex` after a reload.
     */
    @API public static final String ATTR_SPECIAL_VERTEX = "specialvertex";
    @API public static final String VALUE_STARTVERTEX = "start";
    @API public static final String VALUE_FINISHVERTEX = "finish";

    @API public static final String ATTR_VERTEX = "vertex";
    @API public static final String VALUE_VERTEX = "v";
    
    /**
     * Holds the name of another element. `removeDependents` deletes every element whose value here
     * equals the name being removed.
     */
    @API public static final String ATTR_DEPENDANT_ON = "dep";
    
    @API public static final String ATTR_WEIGHT = "weight";
    @API public static final String ATTR_CAPACITY = "capacity";
    @API public static final String ATTR_FLOW = "flow";

    /**
     * Values returned by `modeSpecialVertices`. `buildActions` offers the start-vertex action for
     * 1 or 2, and the finish-vertex action only for 2.
     */
    @API public static final int MODE_SPEC_VERTICES_NONE = 0;
    @API public static final int MODE_SPEC_VERTICES_START = 1;
    @API public static final int MODE_SPEC_VERTICES_STARTFINISH = 2;

    @API
    public static final char LEFT_ARROW = 8592;

    @API
    public static final char INFTY = 8734;
    
    /**
     * Works on a clone of the point's incidence list, so that dropping elements that sit inside a
     * macro does not change the point's own list.
     */
    public static PGPoint makeVertex(PGElement element, Dispatcher dispatcher, GraphAlgorithm alg) {
        LOG.debug("makeVertex "+element);
        Vector pointInci = (Vector)element.elements.clone(); 
        
        LOG.debug("pointInci = "+pointInci);
        for (Iterator iter = pointInci.iterator(); iter.hasNext();) {
            PGElement element2 = (PGElement) iter.next();
            if (element2.isInMacro()) {
                LOG.debug("removing "+element2);
                iter.remove();
            } 
        }
        Vector incidences = new Vector();
        // Keeps only the incident lines that count as real incidences. The result decides whether
        // the point must be replaced by a free point and the lines split.
        for (int i = 0; i < pointInci.size(); i++) {
            PGElement line = (PGElement) pointInci.elementAt(i);
            // count how many parent elements an intersection has. if not at least 2,
            // it is not a real intersection.
            int parentsToBeReal = 3;
            // The threshold starts at 3 and drops by one for each input of the line's algorithm
            // that is not among the line's incidences. A line whose two inputs are both incident
            // needs at least 3 incidences. With one input missing it needs 2.
            for (PGElement e : line.algorithm.getInputs()) {
                if (!line.elements.contains(e)) {
                    parentsToBeReal--;
                }
            }
            LOG.debug("line.incidences = "+line.elements);

            if (line.elements.size() >= parentsToBeReal) {
                incidences.add(line);
            }
        }

        PGPoint pt = (PGPoint) element;
        // With no real incidences, the element is only tagged as a vertex below and returned
        // unchanged.
        if (!incidences.isEmpty()) {
            // replace the point by a free point at the same position
            pt.appearance.dashed = false;
            dispatcher.removeElement(pt);
            FreePoint pp = new FreePoint();
            pp.createElements(dispatcher);
            PGPoint point2 = (PGPoint) pp.getOutputs()[0];
            pp.addElement(point2, pt.coord);
            pp.updateEndpoints();
            pp.moveToTarget();
            pp.updateGeometry();
            pp.storeState();
            pp.computeFlags();
            // The inserted free point replaces `pt`, so the split segments and the returned value
            // refer to the new point.
            pt = (PGPoint) dispatcher.insertElement(point2);
            // The new point is turned into a vertex before the lines are split. This way
            // `addSegment` with a non-null algorithm can add the halves as edges between existing
            // graph vertices.
            if (alg != null) {
                alg.toVertex(pt);
            } else {
                makeVertex(pt, dispatcher, alg);
            }

            // Each incident line is removed from the construction and the graph, together with its
            // dependents. It is then replaced by two segments, start endpoint to point and point
            // to end endpoint, which keep the line's directed flag.
            for (int i = 0; i < incidences.size(); i++) {
                PGElement line = (PGElement) incidences.elementAt(i);
                line.appearance.dashed = false;
                removeDependents(line.name, dispatcher, alg);
                dispatcher.removeElement(line);
                if (alg != null) alg.graph.removeEdge(line);
                LOG.debug(new StringBuilder().append("I want to split line ").append(line).append(" at ").append(pt).toString());
                PGElement[] ep = getEndpoints(line);
                boolean d = isDirected(line);
                addSegment(ep[0], pt, d, dispatcher, alg);
                addSegment(pt, ep[1], d, dispatcher, alg);
            }
            
            // The old element is dropped from the graph only after its lines have been split,
            // because those splits still use it as an endpoint reference.
            if (alg != null) {
                alg.graph.removeVertex(element);
            }
        }
        pt.setUserAttribute(ATTR_VERTEX, VALUE_VERTEX);
        return pt;
    }

    
    /**
     * Collects the matches in a first pass and removes them in a second, so the index scan over
     * `construction.elements` never runs on a list that is shrinking.
     */
    public static void removeDependents(String name, Dispatcher dispatcher, GraphAlgorithm alg) {
        Vector todelete = new Vector();
        for (int i = 0; i < dispatcher.construction.elements.size(); i++) {
            PGElement elem = dispatcher.construction.elements
                    .elementAt(i);
            String dep = elem.getUserAttribute(ATTR_DEPENDANT_ON);
            if (dep != null && dep.equals(name)) {
                todelete.add(elem);
            }
        }
        for (int i = 0; i < todelete.size(); i++) {
            PGElement pgElement = (PGElement) todelete.elementAt(i);
            dispatcher.removeElement(pgElement);
            // With an algorithm, each removed element also leaves the graph: as an edge if it
            // carries an edge marker, as a vertex if it carries the vertex marker, and not at all
            // otherwise.
            if (alg != null) {
                if (isEdge(pgElement)) {
                    alg.graph.removeEdge(pgElement);
                } else {
                    if (isVertex(pgElement)) {
                        alg.graph.removeVertex(pgElement);
                    }
                }
            }
            
        }
        
    }
    
    /**
     * mark the given elements as an undirected edge
     * @param pelem
     */
    public static void markUndirected(PGElement pelem) {
        pelem.setUserAttribute(ATTR_EDGE, VALUE_UNDIRECTED_EDGE);
    }

    /**
     * mark the given elements as an directed edge
     * @param pelem
     */
    public static PGElement markDirected(PGElement pelem) {
        pelem.setUserAttribute(ATTR_EDGE, VALUE_DIRECTED_EDGE);
        return pelem;
    }

    /**
     * return the endpoints of an edge. for segments, this is their tips,
     * for arrows their first and last endpoint.
     * @param pelem
     * @return
     */
    public static PGElement[] getEndpoints(PGElement pelem) {
        // For a segment the endpoints are its algorithm inputs as they stand. For an arrow conic
        // they are inputs 0 and 2. Any other element type throws `IllegalArgumentException`.
        PGElement[] ep;
        if (pelem instanceof LineSegment) {
            ep = pelem.algorithm.getInputs();
        } else if (pelem instanceof ArrowConic) {
            ep = new PGElement[2];
            ep[0] = pelem.algorithm.getInputs()[0];
            ep[1] = pelem.algorithm.getInputs()[2];
        } else {
            throw new IllegalArgumentException("unknown elem type");
        }
        return ep;
    }

    /**
     * returns true if the specified elemnt is marked as a directed edge
     * @param curLineseg
     * @return
     */
    private static boolean isDirected(PGElement curLineseg) {
        return VALUE_DIRECTED_EDGE.equals(curLineseg.getUserAttribute(ATTR_EDGE));
    }


    /**
     * returns true if the specified element is marked as vertex
     * @param elem
     * @return
     */
    public static boolean isVertex(PGElement elem) {
        return VALUE_VERTEX.equals(elem.getUserAttribute(ATTR_VERTEX));
    }

    /**
     * returns true if the specified element is marked as a directed or
     * undirected edge
     * @param seg
     * @return
     */
    public static boolean isEdge(PGElement seg) {
        // True only for the two edge marker values. An element with no edge attribute, or any
        // other value, is not an edge.
        if (isDirected(seg) || VALUE_UNDIRECTED_EDGE.equals(seg.getUserAttribute(ATTR_EDGE))) {
            return true;
        }
        return false;
    }

    /**
     * creates a new segment and adds it as an (un)directed edge to the graph.
     * If alg == null, the edges are marked as VALUE_(UN)DIRECTED_EDGE.
     * @param start
     * @param end
     * @param directed
     * @param dispatcher
     * @param alg
     * @return
     */
    private static LineSegment addSegment(PGElement start, PGElement end, boolean directed,
            Dispatcher dispatcher, GraphAlgorithm alg) {
        // Creates the segment through the dispatcher. With an algorithm it is registered in the
        // graph, including edge styling and labels. Without one, only the edge marker is set.
        LineSegment seg = (LineSegment) dispatcher.runAlgorithm(new Segment(), 
                new PGElement[] {start, end}, true);
        
        if (directed) {
            if (alg != null) {
                alg.addDirected(seg);
            } else {
                markDirected(seg);
            }
        } else {
            if (alg != null) {
                alg.addUndirected(seg);
            } else {
                markUndirected(seg);
            }
        }
        
        return seg;
    }

    /**
     * configures a pgelement to look like a arrow
     * @param pgElement
     */
    public static void configureArrow(PGElement pgElement) {
        // Sets arrow mode, type, length and width on the pointer handler, then updates the
        // element's algorithm. The element is expected to have a pointer handler, because the
        // return value is not checked.
        pgElement.getPointerHandlerOrNull().setArrowMode(1);
        pgElement.getPointerHandlerOrNull().setArrowType(3);
        pgElement.getPointerHandlerOrNull().setArrowLength(100);
        pgElement.getPointerHandlerOrNull().setArrowWidth(5);
        pgElement.algorithm.update();
    }

    /**
     * checks if the two given PGElements are connected by a directed edge.
     * @param start
     * @param end
     * @param dispatcher
     * @param alg
     * @return
     */
    public static boolean hasEdge(PGElement start, PGElement end, Dispatcher dispatcher, GraphAlgorithm alg) {
        // With an algorithm, the check goes through the graph object and the vertices of both
        // points.
        if (alg != null) {
            return alg.graph.edgeExists(alg.graph.vertexOf(start), alg.graph.vertexOf(end));
        }
   
        // no graph object is available, we need to compute the segments on our own
        Vector elements = dispatcher.construction.elements;
        // Without a graph, only elements marked as directed edges are examined, and their
        // endpoints must match in order. An undirected segment between the same points, or an edge
        // from end to start, gives false.
        for (int i = 0; i < elements.size(); i++) {
            PGElement elem = (PGElement) elements.elementAt(i);

            if (VALUE_DIRECTED_EDGE.equals(elem.getUserAttribute(ATTR_EDGE))) {
                PGElement[] ep = getEndpoints(elem);
                if (ep[0].equals(start) && ep[1].equals(end)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Given two vertices, return the directed edge between them.
     * @param start
     * @param end
     * @param dispatcher
     * @param alg
     * @return null if no edge is found
     */
    public static DirectedEdge findDirectedEdge(Vertex start, Vertex end, Dispatcher dispatcher, GraphAlgorithm alg) {
        // in case we find a graph object, things are easy: just ask the graph object.
        if (alg != null) {
            // Delegates to the graph when an algorithm is present, so both paths return null when
            // nothing is found.
            return alg.graph.findDirectedEdge(start, end);
        }

        // otherwise, the hard way...
        PGElement startElem = start.getCindyObject().getElement();
        PGElement endElem   = end.getCindyObject().getElement();

        Vector elements = dispatcher.construction.elements;
        for (int i = 0; i < elements.size(); i++) {
            PGElement elem = (PGElement) elements.elementAt(i);

            if (VALUE_DIRECTED_EDGE.equals(elem.getUserAttribute(ATTR_EDGE))) {
                PGElement[] ep = getEndpoints(elem);
                if (ep[0].equals(startElem) && ep[1].equals(endElem)) {
                    return new DirectedEdge(start, end, new CindyObject(dispatcher, elem));
                }
            }
        }

        return null;
    }
    
    /**
     * we have one graph object for each graph algorithm
     */
    @API
    protected Graph graph = new Graph(this);

    /**
     * Listeners are held by the private change set, which this class keeps for its whole lifetime.
     */
    @Override
    public final void unregisterListener(GeometryListener toUnregister) {
        changeSet.removeListener(toUnregister);
    }

    @Override
    public final void registerListener(GeometryListener toRegister) {
        changeSet.addListener(toRegister);
    }

    /**
     * Attaches to the dispatcher first, so that `document` is set. Then docks every control from
     * `getControls`, which `reset` later undocks.
     */
    public void initialize(Dispatcher dispatcher) {
        LOG.debug(new StringBuilder().append("initialize ").append(this).append(" with ").append(dispatcher).toString());
        
        super.attach(dispatcher);
        InspectorControl[] controls = getControls();
        for (InspectorControl cf : controls) {
            dispatcher.ports.addDockable(cf);
        }
    }

    /**
     * A null `document` means `initialize` never attached this algorithm, so there is nothing to
     * undock. The loop removes the controls that `getControls` returns at this point. This matches
     * what was docked only when it yields the same control objects.
     */
    public final void reset() {
        if (document == null) {
            LOG.debug(new StringBuilder().append("disp null, ret ").append(this).toString());
            return;
        }
        InspectorControl[] controls = getControls();
        for (InspectorControl cf : controls) {
            LOG.debug(new StringBuilder().append("cf = ").append(cf).toString());
            document.ports.removeDockable(cf);
        }
    }
    
    protected InspectorControl[] getControls() {
        return visualElements();
    }
    
    @API
    protected VisualElement[] visualElements() {
        return new VisualElement[0];
    }

    private Main api;
    
    /**
     * Looks up the API once by kernel id and caches it in `api` for later calls.
     */
    @API
    public Main getApi() {
        if (api == null) {
            api = Main.getApi(getKernelID());
        }
        return api;
    }

    ///////////////////////
    // change handling
    ///////////////////////
    
    private ChangeSet changeSet = new ChangeSet();

    ///////////////////////////

    
    ///////////////////////////////////
    // special vertex handling
    ///////////////////////////////////
    
    /**
     * Modes
     */
    
    @API
    abstract public boolean modeUndirectedEdges();
    @API
    abstract public boolean modeDirectedEdges();
    @API
    abstract public int modeSpecialVertices();
    
    @API
    abstract public Color getDefaultVertexColor();

    @API
    abstract public Color getDefaultEdgeColor();

    @API
    public Color getStartVertexColor() {
        throw new UnsupportedOperationException();
    }

    @API
    public Color getFinishVertexColor() {
        return Color.RED;
    }


    /**
     * The current special vertices. Only the mark methods and `refreshVertexLabel` set them, and
     * `reloadGraph` clears them.
     */
    private Vertex startVertex;
    private Vertex finishVertex;

    /**
     * Mark the vertex represented by this point as start vertex (must not be
     * null).
     *
     * @param point
     */
    public final void markStartElement(PGPoint point) {
        // The old start vertex is cleared before `colorVertex` runs, so that it gets the default
        // fill rather than the start color.
        if (startVertex != null) {
            // remove marker on current start vertex (if any)
            PGElement start = startVertex.getCindyObject().getElement();
            start.setUserAttribute(ATTR_SPECIAL_VERTEX, null);
            start.setSuffixText(null);
            startVertex = null;
            colorVertex(start);
            start.algorithm.update();
        }

        // remember this as new start element
        startVertex = graph.getOrAddVertex(point);
        // A point that was the finish vertex loses that role, so one point is never recorded as
        // both start and finish.
        String attr = point.getUserAttribute(ATTR_SPECIAL_VERTEX);
        if (attr != null && attr.equals(VALUE_FINISHVERTEX)) {
            finishVertex = null;
        }
        point.setUserAttribute(ATTR_SPECIAL_VERTEX, VALUE_STARTVERTEX);
        point.appearance.setFillColor(getStartVertexColor());
        point.setSuffixText(" (Start)");
        point.algorithm.update();
    }

    /**
     * Mark this vertex as finish vertex.
     *
     * @param point
     */
    public final void markFinishElement(PGPoint point) {
        // The old finish point loses its marker and suffix. `colorVertex` gives it the start color
        // only if it is the current start vertex, otherwise the default.
        if (finishVertex != null) {
            PGElement finish = finishVertex.getCindyObject().getElement();
            finish.setUserAttribute(ATTR_SPECIAL_VERTEX, null);
            colorVertex(finish);
            finish.setSuffixText(null);
            finish.algorithm.update();
        }
        // remember this as new finish element
        finishVertex = graph.getOrAddVertex(point);
        // Mirrors `markStartElement`: marking the current start point as finish clears
        // `startVertex`.
        String attr = point.getUserAttribute(ATTR_SPECIAL_VERTEX);
        if (attr != null && attr.equals(VALUE_STARTVERTEX)) {
            startVertex = null;
        }

        point.setUserAttribute(ATTR_SPECIAL_VERTEX, VALUE_FINISHVERTEX);
        point.appearance.setFillColor(getFinishVertexColor());
        point.setSuffixText(" (Finish)");
        point.algorithm.update();
    }

    @API
    public void setStartVertex(Vertex v) {
        markStartElement((PGPoint) v.getCindyObject().getElement());
    }

    @API
    public void setFinishVertex(Vertex v) {
        markFinishElement((PGPoint) v.getCindyObject().getElement());
    }

    @API
    protected Vertex getStartVertex(Graph graph) {
        return startVertex;
    }

    @API
    protected Vertex getFinishVertex(Graph graph) {
        return finishVertex;
    }

    /**
     * Start takes precedence over finish. A vertex flagged both ways gets the start color.
     */
    @API
    protected void defaultColorize(Graph graph) {
        for (Edge e : graph.edges()) {
            e.setColor(getDefaultEdgeColor());
        }
        for (Vertex v : graph.vertices()) {
            if (v.isStartVertex()) {
                v.setColor(getStartVertexColor());
            } else if (v.isFinishVertex()) {
                v.setColor(getFinishVertexColor());
            } else {
                v.setColor(getDefaultVertexColor());
            }
        }
    }

    @API
    public boolean featureEdgeWeights() {
        return false;
    }

    
    @API
    public boolean featureEdgeCapacity() {
        return false;
    }
    
    /**
     * Convert the given element into a vertex: if it lies on edges, it is
     * replaced by a free point and the edges are split there. The resulting
     * point is colored, added to the graph and returned.
     *
     * @param elem
     */
    public PGElement toVertex(PGElement elem) {
        // `makeVertex` may return a new free point, and that point, not `elem`, is colored, added
        // to the graph and labelled.
        PGPoint result = makeVertex(elem, document, this);
        colorVertex(result);
        Vertex nv = graph.addVertex(new CindyObject(document, result));
        refreshVertexLabel(nv);
        return result;
    }


    /**
     * Only the start vertex gets a special fill. Every other vertex, the finish vertex included,
     * gets the default vertex color.
     */
    public void colorVertex(PGElement vertex) {
        if (startVertex != null && vertex == startVertex.getCindyObject().getElement()) {
            vertex.appearance.setFillColor(getStartVertexColor());
        } else {
            vertex.appearance.setFillColor(getDefaultVertexColor());
        }
    }

    
    ///////////////////////////////////
    // Segments APIs
    ///////////////////////////////////

    /**
     * add the given segment to the graph as undirected edge. Returns the
     * newly created edge.
     * @param edge
     * @return the new edge
     */
    public final Edge addUndirected(PGElement edge) {
        // The directed flag is read before any replacement, because a new segment replaces `edge`
        // and the flag is passed on to `addSegment`.
        boolean directed = isDirected(edge);
        PGElement[] ep = getEndpoints(edge);
        PGElement[] newep = new PGElement[2];
        boolean differed = false;
        for (int i = 0; i < ep.length; i++) {
            LOG.debug(new StringBuilder().append("Ensure Vertex on ").append(ep[i].name).toString());
            PGElement e1;
            // An endpoint without the vertex marker loses its dependency link and its pending
            // entry, and is then converted with `toVertex`. The result may be a new free point,
            // which `newep` records.
            if (!VALUE_VERTEX.equals(ep[i].getUserAttribute(ATTR_VERTEX))) {
                LOG.debug(new StringBuilder().append("nonvertex: ").append(ep[i]).toString());
                ep[i].setUserAttribute(ATTR_DEPENDANT_ON, null);
                if (this != null) {
                    pendingElements.remove(ep[i]);
                    e1 = toVertex(ep[i]);
                } else {
                    e1 = makeVertex(ep[i], document, this);
                }
            } else {
                e1 = ep[i];
            }
            if (e1 != ep[i]) {
                differed = true;
                newep[i] = e1;
            }
        }
        LOG.debug(new StringBuilder().append("differed = ").append(differed).toString());
        // If any endpoint was replaced, the old segment and its dependents are removed. A new
        // segment is drawn between the new points, falling back to the old endpoint where nothing
        // changed. It is created with a null algorithm, so it is only marked here and added to the
        // graph once, below.
        if (differed) {
            String segmentName = edge.name;
            edge.appearance.dashed = false;
            document.removeElement(edge);
            removeDependents(segmentName, document, this);
            for (int i = 0; i < 2; i++) {
                if (newep[i] == null) {
                    newep[i] = ep[i];
                }
            }
            edge = addSegment(newep[0], newep[1], directed, document, null);
        }
        // This overwrites the marker that `addSegment` may have set as directed, so the stored
        // edge is always undirected.
        markUndirected(edge);
        styleEdge(edge);
        // The endpoints are read again from the final segment, because `edge` may have been
        // replaced above.
        PGElement[] newepx = edge.algorithm.getInputs();
        Edge result = graph.addUndirectedEdge(graph.vertexOf(newepx[0]), graph.vertexOf(newepx[1]), new CindyObject(document, edge));
        refreshEdgeLabel(result);
        return result;
    }

    /**
     * add the given segment to the graph as directed edge. The segment
     * must be from start to end, it will not be reversed!
     * Returns the newly created directed edge.
     * @param edge the arrow segment from start to end
     * @return the new directed edge
     */
    public final DirectedEdge addDirected(PGElement edge) {
        // Unlike `addUndirected`, endpoints are not converted into vertices here. They are looked
        // up with `vertexOf`, and the segment keeps its start-to-end direction.
        edge = markDirected(edge);
        styleEdgeWithArrow(edge);
        PGElement[] ep = getEndpoints(edge);
        DirectedEdge result = graph.addDirectedEdge(graph.vertexOf(ep[0]), graph.vertexOf(ep[1]), new CindyObject(document, edge));
        refreshEdgeLabel(result);
        return result;
    }
    ///////////////////////////////////

    
    ///////////////////////////////////
    // helpers
    ///////////////////////////////////
    
    private void refreshEdgeLabel(Edge edge) {
        // Any edge key without a value is first given its default, so `getDefaultValue` must know
        // every key in `edgeKeys`. The hover text joins one label expression per key with
        // newlines. With keys weight, capacity and flow, a capacity algorithm gets the weight
        // expression, a newline, the flow/capacity expression and a trailing newline, because flow
        // yields no label.
        CindyObject eo = edge.getCindyObject();

        String hovertext = "";
        for (String key : edgeKeys) {
            if (hovertext.length() > 0) {
                hovertext += "\n";
            }
            String orig = eo.getUserAttribute(key);

            if (orig == null) {
                eo.setUserAttribute(key, getDefaultValue(key));
            }

            String label = labelExpression(eo, key);
            if (label != null) {
                hovertext += label;
            }
        }
        
        final String finalHovertext = hovertext;
        final CindyObject finalEo = eo;
        // The hover text is set on the event dispatch thread, and this call blocks until that is
        // done.
        GuiUtils.runAndWaitEdt(new Runnable() {
            public void run() {
                finalEo.setHoverText(finalHovertext);
            }
        });
    }

    /**
     * For capacity, both attributes of the same element are combined. For element `e1` this yields
     * `@{attribute(e1,"flow")}/@{attribute(e1,"capacity")}`. Flow returns null only when the
     * capacity feature is on, because it then already appears in that pair.
     */
    protected String labelExpression(CindyObject eo, String key){
        if (key.equals(ATTR_CAPACITY)) {
            String res = "@{attribute(" + eo.getElementName() + ",\"" +
            ATTR_FLOW + "\")}";
            
            res += "/" + "@{attribute(" + eo.getElementName() + ",\"" +
            ATTR_CAPACITY + "\")}";

            return res;
        } else if (!(key.equals(ATTR_FLOW) && featureEdgeCapacity())) {
            return "@{attribute(" + eo.getElementName() + ",\"" + key + "\")}";
        } else {
            // we don't want to show the flow attribute (it is displayed as part of the capacity attribute)
            return null;
        }
    }
    
    
    /**
     * Sets the appearance of a newly created edge. Subclasses may override
     * this to adjust the styling.
     */
    public void styleEdge(PGElement elem) {
        System.out.println("pgElement = "+elem);
        // Applies the default edge color, line style, dashing, a blank caption and the configured
        // point size.
        elem.appearance.setFillColor(getDefaultEdgeColor());
        elem.appearance.lineStyle = 1;
        elem.appearance.dashed = true;
        elem.setCaption(" ");
        elem.appearance.pointSize = (float)pointSize;
        ArrowType arrow;
        // Arrow mode is set to 0 only when the element has a pointer handler. `styleEdgeWithArrow`
        // calls `configureArrow` afterwards, so its arrow settings win for directed edges.
        if ((arrow = elem.getPointerHandlerOrNull()) != null) {
            arrow.setArrowMode(0);
        }
    }
    
    public final void styleEdgeWithArrow(PGElement edge) {
        styleEdge(edge);
        configureArrow(edge);
    }

    ///////////////////////////////////
    
    
    
    
    
    // Attributes
    
    // edges
    private String[] edgeKeys;
    /**
     * Inspector attributes for those edge keys that have an attribute id. The parallel list below
     * holds their names in the same order.
     */
    private Vector<Attribute> edgeAttributes;
    private Vector<String> edgeAttributeNames;
    // vertices
    private String[] vertexKeys;
    /**
     * Same as the edge lists, but for the vertex keys.
     */
    private Vector<Attribute> vertexAttributes;
    private Vector<String> vertexAttributeNames;
        
    
    /**
     * Runs the overridable feature and key methods during construction, before any subclass
     * constructor body has run. Their overrides must therefore not rely on subclass instance
     * fields.
     */
    protected GraphAlgorithm() {
        super();
        new ArrayList<Object>();
        
        // init edge attributes
        String[] additionalKeys = additionalEdgeKeys();
        Vector<String> commonAdditionalKeys = new Vector();
        if (featureEdgeWeights()) {
            commonAdditionalKeys.add(ATTR_WEIGHT);
        }
        if (featureEdgeCapacity()) {
            commonAdditionalKeys.add(ATTR_CAPACITY);
            commonAdditionalKeys.add(ATTR_FLOW);
        }
        // The edge keys are the subclass keys followed by weight, then capacity and flow when
        // those features are on. For example, no extra keys with both features on gives weight,
        // capacity, flow.
        edgeKeys = new String[additionalKeys.length + commonAdditionalKeys.size()];

        System.arraycopy(additionalKeys, 0, edgeKeys, 0, additionalKeys.length);
        int i = additionalKeys.length;
        for (int j = 0; j < commonAdditionalKeys.size(); j++) {
            edgeKeys[i++] = commonAdditionalKeys.elementAt(j);
        }
        edgeAttributes = new Vector<Attribute>();
        edgeAttributeNames = new Vector<String>();
        for (i = 0; i < edgeKeys.length; i++) {
            final String name = edgeKeys[i];
            int id;
            // Keys without an id (-1) still stay in `edgeKeys` for labels, but get no inspector
            // attribute. The attribute's index argument is the key's position in `edgeKeys`.
            if ((id = attributeIdOf(name)) != -1) {
                edgeAttributes.add(new AttributeBase(17, 72, i, id));
                edgeAttributeNames.add(name);
            }
        }

        // init vertex attributes
        String[] additionalVertexKeys = additionalVertexKeys();
        // This common list is never filled, so the vertex keys are exactly those from
        // `additionalVertexKeys`.
        Vector<String> commonAdditionalVertexKeys = new Vector();
        vertexKeys = new String[additionalVertexKeys.length + commonAdditionalVertexKeys.size()];

        System.arraycopy(additionalVertexKeys, 0, vertexKeys, 0, additionalVertexKeys.length);
        i = additionalVertexKeys.length;
        for (int j = 0; j < commonAdditionalVertexKeys.size(); j++) {
            vertexKeys[i++] = commonAdditionalVertexKeys.elementAt(j);
        }
        vertexAttributes = new Vector<Attribute>();
        vertexAttributeNames = new Vector<String>();
        for (i = 0; i < vertexKeys.length; i++) {
            final String name = vertexKeys[i];
            int id;
            if ((id = attributeIdOf(name)) != -1) {
                vertexAttributes.add(new AttributeBase(17, 72, i, id));
                vertexAttributeNames.add(name);
            }
        }
    }

    /**
     * Weight and capacity have fixed ids. Every other name is resolved through `AttributeNames`,
     * where -1 means it has none.
     */
    private static int attributeIdOf(String name) {
        if (name.equals(ATTR_WEIGHT)) {
            return 243;
        }
        if (name.equals(ATTR_CAPACITY)) {
            return 244;
        }
        return AttributeNames.getUserAttributeId(name);
    }

    /**
     * Defaults are "1" for weight and capacity and "0" for flow. Any other key throws
     * `IllegalArgumentException`, so subclasses that add keys need to override this.
     */
    public String getDefaultValue(String key) {
        if (key.equals(ATTR_WEIGHT)) {
            return "1";
        }
        if (key.equals(ATTR_CAPACITY)) {
            return "1";
        }
        if (key.equals(ATTR_FLOW)) {
            return "0";
        }
        throw new IllegalArgumentException();
    }
    
    @API
    abstract public String intlKey();
    
    @API
    protected String[] additionalEdgeKeys() {
        return new String[0];
    }
    
    @API
    protected String[] additionalVertexKeys() {
        return new String[0];
    }    
    
    
    /**
     * The last id argument of each attribute matches a case in `setAttributeValue` and
     * `getAttributeValue`. The step wait ranges over 0 to 2000 and the point size over 1 to 15.
     */
    private static BooleanAttribute waitAfterStepAttribute =
            new BooleanAttribute(7, 49, 1, 59);
    private static BooleanAttribute linestepAttribute =
            new BooleanAttribute(7, 49, 2, 62);
    private static IntRangeAttribute stepWaitAttribute =
            new IntRangeAttribute(7, 49, 5, 60, 0, 2000);
    private static BooleanAttribute randomAttribute =
            new BooleanAttribute(7, 49, 10, 61);
    private static IntRangeAttribute pointSizeAttribute =
            new IntRangeAttribute(7, 49, 20, 161, 1, 15);

    /**
     * Static, so every graph algorithm returns and shares this same vector from `getAttributes`.
     */
    protected static Vector<Attribute> attributes = new Vector<Attribute>();

    static {
        attributes.add(waitAfterStepAttribute);
        attributes.add(stepWaitAttribute);
        attributes.add(randomAttribute);
        attributes.add(linestepAttribute);
        attributes.add(pointSizeAttribute);
    }

    @Override
    public Vector<Attribute> getAttributes() {
        return attributes;
    }

    ////////////////
    // loads an attribute given by its numeric id
    ////////////////
    @Load
    public void setAttribute(Complex complex, StringPGPair identStr) {
        // The real part of `complex` is truncated to an int id and turned into that attribute's id
        // string, then loaded like a named attribute.
        InspectableAttributes.loadAttribute(this, new StringPGPair(AttributeNames.getIdString((int) complex.re)), identStr);
    }

    // loads an attribute given by its name
    @Override
    @Load
    public void setAttribute(StringPGPair name, StringPGPair value) {
        InspectableAttributes.loadAttribute(this, name, value);
    }

    @Override
    public final void setAttributeString(String name, String value) {
        InspectableAttributes.loadAttributeText(this, name, value);
    }


    
    /**
     * An id not registered in the static attribute list throws `UnsupportedAttributeException`.
     */
    @Override
    public void setAttributeValue(Attribute a, AttributeValue value) throws InspectorException {
        switch (a.getId()) {
            case 59:
                waitAfterStep = value.asBoolean();
                break;

            case 60:
                stepWait = value.asInt();
                break;

            case 61:
                random = value.asBoolean();
                break;

            case 62:
                linestep = value.asBoolean();
                break;
                
            case 161:
                pointSize = value.asInt();
                break;
                
            default:
                throw new UnsupportedAttributeException(this, a, value);
        }
    }
    
    
    /**
     * Chooses whether `stepDone` or `lineDone` triggers the superclass step handling.
     */
    @API
    protected boolean linestep = false;
    
    private boolean random = false;
    /**
     * Used by `styleEdge` as the point size of new edges.
     */
    private int pointSize = 2;


    /**
     * Booleans come back as `Boolean` objects and the ints are autoboxed, matching the same ids
     * that `setAttributeValue` accepts.
     */
    @Override
    public Object getAttributeValue(Attribute a) {
        switch (a.getId()) {
            case 59:
                return waitAfterStep ? Boolean.TRUE : Boolean.FALSE;
            case 60:
                return stepWait;
            case 61:
                return random ? Boolean.TRUE : Boolean.FALSE;
            case 62:
                return linestep ? Boolean.TRUE : Boolean.FALSE;
            case 161:
                return pointSize;
            default:
                throw new UnsupportedAttributeException(this, a, null);
        }
    }



    private final static Inspectable2[] NO_CHILDREN = {};

    @Override
    public Inspectable2[] getChildren() {
        return NO_CHILDREN;
    }
    ///////////
    // used by new functions
    
    @API
    public Graph getGraph() {
        return graph;
    }

    /**
     * Rebuilds and stores the graph, but unlike `reloadGraph` it neither clears the special
     * vertices nor refreshes labels.
     */
    @API
    public void resetGraph() {
        this.graph = document.construction.buildGraph(document, this);
    }

    /**
     * Builds a fresh graph from the construction without replacing the stored `graph`.
     */
    @API
    public Graph createGraphObject() {
        return document.construction.buildGraph(document, this);
    }
    
    
    @API
    public boolean randomness() {
        return random;
    }

    
    public final Vector<String> getEdgeAttributeNames () {
        return edgeAttributeNames;
    }
    
    public final Vector<Attribute> getEdgeAttributes() {
        return edgeAttributes;
    }
    

    /**
     * returns a semicolon separated list of actions implemented by this object.
     */
    public final String getActions() {
        return buildActions(true);
    }
        
    /**
     * Appends action specs separated by semicolons. For example, an unrestricted algorithm with
     * the header, undirected edges, start mode, steps and attributes gives
     * `actions.CreateGraphAlgorithm();null;modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph();api.actions.CreateEdges(algorithms.Segment);api.actions.MarkStartVertex();api.actions.Step();api.actions.ResetGA();api.actions.InspectGA()`.
     */
    public final String buildActions(boolean showHeader) {

        StringBuilder sb = new StringBuilder();

        if (showHeader && !Preferences.isRestricted()) {
            sb.append("actions.CreateGraphAlgorithm();null;");
        }
        
        sb.append("modes.Move();");
        sb.append("api.actions.CreateVertices();");
        sb.append("api.actions.DeleteFromGraph()");
        
        if (modeUndirectedEdges()) {
            sb.append(";api.actions.CreateEdges(algorithms.Segment)");
        }
        if (modeDirectedEdges()) {
            sb.append(";api.actions.CreateDirectedEdges(algorithms.Segment)");
        }
        
        boolean mssv = modeSpecialVertices() == 1 || modeSpecialVertices() == 2;


        if (mssv) {
            sb.append(";api.actions.MarkStartVertex()");
        }
        

        mssv = modeSpecialVertices() == 2;
        if (mssv) {
            sb.append(";api.actions.MarkFinishVertex()");
        }

        // menu entry to edit the weight of edges
        if (featureEdgeWeights()) {
            sb.append(";api.actions.IncreaseWeight(1)");
            sb.append(";api.actions.IncreaseWeight(-1)");
            sb.append(";api.actions.SetWeightToEuclideanDistance()");
        }

        // menu entries to edit the capacity of edges
        if (featureEdgeCapacity()) {
            sb.append(";api.actions.IncreaseCapacity(1)");
            sb.append(";api.actions.IncreaseCapacity(-1)");
        }
        
        sb.append(getExtraActions());

        if (hasSteps()) {
            sb.append(";api.actions.Step()");
            sb.append(";api.actions.ResetGA()");
        }

        if (!Preferences.isRestricted() && !getAttributes().isEmpty()) {
            sb.append(";api.actions.InspectGA()");
        }

        return sb.toString();
    }
    
    /**
     * The text is appended directly after the previous action, so a non-empty value should begin
     * with a semicolon, like the built-in entries.
     */
    protected String getExtraActions() {
        return "";
    }
    
    protected boolean hasSteps() {
        return true;
    }
    
    
    @API
    public void deselectAll() {
        document.resetSelection();
    }
    
    /**
     * When `linestep` is on, ordinary steps are ignored and only `lineDone` passes progress on to
     * the superclass.
     */
    @Override
    @API
    final protected void stepDone() {
        if (!linestep) {
            super.stepDone();
        }
    }

    @API
    public void lineDone() {
        if (linestep) {
            super.stepDone();
        }
    }
    
    /**
     * checks whether the graph contains an edge from the first to the
     * second vertex.
     * @param from
     * @param to
     * @return true if such an edge exists
     */
    @API
    public boolean edgeExists(Vertex from, Vertex to) {
        return graph.edgeExists(from, to);
    }
    

    
    /**
     * Special vertices are cleared first. `refreshVertexLabel` then sets them again from each
     * vertex's special-vertex attribute, so the markers in the construction are what count.
     */
    public final void reloadGraph() {
        this.graph = document.construction.buildGraph(document, this);
        startVertex = null;
        finishVertex = null;
        
        for (Vertex v : graph.vertices()) {
            refreshVertexLabel(v);
        }
        for (Edge e : graph.edges()) {
            refreshEdgeLabel(e);
        }
        
    }

    /**
     * Vertex keys are treated like edge keys and become the label appendix, or null if empty. A
     * start or finish marker then replaces the appendix and updates `startVertex` or
     * `finishVertex`.
     */
    private void refreshVertexLabel(Vertex nv) {
        CindyObject eo = nv.getCindyObject();
        
        String hovertext = "";
        for (String key : vertexKeys) {
            if (hovertext.length() > 0) {
                hovertext += "\n";
            }
            String orig = eo.getUserAttribute(key);

            if (orig == null) {
                eo.setUserAttribute(key, getDefaultValue(key));
            }

            String label = labelExpression(eo, key);
            if (label != null) {
                hovertext += label;
            }
        }
        
        if (hovertext.length() > 0) {
            eo.setLabelAppendix(hovertext);
        } else {
            eo.setLabelAppendix(null);
        }

        String attr;
        attr = nv.getAttribute(ATTR_SPECIAL_VERTEX);
        if (attr != null) {
            if (attr.equals(VALUE_STARTVERTEX)) {
                startVertex = nv;
                eo.setLabelAppendix(" (Start)");
            } else if (attr.equals(VALUE_FINISHVERTEX)) {
                finishVertex = nv;
                eo.setLabelAppendix(" (Finish)");
            }
        }
    }
    
    public static void noop() {
        // noop
    }

    
    /**
     * Dependents are deleted first. The element then leaves the graph as an edge if marked as one,
     * and otherwise as a vertex.
     */
    @Override
    public final void elementRemoved(PGElement element, String oldname) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(new StringBuilder().append("supposed to destroy ").append(element).append(", oldlabel=").append(oldname).toString());
            dumpGraph();
        }
        GraphAlgorithm.removeDependents(oldname, document, this);
        if (isEdge(element)) {
            graph.removeEdge(element);
            // Only a directed edge drawn as a segment triggers this. If an edge runs the other way
            // between the same points, it is removed and redrawn from `ep[1]` to `ep[0]` as a new
            // directed segment, and each edge key value is copied across.
            if (isDirected(element)) {
                // check if we should build a new arrow the other way round
                if (!(element instanceof ArrowConic)) {
                    PGElement[] ep = element.algorithm.getInputs();
                    Vertex v1 = graph.vertexOf(ep[1]);
                    Vertex v2 = graph.vertexOf(ep[0]);
                    LOG.debug(new StringBuilder().append("checking for backwards arc from ").append(v1).append(" to ").append(v2).toString());
                    if (graph.edgeExists(v1, v2)) {
                        Edge e = graph.findEdge(v1, v2);
                        LOG.debug(new StringBuilder().append("found ").append(e).append(", deleting").toString());
                        e.removeFrom(document);
                        LOG.debug(new StringBuilder().append("joining ").append(ep[1]).append(", ").append(ep[0]).toString());
                        LineSegment newedge = addSegment(ep[1], ep[0], true, document, this);
                        // copy userattributes from old arc
                        for (String key : edgeKeys) {
                            newedge.setUserAttribute(key, e.getAttribute(key));
                        }
                    }
                }
            }
        } else {
            graph.removeVertex(element);
        }
        if (LOG.isDebugEnabled()) {
            dumpGraph();
        }
    }

    
    @API
    public void dumpGraph() {
        StringBuffer result = new StringBuffer();
        result.append("Vertices: ");
        for (Vertex e : graph.vertices()) {
            result.append(e);
            result.append(" ");
        }
        LOG.debug(result.toString());
        result = new StringBuffer();
        result.append("Edges: ");
        for (Edge e : graph.edges()) {
            result.append(e);
            result.append(" ");
        }
        LOG.debug(result.toString());
    }

    /**
     * Construction changes need no handling here. Removals are handled in `elementRemoved`.
     */
    @Override
    public final void constructionChanged() {
    }

    public boolean allowsDrag() {
        return false;
    }
  



    // vertex user attributes
    public final Vector<Attribute> getVertexAttributes() {
        return vertexAttributes;
    }
  
    public final Vector<String> getVertexAttributeNames() {
        return vertexAttributeNames;
    }
  
}
