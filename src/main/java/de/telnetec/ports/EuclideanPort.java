/*
 * Draws and controls a flat two-dimensional view. A ViewTransform maps world coordinates to screen
 * pixels, and mouse-wheel input, inspector attributes and loaded settings change its scale and
 * origin. After such a change, updateView recomputes the border lines of the visible area, the
 * grid step and the changed elements, so it has to follow direct edits of the transform.
 * paintUnderlay uses the same transform to draw a square grid, a triangle grid, axes with a scale
 * legend and, in 3D mode, a circle around the origin. The flags mesh, tmesh, axes and snap are
 * read and set from the inspector, menus, toolbar and saved parameters, and they register one
 * shared observer.
 */
package de.telnetec.ports;

import app.ui.AppletContainer;
import app.ui.ParserHelper;
import app.ui.Toolbar;
import de.telnetec.Application;
import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.controls.AttributeMap;
import de.telnetec.controls.ControlLinker;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.BooleanFlag;
import de.telnetec.toolkit.BoundCheckBoxMenuItem;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.print.PageFormat;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * A viewport for a flat euclidian geometry. The unit scale and origin offsets can be
 * changed via scroll wheel. There are optional axes and grid.
 */
@Applet
public class EuclideanPort extends ViewPort {
    /**
     * This transform is used for every projection in this class. The constructor also hands it to
     * the superclass, so both work on the same instance.
     */
    public final ViewTransform view;

    /**
     * Triangle-grid flag. It is private, but the inspector, the toolbar and the link rules in the
     * constructor still reach it.
     */
    private BooleanFlag tmesh = new BooleanFlag("tmesh", false);

    public BooleanFlag mesh = new BooleanFlag("mesh", false);

    public BooleanFlag axes = new BooleanFlag("axes", false);

    public BooleanFlag snap = new BooleanFlag("snap", false);

    /**
     * Homogeneous line vectors through the projected screen corners one pixel outside the view.
     * getWindowTitleSuffix recomputes them.
     */
    public Vec outerLeft = new Vec(0, 0, 0);

    public Vec outerTop = new Vec(0, 0, 0);

    public Vec outerRight = new Vec(0, 0, 0);

    public Vec outerBottom = new Vec(0, 0, 0);

    /**
     * The same kind of border lines, but inset by margin pixels from each edge of the view.
     */
    public Vec innerTop = new Vec(0, 0, 0);

    public Vec innerLeft = new Vec(0, 0, 0);

    public Vec innerRight = new Vec(0, 0, 0);

    public Vec innerBottom = new Vec(0, 0, 0);

    /**
     * Inset in pixels used for the inner border lines.
     */
    public int margin = 3;

    /**
     * Scratch objects reused by the drawing code so that a paint allocates nothing. Their contents
     * only hold during one call.
     */
    private Point originPoint = new Point();

    private Point2D2 originScreen = new Point2D2();

    private Point2D2 unitScreen = new Point2D2();

    private Vec workVec = new Vec(0, 0, 0);

    private Vec workVecGrid = new Vec(0, 0, 0);

    /**
     * Inspector entries. getAttributeValue and setAttributeValue switch on the id that getId
     * returns for each of them.
     */
    public final static Attribute meshItem = new BooleanAttribute(6, 44, 1, 49);

    public final static Attribute tmeshItem = new BooleanAttribute(6, 44, 2, 50);

    public final static Attribute axesItem = new BooleanAttribute(6, 44, 4, 51);

    public final static Attribute snapItem = new BooleanAttribute(6, 46, 1, 52);

    private static Attribute stepItem = new IntRangeAttribute(6, 44, 3, 53, -3, 3);

    private static Attribute scaleItem = new DoubleRangeAttribute(6, 40, 5, 286, 1.0, 100.0, true);

    private static Attribute originXItem = new DoubleRangeAttribute(16, 40, 6, 320, -Double.MAX_VALUE,
            Double.MAX_VALUE, true);

    private static Attribute originYItem = new DoubleRangeAttribute(16, 40, 7, 321, -Double.MAX_VALUE,
            Double.MAX_VALUE, true);

    /**
     * Shared by every instance and filled once in the static block: the inherited inspector items
     * come first, then this port's entries.
     */
    private static Vector<Attribute> items = new Vector<Attribute>();

    static {
        items.addAll(inspectorItems);
        items.add(meshItem);
        items.add(tmeshItem);
        items.add(axesItem);
        items.add(snapItem);
        items.add(stepItem);
        items.add(scaleItem);
        items.add(originXItem);
        items.add(originYItem);
    }

    @Override
    public final Vector<Attribute> getAttributes() {
        return items;
    }

