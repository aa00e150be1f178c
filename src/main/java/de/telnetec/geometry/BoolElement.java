/*
 * A construction element holding one Bool flag; it cannot be dragged, and isChecked reports the
 * flag. The script names "b" and "val" map to attribute indices 9 and 1, and both indices read and
 * write the same flag. Reads return a new Bool built from the flag. Writes change the flag only
 * when the value's type is BOOL; any other value is ignored without an error. State is saved and
 * restored as the superclass data followed by the flag.
 */
package de.telnetec.geometry;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

public final class BoolElement extends PGElement {

    @Override
    public final boolean isDraggable() {
        return false;
    }

    public Bool flag = new Bool();

    public BoolElement(Dispatcher dispatcher) {
        super(dispatcher);
        new Bool();
    }

    @Override
    public final void writeState(TypeSevenElement out) {
        super.writeState(out);
        // readState reads the flag after the superclass data, matching this order.
        out.add(flag);
    }

    @Override
    public final void readState(TypeSevenElement in) {
        super.readState(in);
        in.remove(flag);
    }

    @Override
    public final int getAttributeIndex(String method) {
        // Two names resolve to two indices, but getAttribute and setAttribute treat 1 and 9 the
        // same way.
        if ((method.equals("b"))) {
            return 9;
        } else if (method.equals("val")) {
            return 1;
        } else {
            return super.getAttributeIndex(method);
        }
    }

    @Override
    public final MathValue getAttribute(int idx) {
        switch (idx) {
            case 1:
            case 9:
                // A new Bool object is returned, not the field itself.
                return new Bool(flag);
            default:
                return super.getAttribute(idx);
        }
    }

    @Override
    public final void setAttribute(int varname, MathValue value,
            Construction2 con) {
        switch (varname) {
            case 1:
                // A value of any other type falls through to break and leaves the flag unchanged.
                if (value.getType() == BOOL) {
                    flag.value = ((Bool) value).value;
                }
                break;
            case 9:
                if (value.getType() == BOOL) {
                    flag.value = ((Bool) value).value;
                }
                break;
            default:
                super.setAttribute(varname, value, con);
        }
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper w) {
        return w.wrap(this);
    }

    @Override
    public final boolean isChecked() {
        return flag.value;
    }
}
