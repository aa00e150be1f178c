/*
 * Implements closefile. When the argument is a type 15 value wrapping a java.io.Writer, it flushes
 * and then closes that writer; every path returns the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.io.IOException;
import java.io.Writer;

@CindyScriptFunction(names = "closefile", arity = 1)
public class CloseFile extends FormulaNode {

    public CloseFile(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        // A missing argument returns without evaluation and without a report.
        if (this.args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        MathValue val;

        // Leaving this block by break skips reportTypeMismatch. A type 15 value that is not a Writer
        // returns quietly, while other types are reported.
        notAFile:
        {
            if ((val = this.args[0].execute()).getType() == 15) {
                Object wrapped;
                if ((wrapped = ((ObjectValue) val).getWrapped()) instanceof Writer) {
                    // Flush comes before close. An IOException from either call is printed, and
                    // the function still returns the placeholder rather than failing.
                    try {
                        ((Writer) wrapped).flush();
                        ((Writer) wrapped).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return Placeholder.INSTANCE;
                }
                // A type 15 value wrapping anything else leaves the block here.
                break notAFile;
            }
            this.reportTypeMismatch();
        }

        return Placeholder.INSTANCE;
    }
}