    @Override
    public final Object getAttributeValue(final Attribute attribute) {
        // Ids that are not handled here fall through to the superclass.
        switch (attribute.getId()) {
        case 49:
            return mesh.value;
        case 51:
            return axes.value;
        case 52:
            return snap.value;
        case 50:
            return tmesh.value;
        case 53:
            return view.zoomIndex;
        case 286:
            return view.scale;
        case 320:
            return view.origin.x;
        case 321:
            return view.origin.y;
        }

        return super.getAttributeValue(attribute);
    }

    @Override
    public final void setAttributeValue(final Attribute attribute, final AttributeValue value)
            throws InspectorException {
        switch (attribute.getId()) {
        case 49:
            mesh.setValue(value.asBoolean());
            // The grid flag is also pushed into the transform, so the transform's grid handling
            // matches the checkbox.
            view.setRectangularGrid(mesh.value);
            break;
        case 51:
            axes.setValue(value.asBoolean());
            break;
        case 52:
            snap.setValue(value.asBoolean());
            // Snapping in the transform mirrors the flag.
            view.snapEnabled = snap.value;
            break;
        case 50:
            tmesh.setValue(value.asBoolean());
            break;
        case 53:
            // The new index only takes effect once updateGridStep derives gridStep from it, so
            // both steps are needed.
            view.zoomIndex = value.asInt();
            view.updateGridStep();
            break;
        case 286:
            // A new scale keeps the saved origin, then updateView refreshes the borders, the grid
            // step and the changed elements.
            setView(view.savedOrigin.x, view.savedOrigin.y, value.asDouble());
            updateView();
            break;
        case 320:
            view.setOriginX(value.asDouble());
            updateView();
            break;
        case 321:
            view.setOriginY(value.asDouble());
            updateView();
            break;
        default:
            super.setAttributeValue(attribute, value);
            break;
        }
    }

    /**
     * One observer for all four flags and, after attachDocument, for the construction mode as
     * well.
     */
    private Observer observer = new PortObserver(this);

    @Override
    protected final Renderer createRenderer() {
        return new GraphicsPort(this);
    }

    /**
     * Element factory returned by createElementFactory. setPolarMode replaces it when the polar
     * mode changes.
     */
    private PrimitiveWrapper painter = new EuclideanPortFactory(this);

    @Override
    final PrimitiveWrapper createElementFactory() {
        return painter;
    }

    public EuclideanPort() {
        super();
        // The transform must exist before setViewTransform passes it to the superclass.
        view = new ViewTransform();
        super.setViewTransform(view);
        mesh.addObserver(observer);
        axes.addObserver(observer);
        snap.addObserver(observer);
        tmesh.addObserver(observer);

        // Each ControlLinker is keyed on one flag and given rules over combinations of the four
        // flags. ControlLinker defines how the arguments of each rule are read.
        ControlLinker link = new ControlLinker(snap);
        link.addRule(snap, true, axes, false, tmesh, false, mesh, true);
        link.addRule(snap, true, mesh, false, tmesh, false, axes, true);
        link = new ControlLinker(mesh);
        link.addRule(mesh, false, axes, false, tmesh, false, snap, false);
        link.addShortRule(mesh, true, tmesh, true, tmesh, false);
        link = new ControlLinker(tmesh);
        link.addShortRule(mesh, true, tmesh, true, mesh, false);
        link.addRule(mesh, false, axes, false, tmesh, false, snap, false);
        link = new ControlLinker(axes);
        link.addRule(mesh, false, tmesh, false, axes, false, snap, false);
        clearElements();
    }

    @Override
    public final void setPolarMode(boolean value) {
        // Does nothing unless the mode really changes, so repeated calls keep the current factory.
        if (isPolar() != value) {
            // The factory is swapped before the superclass switches mode. A createElementFactory
            // call made during that switch therefore already returns the matching factory.
            if (value)
                painter = new PortFactory(this);
            else
                painter = new EuclideanPortFactory(this);
            super.setPolarMode(value);
        }
    }

    private void setView(double x, double y, double scale) {
        view.setView(x, y, scale);
    }

    public final void addOriginScale(Point2D2 mousePosition, double scaleDelta) {
        // mousePosition is the anchor offset passed to beginZoom. handleMouseWheel computes it as
        // pointer*(1-1/scaleDelta).
        view.beginZoom(mousePosition, scaleDelta);
    }

    public final boolean canZoomIn() {
        // Zooming in is allowed only while the scale is at most 9990.
        return view.scale <= 9990.0;
    }

    public final boolean canZoomOut() {
        // Zooming out is allowed only while the scale is at least 0.0001001.
        return view.scale >= 0.0001001;
    }

