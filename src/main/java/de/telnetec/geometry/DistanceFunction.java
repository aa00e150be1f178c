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

    @Override
    public ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }
}
