/*
 * Script function createedge(string, [a, b]) draws a solid segment between two geometric elements
 * through the document and registers it as an undirected edge with CreateEdges. It returns the
 * segment. Any other argument shape is reported as a type mismatch and yields a placeholder. The
 * first argument's string value is only type-checked and is not read.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.actions.CreateEdges;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = "createedge", arity = 2)
public class CreateEdge extends FormulaNode {

    public CreateEdge(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec2();
    }

    @Override
    public final MathValue execute() {
        /**
         * parameter zwei punkte
         */
        if (args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        if (args[1].isMissing()) {
            return Placeholder.INSTANCE;
        }

        MathValue eval = args[0].execute();
        MathValue par = args[1].execute();

        // type 13 is a string, 14 a list
        if (eval.getType() == 13
                && par.getType() == LIST) {
            ValueList al = par.asList();
            if (al.size() == 2) {
                MathValue v1 = al.get(0);
                MathValue v2 = al.get(1);

                // type 11 is a geometric element
                if (v1.getType() == 11
                        && v2.getType() == 11) {
                    // The segment is built from the two elements exactly as given, with no vertex
                    // conversion.
                    PGElement ret = compiler.getDocument().runAlgorithm(
                            new Segment(),
                            new PGElement[] { (PGElement) v1, (PGElement) v2 },
                            true);
                    ret.appearance.dashed = false;

                    // Edge registration uses the finished segment, so it runs after the dashed
                    // flag has been cleared.
                    CreateEdges.createEdge(ret, compiler.getDocument());

                    return ret;

                }
            }
        }

        // Each rejected input passes through reportTypeMismatch() before the empty result.
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }

}