    public final boolean zoomTo(double scale) {
        // Always returns true. The wheel and fit paths call it with 1.0 after beginZoom has set up
        // the change.
        view.animateZoom(scale);
        updateView();
        return true;
    }

    public final void fitScale() {
        view.updateGridStep();
        updateView();
    }

    private Color lastColor;

    /**
     * Recomputes the four outer and four inner border lines of the visible area, then resets and
     * rebuilds the draw queue for the current size. Each screen corner is projected to a
     * homogeneous world point. The cross product of two such points is the line through them,
     * giving left s1×s2, bottom s2×s4, right s4×s3 and top s3×s1.
     */
    public final void getWindowTitleSuffix() {
        // The outer corners lie one pixel beyond the scaled view on every side.
        Point tl = new Point(-1, -1);
        Point bl = new Point(-1, (int) (getHeight() * scale + 1));
        Point tr = new Point((int) (getWidth() * scale + 1), -1);
        Point bR = new Point((int) (getWidth() * scale + 1), (int) (getHeight() * scale + 1));
        Vec s1 = new Vec(0, 0, 0);
        Vec s2 = new Vec(0, 0, 0);
        Vec s3 = new Vec(0, 0, 0);
        Vec s4 = new Vec(0, 0, 0);

        view.projectFrom(tl, s1);
        view.projectFrom(bl, s2);
        view.projectFrom(tr, s3);
        view.projectFrom(bR, s4);

        Vec border = new Vec(0, 0, 0);

        border.setCrossProduct(s1, s2);
        outerLeft.assign(border);

        border.setCrossProduct(s2, s4);
        outerBottom.assign(border);

        border.setCrossProduct(s4, s3);
        outerRight.assign(border);

        border.setCrossProduct(s3, s1);
        outerTop.assign(border);

        // The inner corners reuse the same Point objects, placed margin pixels inside each edge,
        // for example (3,3) and (677,347) on a 680×350 view.
        tl.setLocation(margin, margin);
        bl.setLocation(margin, getHeight() - margin);
        tr.setLocation(getWidth() - margin, margin);
        bR.setLocation(getWidth() - margin, getHeight() - margin);
        view.projectFrom(tl, s1);
        view.projectFrom(bl, s2);
        view.projectFrom(tr, s3);
        view.projectFrom(bR, s4);
        border.setCrossProduct(s1, s2);
        innerLeft.assign(border);
        border.setCrossProduct(s2, s4);
        innerBottom.assign(border);
        border.setCrossProduct(s4, s3);
        innerRight.assign(border);
        border.setCrossProduct(s3, s1);
        innerTop.assign(border);
        // Because the border lines have just changed, the draw queue is reset to the view size and
        // every entry is rebuilt.
        drawQueue.resetAll(getWidth(), getHeight());
        drawQueue.rebuildAll();
    }

    public final void updateView() {
        // The order matters: the redraw is flagged, then the borders are rebuilt, then gridStep is
        // refreshed, and only then are changed elements rebuilt.
        document.redrawNeeded = true;
        getWindowTitleSuffix();
        view.updateGridStep();
        elementList.rebuildChanged();
    }

    @Override
    public final void attachDocument(final Dispatcher d) {
        super.attachDocument(d);
        // Mode changes also reach the shared observer. paintUnderlay draws the origin mark only in
        // 3D mode.
        d.construction.mode.addObserver(observer);
    }

    @Override
    public final void paintBackground(final Graphics2D g) {
        if (backBuffer != null) {
            // The back buffer is rebuilt only when the background Color reference differs from the
            // last one used. The test is !=, so an equal but distinct Color also triggers a
            // rebuild. lastColor starts as null, so the first painted frame normally rebuilds.
            if (viewSettings.background != lastColor) {
                rebuildBackground();
                lastColor = viewSettings.background;
            }
            // The buffer is stretched to the view size multiplied by scale.
            g.drawImage(backBuffer, 0, 0, (int) (getWidth() * scale), (int) (getHeight() * scale), this);
        } else {
            g.setColor(viewSettings.background);
            g.fillRect(0, 0, (int) (getWidth() * scale), (int) (getHeight() * scale));
        }
    }

    @Override
    protected final int getDefaultWidth() {
        return 680;
    }

    @Override
    protected final int getDefaultHeight() {
        return 350;
    }

