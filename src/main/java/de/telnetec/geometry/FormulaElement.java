/*
 * An element that holds a user function. Every variable goes to the superclass first. For "draw",
 * the value is kept as the formula when it is a UserFunction, and the algorithm is updated in
 * either case. describe shows the formula's display string, or an empty string when no formula has
 * been set.
 */
package de.telnetec.geometry;

import de.telnetec.geometry.formula.UserFunction;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

public final class FormulaElement extends StyledPGElement {

    public UserFunction formula;

    public FormulaElement(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public final void setVariable(String varname, MathValue value) {
        super.setVariable(varname, value);

        if (varname.equals("draw")) {
            if (value instanceof UserFunction) {
                formula = (UserFunction) value;
            }
            // The update runs for any "draw" value, even one that leaves the previous formula in
            // place.
            algorithm.update();
        }
    }

    @Override
    public final String describe(ExpressionFormatter fmt) {
        return formula != null ? formula.toDisplayString() : "";
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }
}
