package de.telnetec.geometry.formula;

import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.awt.Color;

/**
 * inspect(x, name): the value of the inspector attribute of that name of x or of one of its
 * parts, as a script value.
 */
@CindyScriptFunction(names = "inspect", arity = 2)
public class InspectFunction extends FormulaNode {

    public InspectFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue target = args[0].execute();
        MathValue name = args[1].execute();
        if (name.getType() == 13 && target instanceof Inspectable2) {
            Object value = findAttribute((Inspectable2) target, name.getLabel());
            if (value != null) {
                return toScriptValue(value);
            }
        }
        return Placeholder.INSTANCE;
    }

    /**
     * Searches depth first, the object before its children; the first attribute of that name
     * gives the value. Null when none matches.
     */
    static Object findAttribute(Inspectable2 insp, String name) {
        Object value = InspectableAttributes.readAttribute(insp, name);
        if (value != null) {
            return value;
        }
        Inspectable2[] children = insp.getChildren();
        if (children != null) {
            for (Inspectable2 child : children) {
                if (child != null && (value = findAttribute(child, name)) != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /** Numbers, booleans, colours ([r, g, b] from 0 to 1) and script values; anything else as text. */
    static MathValue toScriptValue(Object value) {
        if (value instanceof de.telnetec.inspector.ObjectValue) {
            value = ((de.telnetec.inspector.ObjectValue) value).getValue();
        }
        if (value instanceof MathValue) {
            return (MathValue) value;
        }
        if (value instanceof Number) {
            return new Complex(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return new Bool((Boolean) value);
        }
        if (value instanceof Color) {
            Color c = (Color) value;
            ValueList l = new ValueList();
            l.add(new Complex(c.getRed() / 255.0));
            l.add(new Complex(c.getGreen() / 255.0));
            l.add(new Complex(c.getBlue() / 255.0));
            return l;
        }
        return new StringValue(null, String.valueOf(value));
    }
}
