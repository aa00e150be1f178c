package de.telnetec.algorithms;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Picks Points from the drawing area.
 */
public final class PointPicker extends Algorithm implements Tool {
    private PGPoint point;
    private ViewPort drawerPort;
    private Point lastPoint = new Point();
    private Construction2 context;
    private ArrayList<ElementPort> candidates = new ArrayList<ElementPort>();
    private ElementFilter filter = new SelectableElementFilter();
    private boolean found;
    private Vec foundVec = new Vec(0, 0, 0);

    /**
     * Sets a filter that decides which elements should be selected.
     */
    public final void setFilter(ElementFilter filter) {
        this.filter = filter;
    }

    /**
     * Adds a candidate element.
     */
    public final void addCandidate(PGElement candidate) {
        // setDrawer must be called before this, or drawerPort is null.
        candidates.add(drawerPort.getElementPort(candidate));
    }

    /**
     * Sets the view port that is used by this tool.
     * 
     * @param dp
     *            The view port to use.
     */
    public final void setDrawer(ViewPort dp) {
        this.drawerPort = dp;
    }

    /**
     * Returns the result of the last candidate check.
     * 
     * @return true if the last update found a fixed position.
     */
    @Override
    public final boolean isFixed() {
        return found;
    }

    /**
     * Creates the point that this picker moves.
     */
    @Override
    public final PGElement[] createElements(Dispatcher d) {
        // Exactly one output point, which updateGeometry moves.
        points = new PGElement[1];
        points[0] = new PGPoint(d);
        points[0].algorithm = this;
        point = (PGPoint) points[0];

        return points;
    }

    public final void moveTo(Vec v) {
        point.coord.assign(v);
    }

    /**
     * Collects the candidates at the current position with the filter and
     * moves the point accordingly.
     */
    @Override
    public final void updateGeometry() {
        // The order matters: unlock the previous candidates, collect the ones under the current
        // screen position, then lock them. The locks stay until one of the unlocking methods below
        // runs.
        drawerPort.toScreen(point.coord, lastPoint);
        Construction2.unlockAll(candidates);
        candidates.clear();
        drawerPort.collectPorts(candidates, filter, lastPoint.x, lastPoint.y);
        Construction2.lockAll(candidates);
        // The point is always moved to foundVec, whether or not a fixed position was found. found
        // is what isFixed reports.
        found = !HotlistPort.canCreate(candidates, point.coord, foundVec);
        point.coord.assign(foundVec);
    }

    /**
     * Returns true if at least one point was found among the candidates.
     * 
     * @return True if at least one point was found.
     */
    public final boolean hasCandidate() {
        return HotlistPort.findFirstPoint(candidates) != null;
    }

    /**
     * Returns the first point among the candidates.
     * 
     * @return The found point.
     */
    public final PGPoint findCandidate() {
        // Unlocks the candidates before searching, but keeps the list, so hasCandidate still works
        // afterwards.
        Construction2.unlockAll(candidates);
        return HotlistPort.findFirstPoint(candidates);
    }

    /**
     * Unlocks the candidates.
     */
    public final void clearCandidates() {
        Construction2.unlockAll(candidates);
    }

    /**
     * Picks an element from the list of candidates.
     * 
     * @param s
     *            The style information to attach to the new element.
     * 
     * @return The element created from the candidates and the current position.
     */
    public final PGElement findElement(Construction3 s) {
        PGElement res = point.dispatcher.renderer.createFromSelection(candidates, point.coord, s);

        Construction2.unlockAll(candidates);
        return res;
    }

    /**
     * Picks an element from the list of candidates without unlocking them.
     */
    public final PGElement findElementNoClear(Construction3 s) {
        // Leaves the candidates locked; clearCandidates or another unlocking method has to follow.
        return point.dispatcher.renderer.createFromSelection(candidates, point.coord, s);
    }

    /**
     * Creates a free point at the current position with the given style; the candidates are
     * unlocked.
     */
    public final PGElement createDefault(Construction3 s) {
        PGElement e = point.dispatcher.renderer.createFreePoint(s, point.coord);
        Construction2.unlockAll(candidates);
        return e;
    }

    public final void setContext(Dispatcher d) {
        this.context = d.construction;
    }

    /**
     * Creates an element at the current position with the style of this
     * algorithm.
     * 
     * @return The created object.
     */
    public final PGElement findDefault() {
        // Uses this algorithm's style and the current position only. The candidates are ignored
        // apart from being unlocked.
        PGElement e = point.dispatcher.renderer.createFreePoint(transform, point.coord);
        Construction2.unlockAll(candidates);

        return e;
    }
}
