/*
 * A polygon element defined by an ordered list of PGPoint vertices. Stroke width is read and
 * written as attribute 27, with "linesize" and "linewidth" as names for it. It is stored in
 * appearance.pointSize and clamped to the range 0 to 20. The polygon is visible only while every
 * vertex is real. Two polygons match when they have the same vertex count and each pair of
 * vertices at the same index lies within 1e-7. setAppearance, the loading path, passes the stored
 * style to the superclass and then moves the stored index into the fill and stroke slots.
 */
package de.telnetec.geometry;

import de.telnetec.controls.Defaults;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorTable;

import java.awt.Color;
import java.util.Vector;

public class PGPolygon extends StyledPGElement implements PointCounted {

    /**
     * Vertex order matters: isSameAs compares vertices by index.
     */
    public Vector<PGPoint> points = new Vector<>();

    /** Whether all vertices were real at the last check, and whether one turned complex since. */
    private boolean wasReal = true, becameComplex;

    private Vector<Attribute> options;


    public PGPolygon(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public final int pointCount() {
        return points.size();
    }

    @Override
    public final int getAttributeIndex(String name) {
        // Both names lead to index 27.
        if (name.equals("linesize") || name.equals("linewidth")) {
            return 27;
        }
        return super.getAttributeIndex(name);
    }

    @Override
    public final void setAttribute(int i, MathValue value, Construction2 context) {
        switch (i) {
            case 27:
                // Values that are not complex are ignored. A width of 25.7 is stored as 20, -3 as
                // 0, and 4.5 unchanged, and only then is the algorithm updated.
                if (value.getType() == COMPLEX) {
                    float w = (float) ((Complex) value).re;
                    w = Math.max(w, 0);
                    w = Math.min(w, 20);
                    appearance.pointSize = w;
                    algorithm.update();
                }
                break;
            default:
                super.setAttribute(i, value, context);
        }
    }

    @Override
    public final MathValue getAttribute(int i) {
        switch (i) {
            case 27:
                return new Complex(appearance.getPointSize());
            default:
                return super.getAttribute(i);
        }
    }

    @Override
    public final Vector<Attribute> getAttributes() {
        // Built once from the superclass list and cached, so later calls return the same list.
        if (options == null) {
            options = super.getAttributes();
            options.add(PGLine.dashOption);
            options.add(Attribute.FILL);
            options.add(Attribute.FILL_ALPHA);
            options.add(Attribute.ALPHA);
            options.add(Attribute.COLOR);
        }
        return options;
    }

    @Override
    public final void setAttributeValue(
            Attribute attribute, AttributeValue value) throws InspectorException {
        // The algorithm is updated before every change, including ids passed to the superclass.
        algorithm.update();
        switch (attribute.getId()) {
            case 12:
                appearance.pointSize = value.asInt();
                break;
            default:
                super.setAttributeValue(attribute, value);
        }
    }

    @Override
    public final Object getAttributeValue(Attribute attribute) {
        switch (attribute.getId()) {
            case 12:
                return appearance.getPointSize();
            default:
                return super.getAttributeValue(attribute);
        }
    }

    @Override
    public final void applyStyle(Defaults defaults) {
        appearance = defaults.createPolyStyle();
    }

    @Override
    public final boolean isVisibleNow() {
        boolean b = true;
        // A single non-real vertex makes the result false; an empty vertex list gives true.
        for (PGPoint point : points) {
            b = b && point.coord.isRealOnly();
        }
        // Set only on the change from real to non-real, and only while the fill or the stroke is
        // visible.
        becameComplex = wasReal && !b && (appearance.getFillOpacity() > 0
                || appearance.getStrokeOpacity() > 0);
        wasReal = b;
        return b;
    }

    @Override
    public final boolean isSameAs(PGElement pg2) {
        if (pg2 instanceof PGPolygon) {
            PGPolygon p2 = (PGPolygon) pg2;
            // A polygon with the same vertices in a rotated or reversed order does not match,
            // because vertices are paired by index.
            if (points.size() == p2.points.size()) {
                for (int i = 0; i < points.size(); i++) {
                    PGPoint pi = points.elementAt(i);
                    PGPoint pi2 = p2.points.elementAt(i);
                    if (pi.coord.distance(pi2.coord) < 0.0000001) {
                        continue;
                    } else {
                        return false;
                    }

                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isDependentOn(PGElement pg2) {
        return false;
    }

    @Override
    public final String getTypeName() {
        return "Poly";
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }

    @Override
    public final Color colorForFill(PortStyle portStyle, ColorTable colorTable) {
        // The color comes from the colorTable argument at the port's fill index.
        ColorTable c = colorTable;
        // The color comes from the table entry at the port's fill index, with the opacity computed
        // for that port.
        Color colorWithOpacity = c.colorAt(portStyle.fillIndex, getOpacity(portStyle));
        return colorWithOpacity;
    }

    /**
     * Load method that applies a stored appearance to this polygon.
     *
     * @param color
     * @param pointSize
     * @param fillOpacity
     * @param forbidden
     * @param layer
     * @param lineSize
     * @param symbol
     * @param fill
     */
    @Override
    @Load
    public String setAppearance(
            Complex color,
            Complex pointSize,
            Complex fillOpacity,
            Complex forbidden,
            Complex layer,
            Complex lineSize,
            Bool symbol,
            Bool fill) {

        //Map a color stored as a table index to its color value.
        if (Dispatcher.globalFlag) {
            // Treats color.re as an index into PALETTE_INDEX, so it must lie inside that table.
            color.re = ColorTable.PALETTE_INDEX[(int) color.re];
        }

        // The superclass stores the values first; the lines below read what it stored.
        super.setAppearance(color, pointSize, fillOpacity, forbidden,
                layer, lineSize, symbol, fill);

        // The fill index is taken from the stored stroke opacity, truncated to an int.
        appearance.setFillIndex((int) appearance.getStrokeOpacity());
        // Must run after the line above, since it copies the fill index just set; the fill index
        // is then reset to 1 below.
        appearance.setStrokeIndex(appearance.fillIndex);
        appearance.setStrokeColor(appearance.getFillColor());
        appearance.setFillIndex(1);

        // Returns the resulting appearance as a string.
        return appearance.toString();
    }
}