    private void drawOriginMark(final Graphics g, final boolean doubleWidth) {
        // Projects the homogeneous origin (0,0,1) and the unit point (1,0,1). Their horizontal
        // screen distance is one world unit in pixels. For example, origin x=200 and unit x=225
        // give a 25-pixel radius and a 50-pixel oval starting at x=175.
        workVec.setXYZ(0, 0, 1);
        view.projectInto(workVec, originScreen);

        workVec.setXYZ(1, 0, 1);
        view.projectInto(workVec, unitScreen);
        double unit = unitScreen.x - originScreen.x;

        g.setColor(viewSettings.blackWithAlpha(0.2));

        g.drawOval((int) (originScreen.x - unit), (int) (originScreen.y - unit + 1),
                (int) (2 * unit), (int) (2 * unit));

        // The thick version adds four more ovals, each shifted by a pixel, to widen the outline.
        if (doubleWidth) {
            g.drawOval((int) (originScreen.x - unit + 1), (int) (originScreen.y - unit),
                    (int) (2 * unit), (int) (2 * unit));
            g.drawOval((int) (originScreen.x - unit - 1), (int) (originScreen.y - unit),
                    (int) (2 * unit), (int) (2 * unit));
            g.drawOval((int) (originScreen.x - unit), (int) (originScreen.y - unit),
                    (int) (2 * unit), (int) (2 * unit));
            g.drawOval((int) (originScreen.x - unit), (int) (originScreen.y - unit + 2),
                    (int) (2 * unit), (int) (2 * unit));
        }
    }

