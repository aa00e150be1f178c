/*
 * A per-name stack of values whose bottom entry, null until set, is never popped, so scoped values
 * can be pushed and popped over a base value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.ArrayList;
import java.util.List;

final class VariableSlot {

    public VariableSlot(String name){
        this.name=name;
        values=new ArrayList<MathValue>(1);
        // The initial null keeps the stack non-empty, so peek and setTop always have a top entry;
        // reset restores this state.
        values.add(null);
    }

    private String name;
    
    public final String getName() {
        return name;
    }

    private List<MathValue> values;
    
    public final MathValue peek(MathValue alt) {
        MathValue current=values.get(values.size()-1);
        return current == null ? null : current;
    }
    
    public final void pop() {
        if (values.size()>1) {
            values.remove(values.size()-1);
        }
    }

    
    public final void push(MathValue value) {
        values.add(value);
    }

    public final void setTop(MathValue value) {
        values.set(values.size()-1, value);
    }

    public final MathValue baseValue() {
        return Formula.nullToEmpty(values.get(0));
    }

    public final void reset() {
        values.clear();
        values.add(null);
    }
}
