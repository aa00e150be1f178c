/*
 * An arrow-decorated conic element that keeps an ArrowType pointer handler, created in the
 * constructor, alongside the conic data it inherits. It never counts as the same as, or incident
 * with, another element, and it always describes itself as "_". Both writeTo variants write the
 * superclass data first and then the handler's data, tagged with this element's string form.
 * setArrowType loads four complex values into the handler and returns the handler's string.
 * applyStyle applies the superclass style before the arrow style. ConicAnimator reads pointA and
 * pointC as the ends of an arc.
 */
package de.telnetec.geometry;

import de.telnetec.controls.Defaults;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;
import app.ui.ParserHelper;

import java.io.PrintWriter;

final public class ArrowConic extends PGConic {

    public Vec pointA, pointB, pointC;

    public ArrowConic(Dispatcher dispatcher) {
        super(dispatcher);
        // The handler is created with four zero arguments; setArrowType and applyStyle change it
        // later.
        pointerHandler = new ArrowType(this, 0, 0, 0, 0);
    }

    @Override
    public final boolean isSameAs(PGElement elem) {
        return false;
    }

    @Override
    public final boolean isIncidentWith(PGElement elem) {
        return false;
    }

    @Override
    public final String describe(ExpressionFormatter fmt) {
        return "_";
    }

    @Override
    public final void writeTo(PrintWriter buf) {
        super.writeTo(buf);
        // Handler data is written after the superclass data, so whatever reads the output meets
        // the base data first.
        getPointerHandlerOrNull().writeLineTo(buf, toString());
    }

    @Override
    public final void writeTo(PrintWriter buf, ParserHelper helper) {
        super.writeTo(buf, helper);
        pointerHandler.writeTo(buf, toString());
    }

    @Load
    public final String setArrowType(Complex style1, Complex style2,
            Complex lenA, Complex lenB) {
        getPointerHandlerOrNull().setFromComplex(style1, style2, lenA, lenB);
        // The string is taken after setFromComplex has run, so it reflects the values just loaded.
        return getPointerHandlerOrNull().toString();
    }

    @Override
    public final void applyStyle(Defaults d) {
        super.applyStyle(d);
        d.applyArrowStyle(pointerHandler);
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }
}