    @Override
    public final void paintUnderlay(final Graphics g) {
        // The thin origin mark goes under everything. The thick mark is drawn again after the grid
        // and axes, but only when one of the three flags is on.
        if (document.construction.mode.value == Construction3.MODE_3D) {
            drawOriginMark(g, false);
        }

        if (mesh.value || tmesh.value || axes.value) {
            // x and y are declared outside the loops because the values they hold after the loops
            // place the axis legend.
            double x = 0;
            double y = 0;
            int w = getWidth();
            int h = getHeight();

            // unit is the pixel width of one grid step, taken from projecting the origin and the
            // point (gridStep,0).
            workVec.setXYZ(0, 0, 1);
            workVecGrid.setXYZ(view.gridStep, 0, 1);
            view.projectInto(workVec, originScreen);
            view.projectToPoint(workVec, originPoint);
            view.projectInto(workVecGrid, unitScreen);
            double unit = unitScreen.x - originScreen.x;
            // workVec becomes the world point under the top-left screen pixel, normalised so that
            // z is 1. workVecGrid keeps a copy for the triangle grid.
            view.projectTo(0, 0, workVec);
            workVec.normalizeZ();
            workVecGrid.assign(workVec);

            // Snapping down to a multiple of gridStep puts the first line at or before the
            // top-left corner. For example, realX -3.7 with step 1 becomes -4. The loops then add
            // unit until they pass the edge.
            workVec.realX = Math.floor(workVec.realX / view.gridStep) * view.gridStep;
            workVec.realY = Math.floor(workVec.realY / view.gridStep) * view.gridStep;
            view.projectInto(workVec, originScreen);

            g.setColor(viewSettings.blackWithAlpha(0.1));
            if (mesh.value || tmesh.value) {

                if (tmesh.value) {
                    // draw the triangle grid
                    double rowFactor = Math.sqrt(0.75);
                    // Rows are gridStep*sqrt(0.75) apart, which is the height of an equilateral
                    // triangle. yt is the unsnapped top-left Y measured in rows.
                    double yt = workVecGrid.realY / (view.gridStep * rowFactor);

                    workVecGrid.realX = Math.floor(workVecGrid.realX / view.gridStep)
                            * view.gridStep;
                    workVecGrid.realY = Math
                            .floor(workVecGrid.realY / (view.gridStep * rowFactor))
                            * (view.gridStep * rowFactor);

                    view.projectInto(workVecGrid, originScreen);

                    // yy is the fractional part of that row position, left over after snapping to
                    // whole rows.
                    double yy = (yt - workVecGrid.realY / (view.gridStep * rowFactor));

                    // xx starts at the snapped origin and walks left while xr walks right.
                    double xx = originScreen.x;
                    // horizontal shift of the slanted lines for the current row parity
                    double offset = yy * unit / 2.0
                            + workVecGrid.realY / (view.gridStep * rowFactor) % 2.0 * (unit / 2.0);

                    // Each slanted line moves h*0.5/rowFactor pixels sideways over the full
                    // height, a 60-degree slope; for h=350 that is about 202. Lines start at both
                    // xr and xx and run to (w+h)*2 so the diagonals cover the screen. For row
                    // index 3, fraction 0.4 and unit 20, offset is 0.4*10+1*10=14.
                    for (double xr = originScreen.x; xr < (w + h) * 2; xr += unit) {
                        xx -= unit;
                        g.drawLine((int) (xr + offset), 0, (int) (xr + h * 0.5 / rowFactor + offset), h);
                        g.drawLine((int) (xx + offset), 0, (int) (xx + h * 0.5 / rowFactor + offset), h);
                    }
                    xx = originScreen.x;
                    // The second family of lines slants the other way, with both offset and slope
                    // mirrored.
                    for (x = originScreen.x; x < (w + h) * 2; x += unit) {
                        xx -= unit;
                        g.drawLine((int) (x - offset), 0, (int) (x - h * 0.5 / rowFactor - offset), h);
                        g.drawLine((int) (xx - offset), 0, (int) (xx - h * 0.5 / rowFactor - offset), h);
                    }
                    // Horizontal rows complete the triangles.
                    for (y = originScreen.y; y < h; y += unit * rowFactor) {
                        g.drawLine(0, (int) y, w, (int) y);
                    }
                }

                if (mesh.value) {
                    // Square grid: lines one grid step apart in each direction, starting at the
                    // snapped corner.
                    for (x = originScreen.x; x < w; x += unit) {
                        g.drawLine((int) x, 0, (int) x, h);
                    }
                    for (y = originScreen.y; y < h; y += unit) {
                        g.drawLine(0, (int) y, w, (int) y);
                    }
                }
            } else {
                // no grid: only short tick marks across the axes
                int left = originPoint.x - 4;
                int right = originPoint.x + 4;
                int top = originPoint.y - 4;
                int bottom = originPoint.y + 4;
                // With no grid shown, short ticks 8 pixels long cross each axis at every grid
                // step.
                for (x = originScreen.x; x < w; x += unit) {
                    g.drawLine((int) x, top, (int) x, bottom);
                }
                for (y = originScreen.y; y < h; y += unit) {
                    g.drawLine(left, (int) y, right, (int) y);
                }
            }

            if (axes.value) {
                // With the square grid on, x and y hold the first positions past the edges, so the
                // legend sits one step above the bottom and two steps left of the right edge.
                // Otherwise it is placed near the bottom-right corner, for example xPos 645 and
                // yPos 340 for a 680×350 view with unit 25.
                int step = (int) unit;
                int yPos = (int) (y - unit);
                int xPos = (int) (x - unit * 2.0);

                if (!mesh.value) {
                    yPos = h - 10;
                    xPos = (int) (w - 10 - unit);
                }

                // draw the axes

                workVec.setXYZ(0, 0, 1);
                view.projectToPoint(workVec, originPoint);
                g.setColor(viewSettings.blackWithAlpha(0.2));
                // Each axis is three pixels wide and ends in a two-line arrowhead: the vertical
                // axis at the top, the horizontal axis at the right edge.
                g.drawLine(originPoint.x, 1, originPoint.x, getHeight());
                g.drawLine(originPoint.x - 1, 1, originPoint.x - 1, getHeight());
                g.drawLine(originPoint.x + 1, 1, originPoint.x + 1, getHeight());
                g.drawLine(originPoint.x - 5, 5, originPoint.x, 0);
                g.drawLine(originPoint.x + 5, 5, originPoint.x, 0);
                g.drawLine(originPoint.x - 5, 6, originPoint.x, 1);
                g.drawLine(originPoint.x + 5, 6, originPoint.x, 1);
                g.drawLine(0, originPoint.y, getWidth() - 1, originPoint.y);
                g.drawLine(0, originPoint.y - 1, getWidth() - 1, originPoint.y - 1);
                g.drawLine(0, originPoint.y + 1, getWidth() - 1, originPoint.y + 1);
                g.drawLine(getWidth() - 5, originPoint.y - 5, getWidth(), originPoint.y);
                g.drawLine(getWidth() - 5, originPoint.y + 5, getWidth(), originPoint.y);
                g.drawLine(getWidth() - 5 - 1, originPoint.y - 5, getWidth() - 1, originPoint.y);
                g.drawLine(getWidth() - 5 - 1, originPoint.y + 5, getWidth() - 1, originPoint.y);
                drawLegendScale(g, view.gridStep, step, xPos, yPos);
            }

            if (document.construction.mode.value == Construction3.MODE_3D) {
                drawOriginMark(g, true);
            }
        }

    }

