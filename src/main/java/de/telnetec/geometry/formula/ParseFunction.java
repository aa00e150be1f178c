/*
 * Compiles the string argument only when it differs from the last compiled source and keeps the
 * compiled formula in parser, then executes that formula on every call. A null or missing compile
 * result gives the placeholder. A non-string argument reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * Parses the string contents of its argument and evaluates the expression.
 */
@CindyScriptFunction(names = { "parse" }, arity = 1)
public class ParseFunction extends FormulaNode {

    public ParseFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private String source = "";

    private Formula parser;

    @Override
    public final MathValue execute() {
        MathValue a0;
        // type 13: string
        if ((a0 = args[0].execute()).getType() == 13) {
            // STRING ARG
            String s = a0.getText();

            // Because source starts empty, an empty string is never compiled, and it returns the
            // placeholder while parser is still null.
            if (!source.equals(s)) {
                parser = (Formula) compiler.compile(s, "OpParse");
                source = s;
            }

            if (parser != null && !parser.isMissing()) {
                return parser.execute();
            } else {
                return Placeholder.INSTANCE;
            }

        }

        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}
