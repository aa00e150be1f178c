/*
 * Holds a numeric literal: setValue keeps the source text for printing and parses it once into a
 * real Complex, which execute then returns on every call without recomputing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

/**
 * A number written in the script text ("12", "1.5", ".5").
 */
public class NumberLiteral extends Formula {

    /**
     * Defaults to zero, so a literal never given text evaluates to 0 and prints as "0".
     */
    MathValue value = new Complex(0.0);

    private String text = "0";

    public NumberLiteral(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public final void setValue(String text) {
        this.text = text;
        value = new Complex(Double.parseDouble(text));
    }

    @Override
    public final MathValue execute() {
        return value;
    }

    @Override
    public final String toFormulaString() {
        return text;
    }
}