    private void drawLegendScale(final Graphics g, final double gridStep, final int step, int xPos, int yPos) {
        // keep the legend inside the visible area
        if (getWidth() - xPos - step < 7) {
            xPos -= step;
        }
        if (getHeight() - yPos < 7) {
            yPos -= step;
        }
        g.setColor(viewSettings.blackWithAlpha(0.4));
        // A bar one step long and three pixels thick with end ticks. The grid step value is
        // right-aligned above it.
        g.drawLine(xPos, yPos, xPos + step, yPos);
        g.drawLine(xPos, yPos + 1, xPos + step, yPos + 1);
        g.drawLine(xPos, yPos - 1, xPos + step, yPos - 1);
        g.drawLine(xPos, yPos - 3, xPos, yPos + 3);
        g.drawLine(xPos + step, yPos - 3, xPos + step, yPos + 3);
        // String.valueOf prints the double in full, for example 0.5 or 2.0.
        String label = String.valueOf(gridStep);
        g.drawString(label, xPos + step - AlgorithmUtil.labelMetrics.stringWidth(label),
                yPos - AlgorithmUtil.labelMetrics.getDescent());
    }

    @Override
    public final void writeAppletParams(final AppletContainer page) {
        super.writeAppletParams(page);
        page.setParam("mesh", mesh.value);
        page.setParam("axes", axes.value);
        page.setParam("snap", snap.value);
    }

    @Override
    public final void loadAttributes(final AttributeMap attrs, final Dispatcher mgr) {
        super.loadAttributes(attrs, mgr);

        // Only the exact text "true" turns a flag on. A missing parameter gives false, because the
        // literal is the receiver of equals.
        snap.setValue("true".equals(attrs.getParameter("snap")));
        mesh.setValue("true".equals(attrs.getParameter("mesh")));
        axes.setValue("true".equals(attrs.getParameter("axes")));
    }

    @Override
    public final void writeProperties(final ParserHelper file) {
        super.writeProperties(file);
        file.writeBooleanProperty("Mesh", mesh.value);
        file.writeBooleanProperty("Axes", axes.value);
        file.writeBooleanProperty("Snap", snap.value);
    }

    @Load
    public void setScale(Complex scale) {
        view.scale = scale.re;
        // savedScale is kept equal to the loaded scale.
        view.savedScale = view.scale;
    }

    @Load
    public void setOriginX(Complex origin) {
        view.setOriginY(origin.re);
    }

    @Load
    public void setOriginY(Complex origin) {
        view.setOriginX(origin.re);
    }

    @Override
    public final void onShow() {
        if (getWidth() != 0) {
            // The origin is placed a third of the way across and two thirds down, at scale 25. A
            // 680×350 view gives (226,233) through integer division.
            setView(getWidth() / 3, getHeight() * 2 / 3, 25);
        } else {
            setView(0, 0, 25);
        }
        updateView();
    }

    @Override
    public final void addFormula(final ValueList vl) {
        // Each of the four ValueList entries follows one screen corner, in the order top-left,
        // top-right, bottom-right, bottom-left. The sign pairs choose which comparison clampCorner
        // applies to each corner.
        clampCorner(0, vl, 0, 0, 1, 1);
        clampCorner(1, vl, (int) (getWidth() * scale), 0, -1, 1);
        clampCorner(2, vl, (int) (getWidth() * scale), (int) (getHeight() * scale), -1, -1);
        clampCorner(3, vl, 0, (int) (getHeight() * scale), 1, -1);
    }

    @Override
    public final double getGridSpacing() {
        return view.scale;
    }

    @Override
    public final boolean isAnimated() {
        return true;
    }

    @Override
    public final double getAngle() {
        // Both the angle and the tilt are derived from the same value, scale/72.
        return view.scale / 72;
    }

    @Override
    public final double getTilt() {
        return view.scale / 72;
    }

    @Override
    public final void handleMouseWheel(final MouseWheelEvent e) {
        super.handleMouseWheel(e);
        // Alt selects panning over zooming. Shift chooses horizontal panning, or inverts the zoom
        // direction.
        boolean noZoom = e.isShiftDown();
        boolean noPan = (e.getModifiersEx() & MouseEvent.ALT_DOWN_MASK) != 0;
        if (noPan) {
            // Panning:
            switch (e.getScrollType()) {
            case MouseWheelEvent.WHEEL_UNIT_SCROLL:
                // Unit scroll pans by rotation*amount in one direction. For example, rotation 2
                // and amount 3 without Shift call pan(0,-6).
                view.pan(-(noZoom ? (e.getWheelRotation() * e.getScrollAmount()) : (0)), -((noZoom) ? (0)
                        : (e.getWheelRotation() * e.getScrollAmount())));
                break;
            case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
                // Block scroll pans by half the view width or height, in the direction of the
                // rotation.
                view.pan(-(noZoom ? (getWidth() / 2 * Math.signum(e.getWheelRotation()))
                        : (0.0f)), -((noZoom) ? (0.0f)
                        : (getHeight() / 2 * Math.signum(e.getWheelRotation()))));
                break;
            }
        } else {
            // Zooming:
            switch (e.getScrollType()) {
            case MouseWheelEvent.WHEEL_UNIT_SCROLL:
                // The zoom factor compounds by 1.1 per scroll unit. For example, rotation 1 and
                // amount 3 give about 1.331, or about 0.751 when Meta or Shift is down.
                double scale = Math.pow(1.1, e.getWheelRotation() * e.getScrollAmount());
                if (e.isMetaDown() || e.isShiftDown()) {
                    scale = 1.f / scale;
                }
                // invert scroll direction if shift is down
                if ((scale >= 1.f && canZoomIn()) || (scale <= 1.f && canZoomOut())) {
                    // Zooming runs only while the limit in its direction allows it. The anchor for
                    // pointer x 300 and factor 1.331 is 300*(1-0.751), about 74.6.
                    addOriginScale(new Point2D2(e.getX() * (1 - 1. / scale), e.getY() * (1 - 1. / scale)), scale);
                    zoomTo(1.0f);
                    fitScale();
                }
                break;
            }
        }
        // This runs for every wheel event, including block scrolls while zooming, which change
        // nothing else.
        updateView();
        Application.commandQueue.enqueue(this);
    }

