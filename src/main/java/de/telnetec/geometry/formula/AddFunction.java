/*
 * Evaluates + and the two-argument add function, choosing the result by which operands are present
 * and what they evaluate to. A missing second operand gives the placeholder, and a missing first
 * one makes it unary plus on a number or a list. With both present, type code 13 on either side
 * gives the joined display strings, two complex values give their sum, two lists give an
 * element-wise sum, and every other pairing reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptOperator(name = "+", precedence = 200)
@CindyScriptFunction(names = "add", arity = 2)
public class AddFunction extends FormulaNode {
    public AddFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        if (args[1].isMissing()) {
            return Placeholder.INSTANCE;
        } else if (args[0].isMissing()) {
            MathValue value = evaluateArg(args[1]);
            if (value.getType() == COMPLEX) {
                Complex c = new Complex();
                // Copying into a new Complex returns a separate object from the one the argument
                // produced.
                c.assign((Complex) value);
                return c;
            } else if (value.getType() == LIST) {
                ValueList v = (ValueList) value.copy();
                v.multiplyBy(Complex.ONE);
                return v;
            } else {
                reportTypeMismatch();
                return Placeholder.INSTANCE;
            }
        } else {
            MathValue left = evaluateArg(args[0]);
            MathValue right = evaluateArg(args[1]);
            if ((left.getType() == 13) || (right.getType() == 13)) {
                StringValue v = newStringValue();
                // A missing operand is shown as ___, so joining "a" with a missing value gives
                // "a___".
                v.value = (left.isMissing() ? "___"
                        : left.toDisplayString())
                        + (right.isMissing() ? "___" : right.toDisplayString());
                return v;
            } else if (left.getType() == COMPLEX && right.getType() == COMPLEX) {
                Complex c = new Complex();
                c.setSum((Complex) left,
                        (Complex) right);
                return c;
            } else if (left.getType() == LIST && right.getType() == LIST) {
                return ValueList.addElementwise((ValueList) left,
                        (ValueList) right);
            } else {
                reportTypeMismatch();
                return Placeholder.INSTANCE;
            }
        }
    }
}
