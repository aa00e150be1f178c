/*
 * Port interactor that wraps one styled toolbar button for the inspector framework and supports no
 * attributes. It reports no attributes and no children and ignores geometry listeners. Every
 * direct attribute get or set validates the attribute and then throws
 * UnsupportedAttributeException, rethrown unchecked. The button is the view and, through casts,
 * also the mouse and mouse-motion listener, and detach drops both the listener and the button
 * reference.
 */
package de.telnetec.actions;

import de.telnetec.controls.PortInteractor;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class ToolbarButton implements PortInteractor {

    private ActionComponent button;

    @Override
    public final Vector<Attribute> getAttributes() {
        // An empty list means there is nothing to show or edit in the inspector.
        return new Vector<Attribute>(0);
    }

    @Override
    public final void setAttribute(StringPGPair attr, StringPGPair val) {
        InspectableAttributes.loadAttribute(this, attr, val);
    }

    @Override
    public final void setAttributeString(String attr, String val) {
        InspectableAttributes.loadAttributeText(this, attr, val);
    }

    @Override
    public final void setAttributeValue(final Attribute attribute,
            final AttributeValue val) {
        try {
            // validate runs first, so an attribute that fails validation throws its own error
            // instead of UnsupportedAttributeException.
            attribute.validate();
            throw new UnsupportedAttributeException(this, attribute, val);
        } catch (Throwable thrown) {
            // The catch receives either the validation error or the unsupported-attribute
            // exception and passes it on unchanged; sneakyThrow itself throws, so the outer throw
            // only tells Java's flow analysis that this path ends.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object getAttributeValue(final Attribute a) {
        try {
            a.validate();
            // Same pattern as setAttributeValue, with null as the value, so this method never
            // returns a value.
            throw new UnsupportedAttributeException(this, a, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Inspectable2[] getChildren() {
        return NO_CHILDREN;
    }

    @Override
    public final void registerListener(GeometryListener l) {
    }

    @Override
    public final void unregisterListener(GeometryListener l) {
    }

    public ToolbarButton(final String action, final String icon,
            final ActionListener listener) {
        this.button = ComponentFactory.createStyledButton(action, icon);
        this.button.addActionListener(listener);
    }

    @Override
    public final ToolkitComponent getView() {
        return this.button;
    }

    @Override
    public final MouseListener getMouseListener() {
        // The cast requires the ActionComponent from ComponentFactory to also implement
        // MouseListener, or it fails at runtime; the same holds for MouseMotionListener below.
        return (MouseListener) this.button;
    }

    @Override
    public final MouseMotionListener getMouseMotionListener() {
        return (MouseMotionListener) this.button;
    }

    @Override
    public final void detach() {
        this.button.addActionListener(null);
        // Once cleared, getView returns null.
        this.button = null;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and has no effect at runtime, so the original throwable is
        // thrown as it is and never wrapped.
        throw (T) thrown;
    }
}