    @Override
    public final boolean supportsDocking() {
        return true;
    }

    /**
     * When V.state is nonzero, the entry is replaced by the corner. Otherwise each coordinate only
     * moves one way: sx=1 lowers X to the corner's X, sx=-1 raises it, sy=1 raises Y and sy=-1
     * lowers it. For example, with sx=1 and V.realX 5, a corner X of 3 gives 3, while 7 leaves 5.
     */
    private void clampCorner(final int idx, final ValueList vl, final int x, final int y, final int sx, final int sy) {
        Vec c = new Vec(0, 0, 0);
        view.projectTo(x, y, c);
        c.negateY();

        Vec V = (Vec) vl.get(idx);

        if (V.state != 0) {
            V.assign(c);
        } else {
            if (sx * V.realX > sx * c.realX) {
                V.realX = c.realX;
            }
            if (sy * V.realY < sy * c.realY) {
                V.realY = c.realY;
            }
        }
    }

    @Override
    public final void relayout() {
        super.relayout();
        // The view is refreshed only when it has a nonzero size, so a view without any area skips
        // the corner projections and grid rebuild.
        if (getWidth() > 0 && getHeight() > 0) {
            updateView();
        }
    }

    public final double getGridUnit() {
        // The grid step multiplied by the scale; for example, step 2 at scale 25 gives 50.
        return view.gridStep * view.scale;
    }

    public final void zoomToFit() {
        // Fits the zoom to the union of all element bounds that are not null. Nothing happens when
        // the draw queue has no bounds.
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        boolean isAny = false;
        for (int i = 0; i < drawQueue.size(); i++) {
            ElementPort ep = drawQueue.getItem(i);
            Rectangle r = ep.getBounds2();
            if (r != null) {
                maxX = Math.max(maxX, r.getX() + r.getWidth());
                minX = Math.min(minX, r.getX());
                maxY = Math.max(maxY, r.getY() + r.getHeight());
                minY = Math.min(minY, r.getY());
                isAny = true;
            }
        }

        // T is the relative margin added on each side of the bounds before fitting.
        double T = 0.1;
        if (isAny) {
            double spanX = maxX - minX;
            double spanY = maxY - minY;
            minX -= T * spanX;
            maxX = minX + spanX * (1.0 + 2.0 * T);
            minY -= T * spanY;
            maxY = minY + spanY * (1.0 + 2.0 * T);

            spanX *= 1.2;
            spanY *= 1.2;
            double scale = 1.0;
            Point2D2 origin = null;
            // Content whose squared spans are both under 40 (about 6.3 units each) keeps scale 1
            // and only shifts the origin.
            if (spanX * spanX < 40 && spanY * spanY < 40) {
                origin = new Point2D2(minX - getWidth() / 2, minY - getHeight() / 2);
            } else if (spanX * getHeight() > spanY * getWidth()) {
                scale = spanX / getWidth();
                minY = (maxY + minY - scale * getHeight()) / 2;
                origin = new Point2D2(minX, minY);
            } else {
                scale = spanY / getHeight();
                minX = (maxX + minX - scale * getWidth()) / 2;
                origin = new Point2D2(minX, minY);
            }

            addOriginScale(origin, 1 / scale);
            zoomTo(1.0f);
            fitScale();
        }
    }

