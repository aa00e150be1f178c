package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

/**
 * The distance of two points, as a number element.
 */
public class DistanceFunction extends PGNumber {

    public DistanceFunction(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /** The value with the unit of the distance format. */
    @Override
    public String formatLabel(ExpressionFormatter f) {
        StringBuffer b = new StringBuffer(30);
        f.appendLength(b, value);
        return b.toString();
    }

    @Override
    public ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }
}
