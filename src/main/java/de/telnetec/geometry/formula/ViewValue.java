/*
 * Wraps a viewport as an inspectable script value. Listener registration and attribute and child
 * access go to the viewport, while type code, copying, label and the value predicates are answered
 * here. The value has no list form, is neither container nor boolean, is never missing and is
 * never less than another value. Its label is the viewport's window title.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.ViewPort;

import java.util.Vector;

final class ViewValue extends AbstractValue implements Inspectable2, MathValue {

    /**
     * Set once by curview: either the compiler's host viewport or the active frame's viewport.
     */
    private ViewPort view;
    private CurViewFunction owner;

    public ViewValue(CurViewFunction owner, ViewPort view) {
	this.owner = owner;
	this.view = view;
    }

    @Override
    public final int getType() {
	return 15;
    }

    @Override
    public final MathValue copy() {
	// The copy holds the same owner and viewport; only the wrapper is new.
	return new ViewValue(owner, view);
    }

    @Override
    public final void registerListener(GeometryListener geometryListener) {
	view.registerListener(geometryListener);
    }

    @Override
    public final Object getAttributeValue(Attribute attName) {
	return view.getAttributeValue(attName);
    }

    @Override
    public final Vector<Attribute> getAttributes() {
	return view.getAttributes();
    }

    @Override
    public final Inspectable2[] getChildren() {
	return view.getChildren();
    }

    @Override
    public final void unregisterListener(GeometryListener geometryListener) {
	view.unregisterListener(geometryListener);
    }

    @Override
    public final void setAttributeValue(Attribute attName, AttributeValue attValue)
	    throws InspectorException {
	view.setAttributeValue(attName, attValue);
    }

    @Override
    public final void setAttributeString(String attName, String attValue) {
	view.setAttributeString(attName, attValue);
    }

    @Override
    public final void setAttribute(StringPGPair nameColors, StringPGPair select) {
	view.setAttribute(nameColors, select);
    }

    @Override
    public final MathValue getNone() {
	return Placeholder.INSTANCE;
    }

    @Override
    public final ValueList asList() {
	// A view has no list form, so converting it with asList gives null instead of a list.
	return null;
    }

    @Override
    public final String getLabel() {
	// The label is the window title, which the viewport builds from a null argument.
	return view.buildWindowTitle(null);
    }

    @Override
    public final boolean isContainer() {
	return false;
    }

    @Override
    public final boolean isBoolean() {
	return false;
    }

    @Override
    public final boolean isLessThan(MathValue b) {
	// Comparisons always give false, so views never order against other values.
	return false;
    }

    @Override
    public final boolean isMissing() {
	return false;
    }

}
