/*
 * Script function createdirectededge(string, [a, b]) draws a segment between two geometric
 * elements and makes it a directed edge. When the document has a graph algorithm, both ends are
 * first turned into vertices of that graph and the edge is registered with it. Without one, the
 * segment is only marked directed and given an arrow. The first argument is checked to be a
 * string, but its value is not read.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;

@CindyScriptFunction(names = "createdirectededge", arity = 2)
public class CreateDirectedEdge extends FormulaNode {

    public CreateDirectedEdge(CindyScriptCompiler compiler) {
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
                    Dispatcher doc = compiler.getDocument();
                    GraphAlgorithm algo = doc.getGraphAlgorithm();
                    // The ends are copied into an array so that each one can be swapped for its
                    // vertex form before the segment is built.
                    PGElement[] ends = new PGElement[] { (PGElement) v1, (PGElement) v2 };
                    // With an algorithm the ends first become vertices of its graph, as in the edge tools.
                    for (int i = 0; algo != null && i < ends.length; i++) {
                        if (!GraphAlgorithm.isVertex(ends[i])) {
                            ends[i] = algo.toVertex(ends[i]);
                        }
                    }
                    // The segment is created through the document's runAlgorithm with the possibly
                    // converted ends, so with a graph the edge connects the vertices and not the
                    // raw points.
                    PGElement ret = doc.runAlgorithm(new Segment(), ends, true);
                    ret.appearance.dashed = false;

                    if (algo != null) {
                        // finish is called after addDirected, once the edge is registered with the
                        // graph.
                        algo.addDirected(ret);
                        algo.finish();
                    } else {
                        // Without a graph algorithm, the edge carries its direction and arrow on
                        // its own.
                        GraphAlgorithm.markDirected(ret);
                        GraphAlgorithm.configureArrow(ret);
                    }

                    return ret;

                }
            }
        }

        // Every rejected input reaches reportTypeMismatch() before returning empty.
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }

}