    /**
     * Temporarily rescales the view for the page, paints everything into g, then restores the
     * origin and scale and recomputes the borders.
     */
    @Override
    public final void printPage(final Graphics g, final PageFormat pf, final double zoom) {
        pf.getPaper();
        double marginH = 40;
        double marginV = 40;

        double pageW = pf.getImageableWidth() - marginH;
        double pageH = pf.getImageableHeight() - marginV;

        Graphics2D g2 = (Graphics2D) g;
        int width = getWidth();
        int height = getHeight();

        double ww = width;
        double hh = height;
        double ppx = view.origin.x;
        double ppy = view.origin.y;
        double sca = view.scale;

        Math.min(pageW / width, pageH / height);
        // r is 72*zoom/scale, then multiplied by the ratio. For example, scale 25, zoom 1 and
        // ratio 1 give 2.88.
        double r = (1.0 / (view.scale)) * zoom / 0.013888888888888888;

        r = r * (ratioDenominator) / (ratioNumerator);

        System.out.println("w = " + ww);
        System.out.println("h = " + hh);
        System.out.println("sca = " + sca);
        System.out.println("r = " + r);

        // The origin is scaled together with the scale, so the same world area maps into the
        // enlarged picture.
        view.scale *= r;
        view.origin.x *= r;
        view.origin.y *= r;
        getWindowTitleSuffix();
        ww *= r;
        hh *= r;

        System.out.println("w = " + ww);
        System.out.println("h = " + hh);

        Graphics2D g2x = (Graphics2D) g;
        drawQueue.rebuildAll();
        drawQueue.rebuildChangedAndUpdate();

        // Shifts by half the 40-unit margins, then centres the scaled picture in the remaining
        // imageable area.
        g2.translate(20, 20);
        g2.translate((int) (pageW - ww) / 2, (int) ((pageH - hh) / 2));

        g2.setColor(Color.black);
        g2.drawRect(0, 0, (int) ww, (int) hh);

        g2.setClip(0, 0, (int) ww, (int) hh);
        g2.setFont(AlgorithmUtil.labelFont);

        paintUnderlay(g2);
        drawElements(g2x);
        drawQueue.paintAllBuckets(g2x);
        renderer.setOrigin(Vec.unitZ);
        document.mainBuffer.paintWith(renderer, g2x);
        // The middle buckets and document layers are painted together layer by layer, so that
        // layer i of each lies under layer i+1.
        for (int i = 0; i < 256; i++) {
            drawQueue.paintBucketMiddle(g2, i);
            renderer.setOrigin(Vec.unitZ);
            document.drawLayer(renderer, g2x, i);
        }

        for (int i = 0; i < 256; i++) {
            drawQueue.paintBucketNonRotating(g2, i);
        }

        paintOverlay(g);
        renderer.setOrigin(Vec.unitZ);
        document.overlayBuffer.paintWith(renderer, g2x);

        g2.drawRect(0, 0, (int) ww, (int) hh);

        // Restores the saved origin and scale, then rebuilds the borders and draw queue for the
        // screen view again.
        view.origin.x = (int) ppx;
        view.origin.y = (int) ppy;
        view.scale = sca;
        getWindowTitleSuffix();
        markDirty();
        drawQueue.rebuildChangedAndUpdate();
        g2.dispose();
    }

    @Override
    public final String getPortName() {
        return "EuclideanPort";
    }

    @Override
    public final JPopupMenu createPopupMenu(Dispatcher ui) {
        JPopupMenu pm = super.createPopupMenu(ui);
        // The popup menu gets checkboxes bound to the flags, so they stay in step with the toolbar
        // and inspector.
        pm.add(new BoundCheckBoxMenuItem(axes));
        pm.add(new BoundCheckBoxMenuItem(mesh));
        pm.add(new BoundCheckBoxMenuItem(snap));
        return pm;
    }

    public final void setStep(int index) {
        // Only the index is stored here. gridStep follows on the next updateGridStep call, for
        // example through fitScale or updateView.
        view.zoomIndex = index;
    }

    @Override
    protected final void fillToolbar(Toolbar bar, Dispatcher ui) {
        // Each control is bound to a flag, so toggling it also fires the flag's observer and link
        // rules.
        bar.addComponent(ComponentFactory.createSettingControl(axes));
        bar.addComponent(ComponentFactory.createSettingControl(mesh));
        bar.addComponent(ComponentFactory.createSettingControl(tmesh));
        bar.addComponent(ComponentFactory.createSettingControl(snap));
    }

    @Load
    public void setAxes(Bool value) {
        // Load hook: sets the flag from the value that was read, which notifies its observers like
        // any other change.
        axes.setValue(value.value);
    }

    @Load
    public void setMesh(Bool value) {
        mesh.setValue(value.value);
    }

    @Load
    public void setSnap(Bool value) {
        snap.setValue(value.value);
    }
}
