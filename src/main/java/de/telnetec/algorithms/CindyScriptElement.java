/*
 * Wraps a single FormulaElement as the output of an algorithm with no extra arguments.
 * updateGeometry only calls update, the algorithm always reports itself complete, and its
 * description is empty. Input handling is passed through to the superclass.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class CindyScriptElement extends Algorithm {
    /**
     * The output element, bound to this algorithm in createElements.
     */
    private FormulaElement scriptShape;

    @Override
    public final void updateGeometry() {
        update();
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher) {
        this.points = new PGElement[]{
                new FormulaElement(dispatcher)
        };

        this.scriptShape = (FormulaElement) this.points[0];
        this.scriptShape.algorithm = this;
        return this.points;
    }

    @Override
    public final void setElements(PGElement[] input) {
        super.setElements(input);
    }

    @Override
    public final boolean isComplete() {
        // Always complete, whatever its inputs are.
        return true;
    }

    @Override
    public final int getExtraArgCount() {
        // No extra arguments, so storeExtras has nothing to restore.
        return 0;
    }

    @Override
    public final void storeExtras(Vector extras) {
    }

    @Override
    public final String getDescription(ExpressionFormatter formatter) {
        return "";
    }

    @Override
    public final boolean accepts(Vector vector) {
        return super.accepts(vector);
    }
}
