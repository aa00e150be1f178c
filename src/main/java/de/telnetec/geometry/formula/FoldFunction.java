package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * Folds the elements of a list with combineValues (sum, max, min of one list argument). Strings
 * are combined with combineStrings; an empty list gives emptyResult.
 */
public abstract class FoldFunction extends FormulaNode {

    protected static final MathValue ZERO = new Complex(0.0);

    protected FoldFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    protected abstract Drawable combineValues(Drawable a, Drawable b);

    protected MathValue combineStrings(StringValue a, StringValue b) {
        return Placeholder.INSTANCE;
    }

    protected MathValue emptyResult() {
        return Placeholder.INSTANCE;
    }

    /** Combines the running result with the next value. */
    protected final MathValue combine(MathValue acc, MathValue v) {
        if (acc == null) {
            return v;
        }
        if (acc.getType() == 13 && v.getType() == 13) {
            return combineStrings((StringValue) acc, (StringValue) v);
        }
        return (MathValue) combineValues(acc, v);
    }

    /** The value of element e; the one-list form takes the element itself. */
    MathValue term(MathValue e) {
        return e;
    }

    void bind() {
    }

    void unbind() {
    }

    void assign(MathValue e) {
    }

    @Override
    public MathValue execute() {
        MathValue l = evaluateArg(args[0]);
        if (l.getType() != LIST) {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
        ValueList list = (ValueList) l;
        if (list.size() == 0) {
            return emptyResult();
        }
        MathValue acc = null;
        bind();
        try {
            for (int i = 0; i < list.size() && !isAborted(); i++) {
                MathValue e = list.get(i);
                assign(e);
                acc = combine(acc, term(e));
            }
        } finally {
            unbind();
        }
        return acc == null ? Placeholder.INSTANCE : acc;
    }
}
