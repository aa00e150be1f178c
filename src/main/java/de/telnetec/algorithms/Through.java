/*
 * Keeps a line through one input point, with its direction held in the vector through.
 * updateGeometry crosses through with the point, mapping into and out of the parent's unit frame
 * when a parent is set. addElement, updateEndpoints, setOffset and moveToTarget derive through
 * from the line, the point and an anchor. through is also registered with the context and undo
 * operation, stored as the single extra argument, and described as an angle in degrees.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.ScriptAssignmentAttribute;
import de.telnetec.inspector.ScriptMagicAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

@Load
public class Through extends Algorithm
implements SemiMultiAddable, PointSetAlgorithm {

    /**
     * Formats at most two decimals, used for the angle in getDescription.
     */
    private static DecimalFormat format = new DecimalFormat("##0.##");

    private PGLine line;
    public PGPoint point;

    private Vec linePos = new Vec(0, 0, 0);
    private Vec offset = new Vec(0, 0, 0);
    private Vec anchor = new Vec(0, 0, 0);

    private boolean dragging;

    private Vec through = new Vec(0, 0, 0);

    private Vec temp = new Vec(0, 0, 0);

    /**
     * Static, so every instance returns the same Vector from getAttributes.
     */
    private static Vector<Attribute> inspectorList;

    private static Attribute angle =
        new ScriptMagicAttribute(
                                 0,
                                 0,
                                 1,
                                 110,
                                 "angle",
                                 "if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval°);"
                                 );

    static {

        Attribute slope =
            new ScriptAssignmentAttribute(
                                          0,
                                          0,
                                          2,
                                          111,
                                          "slope");
        inspectorList = new Vector<Attribute>();
        inspectorList.add(angle);

    }
    @Override
    public final Vector<Attribute> getAttributes() {
        return inspectorList;
    }

    @Override
    public final Object getAttributeValue(Attribute attribute) {
        MathValue val = null;
        switch (attribute.getId()) {
        case 110:
            // When the line's attribute 12 is complex, both parts are turned from radians into
            // degrees, so re = π/4 shows as 45; any other type shows "---".
            val = points[0].getAttribute(12);

            if (val.getType() == MathValue.COMPLEX) {
                return Complex.formatWith(((Complex)val).re*180/Math.PI,((Complex)val).im*180/Math.PI,ExpressionFormatter.decimalFormats[2]) +  "°";
            } else {
                return "---";
            }
        case 111:
            return points[0].getAttribute(7);
        }
        throw new UnsupportedAttributeException(this, attribute, null);
    }

    @Override
    public final void updateGeometry() {
        if (parent == null) {
            // Crossing through with the point gives the line that passes through the point in
            // through's direction.
            line.coord.setCrossProduct(through, point.coord).normalizeChecked(point.coord.state);
        } else {
            // temp holds a copy of the point, mapped back into the parent's unit frame. The line
            // is formed there, then mapped forward with applyUnit, and point.coord itself is left
            // unchanged.
            temp.assign(point.coord);
            parent.applyUnitInverse(temp);
            line.coord.setCrossProduct(through, temp);
            parent.applyUnit(line.coord).normalizeChecked(point.coord.state);
        }
    }

    @Override
    public final void setOffset(Complex c) {
        // Crossing with Vec.unitZ turns (x, y, w) into (y, −x, 0), so through becomes a direction.
        // Example: (1, 2, 1) gives (2, −1, 0) before normalizeLargest.
        through.interpolateComplex(linePos, offset, c);
        through.crossWith(Vec.unitZ).normalizeLargest();
    }

    @Override
    public final void moveToTarget() {
        through.assign(offset);
        through.crossWith(Vec.unitZ).normalizeLargest();
    }

    @Override
    public final void addElement(PGElement p, Vec pivot) {
        if (parent == null) {
            // The pivot becomes the anchor, in the parent's frame when a parent exists, and the
            // jitter mode that useJitterTarget turned on is cleared.
            anchor.assign(pivot);
        } else {
            anchor.assign(pivot);
            parent.applyUnitInverse(anchor);
        }
        dragging = false;
    }

    @Override
    public final void updateEndpoints() {
        if (parent == null) {
            linePos.assign(line.coord).normalizeLargest();
        } else {
            linePos.assign(line.coord);
            parent.applyUnitInverse(linePos).normalizeLargest();
        }
        // While dragging, offset is the current line jittered by .02; otherwise it is the line
        // through the point and the anchor.
        if (dragging) {

            offset.assign(linePos).jitter(.02);

        } else {
            if (parent == null) {
                offset.setCrossProduct(point.coord, anchor).normalizeLargest();
            } else {
                temp.assign(point.coord);
                parent.applyUnitInverse(temp);
                offset.setCrossProduct(temp, anchor).normalizeLargest();
            }
        }
    }

    @Override
    public final void useJitterTarget() {
        dragging = true;
    }

    @Override
    public final void addToContext(TypeSevenElement eng, DefaultUndoOperation op) {
        super.addToContext(eng, op);
        // through is registered with both, next to what the superclass adds, and removeFromContext
        // takes it out of both.
        eng.add(through);
        op.add(through);
    }

    @Override
    public final void removeFromContext(TypeSevenElement eng, DefaultUndoOperation op) {
        super.removeFromContext(eng, op);
        eng.remove(through);
        op.remove(through);
    }

    @Override
    public final PGElement[] createElements(Dispatcher engine) {
        points = new PGElement[] {new PGLine(engine)};
        line = (PGLine)points[0];
        line.algorithm = this;
        return points;
    }

    @Override
    public final void setElements(PGElement[] e) {
        super.setElements(e);
        try {
            // updateGeometry and updateEndpoints both read point.coord, so point must be set
            // before either runs.
            point = (PGPoint)inputs[0];
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final Class getAddableType() {
        return Join.class;
    }

    @Override
    public final void createFromArguments(ElementCollection args) {
        setElements(new PGElement[] {args.getPoint(0)});
    }

    @Override
    public final boolean acceptsArguments(ElementCollection args) {
        return args.countPoints() == 1;
    }

    @Override
    public final int classifyArguments(ElementCollection args) {
        return 0;
    }

    @Override
    public final int portCount() {
        return 0;
    }

    @Override
    public final ElementFilter createPort() {
        return PointElementFilter.getInstance();
    }

    @Override
    public final int getExtraArgCount() {
        return 1;
    }

    @Override
    public final void storeExtras(Vector v) {
        // The single extra argument is copied into through, matching collectArguments, which adds
        // through itself.
        through.assign((Vec)v.elementAt(0));
    }

    @Override
    public final void collectArguments(Collection<Object> v) {
        v.add(through);
    }

    @Override
    public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement p) {
        TwoElementAlgorithm old;

        old = new IncidenceTest();
        // The elements are set before createElements, and the test is updated once before it is
        // returned.
        old.setElements(new PGElement[] { inputs[0], points[0] });
        old.createElements(p.dispatcher);
        old.updateGeometry();
        v.addElement(old);
    }


    @Override
    public final String getDescription(ExpressionFormatter fmt) {
        StringBuilder sb = new StringBuilder();
        sb.append(super.getDescription(fmt));
        sb.append(";");
        // Example: realX = 1 and realY = 1 give −45, which is raised to 135; results lie in [0,
        // 180).
        double d=-Math.atan2(through.realY,through.realX)*180/Math.PI;
        if (d<0) d+=180;
        sb.append(format.format(d));
        sb.append('°');
        return sb.toString();
    }


    @Override
    public final boolean accepts(Algorithm2 other) {
        if (other instanceof Through) {
            // Another Through matches only when its first input is the same object as this one's.
            if (other.getInputs()[0] == inputs[0]) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
