/*
 * Script function create(names, algorithm, parameters) looks up each name in the drawing. When any
 * name is missing, it builds the named algorithm from the parameter list and inserts that
 * algorithm's outputs under the given names. The result is a list parallel to the names, holding
 * an element or a placeholder for each name. If every name already resolves, nothing is created
 * and the existing elements are returned. Text outputs are also docked into the active viewport.
 */
package de.telnetec.geometry.formula;

import app.ui.ParserHelper;
import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.AnimatedElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ViewPort;

import java.util.Vector;

@CindyScriptFunction(names = "create", arity = 3)
public class CreateAlgorithm extends FormulaNode {
    
    public CreateAlgorithm(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec2();
    }
    
    @Override
    public final MathValue execute() {

        if (args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        if (args[1].isMissing()) {
            return Placeholder.INSTANCE;
        }

        if (args[2].isMissing()) {
            return Placeholder.INSTANCE;
        }
        
        // All three arguments are evaluated up front, even when every name resolves and the
        // algorithm and parameters end up unused.
        MathValue object = args[0].execute();
        MathValue algorithm = args[1].execute();
        MathValue parameters = args[2].execute();

        System.out.println("parameters = " + parameters);

        // type 14 is a list, 13 a string
        if (object.getType() == LIST) {
            ValueList al = object.asList();

            ValueList ret = new ValueList();
            boolean unresolved = false;
            // A string entry becomes its element, or a placeholder plus the unresolved flag when
            // no element has that name; a non-string entry becomes a placeholder without setting
            // the flag.
            for (MathValue v : al) {
                if (v.getType() == 13) {
                    PGElement el = compiler.getDrawingModel().getElement(
                            ((StringValue) v).value);

                    if (el == null) {
                        unresolved = true;
                        ret.add(Placeholder.INSTANCE);
                    } else {
                        ret.add(el);
                    }
                } else {
                    ret.add(Placeholder.INSTANCE);
                }
            }

            // Creation happens only if at least one string name is unknown, so ["A","B"] with both
            // present simply returns [A, B].
            if (unresolved) {
                if (algorithm.getType() != 13) {
                    warnTypeMismatch("should be algorithm name (string)",
                            getName());
                    return Placeholder.INSTANCE;
                }

                Algorithm a = (Algorithm) ParserHelper.createAlgorithm(algorithm.toCindy(),
                                compiler.getDocument());
                if (a == null) {
                    warnTypeMismatch("not a valid algorithm", getName());
                    return Placeholder.INSTANCE;
                }

                System.out.println("parameters = " + parameters);
                System.out.println("parameters.getType() = "
                        + parameters.getType());
                // A parameters value that is not a list skips creation, and ret is returned with
                // its placeholders.
                if (parameters.getType() == LIST) {
                    ValueList cEnum = (ValueList) parameters;

                    Vector v = new Vector();
                    for (int i = 0; i < cEnum.size(); i++) {
                        MathValue cv = cEnum.get(i);
                        // Elements are passed through as they are, other values are converted with
                        // asGeometric, and vectors are passed with their y component negated.
                        if (cv instanceof PGElement) {
                            v.add(cv);
                        } else {
                            MathValue geo = cv.asGeometric();
                            if (geo instanceof Vec) {
                                v.add(((Vec) geo).negateY());
                            } else {
                                v.add(geo);
                            }
                        }
                    }
                    System.out.println("v.size() = " + v.size());
                    System.out.println("cEnum = " + cEnum);
                    try {
                        // The algorithm must accept its inputs before createElements produces
                        // outputs; its geometry is then computed and its state and flags stored
                        // before the outputs are attached.
                        a.accepts(v);

                        PGElement[] elements = a
                                .createElements(compiler.getDocument());

                        a.updateGeometry();
                        a.storeState();
                        a.computeFlags();
                        for (int i = 0; i < elements.length; i++) {
                            PGElement pgnew = elements[i];

                            // Each output gets the document as its dispatcher and is attached to
                            // it, whether or not it receives a name below.
                            pgnew.dispatcher = compiler.getDocument();
                            pgnew.attachTo(compiler.getDocument());

                            if (pgnew instanceof AnimatedElement)
                                compiler.getDocument().inputHandler
                                        .addObject((AnimatedElement) pgnew);

                            // Outputs are named by position: output i takes the i-th entry of the
                            // name list if that entry is a string, so ["P","Q"] names outputs 0
                            // and 1. Outputs beyond the list, or at a non-string entry, are not
                            // inserted here.
                            if (al.size() > i
                                    && al.get(i).getType() == 13) {
                                pgnew.name = al.get(i).toCindy();
                                
                                // The element returned by insertElement is the one stored in the
                                // result and configured below, rather than pgnew.
                                PGElement real = compiler.getDocument().insertElement(
                                        pgnew);
                                
                                ret.set(i, real);
                                
                                real.setName(al.get(i).toCindy());

                                // Text outputs are docked at 100, 100 in the active viewport with
                                // fixed fill, stroke and stroke-opacity settings.
                                if (real.algorithm instanceof EditableText) {
                                    AbstractDockablePG textpg = (AbstractDockablePG) real;
                                    Application.getInstance();
                                    ViewPort viewPort = Application
                                            .getActiveViewPort();
                                    viewPort.dockElement(textpg, 100, 100,
                                            Vec.unitZ, 
                                            compiler.getDrawingModel());
                                    
                                    
                                    textpg.appearance.setFillIndex(1);
                                    textpg.appearance.setStrokeIndex(8);
                                    textpg.appearance.setStrokeOpacity(5);
                                }
                            }
                        }
                    } catch (Exception x) {
                        // Any exception from accepting, creating or inserting ends with a warning
                        // and a placeholder; outputs inserted before the exception stay in the
                        // document.
                        System.err.println(x);
                        warn("Wrong parameters for algorithm "
                                + algorithm.toCindy());
                        return Placeholder.INSTANCE;
                    }

                }
            }

            return ret;
        }

        // A first argument that is not a list is reported as a type mismatch.
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
    
}
