package de.telnetec.geometry.formula;

import java.util.HashMap;

/**
 * Maps the parameters of a user function to fresh variables of their own, so that a function
 * definition's body no longer shares its parameter slots with the global names.
 */
public final class ReplacementMap {

    private final HashMap<VariableRef, VariableRef> map = new HashMap<VariableRef, VariableRef>();

    /** A new variable with a slot of its own under the same name, remembered for ref. */
    public final VariableRef copy(VariableRef ref) {
        VariableRef r = map.get(ref);
        if (r == null) {
            r = new VariableRef(ref.compiler, new VariableSlot(ref.getVariableName()));
            r.attach(ref.code);
            map.put(ref, r);
        }
        return r;
    }

    /** The replacement of ref, or ref itself when it has none. */
    public final Formula lookup(VariableRef ref) {
        VariableRef r = map.get(ref);
        return r != null ? r : ref;
    }
}
