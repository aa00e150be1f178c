/*
 * Wraps an image button as a port interactor. The constructor asks the document's mode factory for
 * the named function and lets that function build the button. The button then serves as view,
 * mouse listener and mouse motion listener. There is no attribute list (getAttributes returns
 * null) and no children. Reading or writing an attribute validates it and then fails. Listener
 * registration, detach and the two string setters do nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.PortInteractor;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.ToolkitComponent;
import app.ui.ImageButton;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class CindyControlFormula implements PortInteractor {

    /**
     * Built once in the constructor; getView and both listener getters return this same object.
     */
    private ImageButton button;

    @Override
    public final Vector<Attribute> getAttributes() {
	return null;
    }

    @Override
    public final void setAttribute(StringPGPair nameColors, StringPGPair select) {
    }

    @Override
    public final void setAttributeString(String attName, String attValue) {
    }

    @Override
    public final void setAttributeValue(Attribute attName, AttributeValue attValue) {
	// An exception from validate is passed on as is; if validate returns normally,
	// UnsupportedAttributeException follows. rethrow throws either one without wrapping it.
	try {
	    attName.validate();
	    throw new UnsupportedAttributeException(this, attName, attValue);
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    @Override
    public final Object getAttributeValue(Attribute attName) {
	try {
	    attName.validate();
	    // Reads are never supported; the exception carries null as its value.
	    throw new UnsupportedAttributeException(this, attName, null);
	} catch (Throwable t) {
	    throw rethrow(t);
	}
    }

    @Override
    public final Inspectable2[] getChildren() {
	return Inspectable2.NO_CHILDREN;
    }

    public CindyControlFormula(CreateToolFunction function, String name) {
	// The name must be known to the mode factory, and createComponent(true) must return an
	// ImageButton, or the cast throws ClassCastException.
	CindyFunction cf = function.compiler.getDocument().modeFactory.getFunction(name);
	button = (ImageButton) cf.createComponent(true);
    }

    @Override
    public final ToolkitComponent getView() {
	return button;
    }

    @Override
    public final MouseListener getMouseListener() {
	return button;
    }

    @Override
    public final MouseMotionListener getMouseMotionListener() {
	return button;
    }

    @Override
    public final void registerListener(GeometryListener geometryListener) {
    }

    @Override
    public final void unregisterListener(GeometryListener geometryListener) {
    }

    @Override
    public final void detach() {
    }

    // rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	// The cast to T is unchecked and erased, so the original exception object is thrown unchanged.
	// The RuntimeException return type exists only so callers can write throw rethrow(t).
	throw (T) thrown;
    }
}
