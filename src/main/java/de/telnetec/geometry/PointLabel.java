/*
 * A numeric element whose description is its value formatted by the formatter's appendArea, and
 * whose labels use the prefix "A".
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

public final class PointLabel extends PGNumber {

    public PointLabel(Dispatcher dispatcher) {
        super(dispatcher);
    }

    // human readable representation of the value
    @Override
    public final String describe(ExpressionFormatter f) {
        // 30 is only the starting capacity; StringBuffer grows as appendArea needs.
        StringBuffer s = new StringBuffer(30);
        f.appendArea(s, value);
        return s.toString();
    }

    @Override
    public final String getLabelPrefix() {
        return "A";
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper w) {
        return w.wrap(this);
    }
}
