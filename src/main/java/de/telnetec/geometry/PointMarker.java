/*
 * A point-count element with start, end and center vectors and a complex value. It reports three
 * points and is never the same as, or incident with, another element. Its inspector list adds
 * hidden, enabled and thickness after the default attributes and is built once per instance. Reads
 * and writes of those three ids go to the hidden and enabled fields and to appearance.thickness.
 * Other ids go to the superclass.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

import java.util.Vector;

public final class PointMarker extends PGElement implements PointCounted {

    public Vec start, end, center;

    public Complex value;

    @Override
    public final int pointCount() {
        return 3;
    }

    private boolean hidden = false;

    public final boolean isHidden() {
        return hidden;
    }

    private boolean enabled = true;

    public final boolean isEnabled() {
        return enabled;
    }

    private static Attribute hiddenProp =
            new BooleanAttribute(0, 6, 1, 246);
    private static Attribute enabledProp =
            new BooleanAttribute(0, 6, 2, 247);
    private static Attribute sizeProp = new IntRangeAttribute(1, 8, 40,
            291, 0, 40, true);

    public PointMarker(Dispatcher dispatcher) {
        super(dispatcher);
    }

    // built on first request, then reused
    private Vector<Attribute> propertyCache;

    @Override
    public final Vector<Attribute> getAttributes() {
        // After the first call, later changes to defaultInspectorAttributes no longer reach this
        // list.
        if (propertyCache != null) {
            return propertyCache;
        }
        propertyCache = new Vector<>();
        propertyCache.addAll(defaultInspectorAttributes);
        propertyCache.add(hiddenProp);
        propertyCache.add(enabledProp);
        propertyCache.add(sizeProp);
        return propertyCache;
    }

    // 246: hidden, 247: enabled, 291: thickness
    @Override
    public final void setAttributeValue(Attribute attribute,
            AttributeValue value) throws InspectorException {
        // The update runs before the new value is stored, and it runs for every id, including
        // those passed to the superclass.
        algorithm.update();
        switch (attribute.getId()) {
            case 246:
                hidden = value.asBoolean();
                return;
            case 247:
                enabled = value.asBoolean();
                return;
            case 291:
                // Thickness is stored in appearance, not in this class, so getAttributeValue reads
                // it back from the same place.
                appearance.thickness = value.asInt();
                return;
            default:
                super.setAttributeValue(attribute, value);
        }
    }

    @Override
    public final Object getAttributeValue(Attribute a) {
        switch (a.getId()) {
            case 246:
                return hidden;
            case 247:
                return enabled;
            case 291:
                return appearance.thickness;
            default:
                return super.getAttributeValue(a);
        }
    }

    @Override
    public final boolean isSameAs(PGElement elem) {
        return false;
    }

    @Override
    public final boolean isIncidentWith(PGElement elem) {
        return false;
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }

}
