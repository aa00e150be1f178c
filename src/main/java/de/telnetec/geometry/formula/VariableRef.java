/*
 * A named variable reference in a formula tree that reads and writes the value stack of its
 * VariableSlot. Evaluation takes the slot's top value; when none is set, it falls back to a
 * drawing element of the same name. When the value is a container node, it runs that node as a
 * procedure with this reference's named arguments. A depth counter limits how deeply evaluations
 * of the same reference can nest.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;

public class VariableRef extends FormulaNode {

    private VariableSlot slot;

    public VariableRef(CindyScriptCompiler compiler, final VariableSlot slot) {
        super(compiler);
        this.slot = slot;
    }

    public final int getType() {
        return VAR;
    }

    /**
     * pushDefault and popValue bracket a scope: push a placeholder, assign with setValue, then pop
     * to restore the outer value.
     */
    public final void pushDefault() {
        slot.push(Placeholder.INSTANCE);
    }

    public final void popValue() {
        slot.pop();
    }

    private int depth = 0;
    /**
     * The number of nested evaluations allowed before aborting; isAborted trips once depth reaches
     * 251.
     */
    private int maxDepth = 250;

    @Override
    public final boolean isAborted() {
        if (super.isAborted()) {
            // depth returns to zero as the aborted calls unwind, so the next top-level evaluation starts from zero.
            return true;
        }
        if (depth > maxDepth) {
            compiler.getSettings().appendLine("Recursion limit " + maxDepth +
                    " reached by " + slot.getName());
            return true;
        }
        return false;
    }

    public final MathValue execute() {
        // Counts this evaluation before the abort check, and every return path below undoes it, so
        // depth equals the number of unfinished calls. Example: a procedure whose body reaches
        // this same reference again returns a placeholder on its 251st nested call.
        depth++;
        if (isAborted()) {
            depth -= 1;
            return Placeholder.INSTANCE;
        }

        MathValue v = slot.peek(null);
        if (v == null) {
            // When the slot holds no value, the name is looked up among drawing elements; a value
            // element yields its value, and any other element is returned itself.
            PGElement element = compiler.getDrawingModel().getElement(slot.getName());
            if (element != null) {
                depth -= 1;

                if (element.isValueElement()) {
                    return element.getValue();
                } else {
                    return element;
                }
            } else {
                v = Placeholder.INSTANCE;
            }
        }
        if (v.isContainer()) { // Procedure found
            // execute procedure
            FormulaNode procedure = (FormulaNode) v;
            procedure.setNamedArgs(getNamedArgs());
            MathValue result = procedure.execute();
            depth -= 1;
            return result;
        } else {
            depth -= 1;
            return v;
        }
    }

    public final MathValue assign(final MathValue val) {
        // Stores the result form of val, replacing the current top of the slot stack rather than
        // pushing a new entry.
        return setValue(val.toResult());
    }

    /**
     * Assigns a value to this variable
     */
    public final MathValue setValue(final MathValue v) {
        slot.setTop(v);
        return v;
    }

    public final void clearValues() {
        slot.reset();
    }

    public final String simpleName() {
        // Example: a slot named x with index 3 gives "x 3"; a name without an index gives "x 0".
        Integer slotIndex = compiler.slotIndices.get(slot.getName());
        if (slotIndex != null) {
            return slot.getName() + " " + slotIndex;
        } else {
            return slot.getName() + " 0";
        }
    }

    public final ArrayList<VariableRef> collectVarsWith(final ArrayList<VariableRef> accu, final ArrayList<Formula> elements) {
        if (!accu.contains(this))
            accu.add(this);
        return accu;
    }

    public final ArrayList<VariableRef> collectVars(final ArrayList<VariableRef> accu) {
        // Only names that the symbol table does not define are collected, and each slot only once,
        // since equals compares slots.
        if (!compiler.symbolTable.isDefined(slot.getName()))
            if (!accu.contains(this))
                accu.add(this);
        return accu;
    }

    public final String getLabel() {
        return slot.getName();
    }

    public final String toFormulaString() {
        return slot.getName();
    }

    public final String getVariableName() {
        return slot.getName();
    }

    final UserFunction getUserFunction() {
        // Reads the bottom of the stack, so scoped values pushed on top are ignored.
        MathValue val = slot.baseValue();
        if (val instanceof UserFunction)
            return (UserFunction) val;
        else return null;
    }

    @Override
    public final Formula substitute(ReplacementMap replacements) {
        return replacements.lookup(this);
    }

    @Override
    public boolean equals(Object other) {
        // Two references are equal exactly when they share the same slot object, which lets list
        // contains checks skip duplicates.
        return ((other instanceof VariableRef) &&
                (slot == ((VariableRef) other).slot));
    }

    @Override
    public int hashCode() {
        return slot.hashCode();
    }
}
