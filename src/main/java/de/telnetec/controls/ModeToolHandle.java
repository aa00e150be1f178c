/*
 * Wraps a radio button bound to an integer setting so that it can sit as a handle in a viewport
 * overlay. The same button serves as view, mouse listener and motion listener. The handle exposes
 * no inspector attributes: the list is the shared empty vector, reading or writing any attribute
 * throws UnsupportedAttributeException, and listener registration does nothing.
 */
package de.telnetec.controls;

import app.ui.RadioButton;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.IntSetting;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class ModeToolHandle implements PortInteractor {
	private RadioButton radioButton;
	public final Vector<Attribute> getAttributes() {
		return ModeController.emptyProperties;
	}

	public final void setAttribute(StringPGPair key, StringPGPair value) {
		InspectableAttributes.loadAttribute(this, key, value);
	}

	public final void setAttributeString(String key, String value) {
		InspectableAttributes.loadAttributeText(this, key, value);
	}

	public final void setAttributeValue(Attribute attribute, AttributeValue val) {
		switch (attribute.getId()) {
		}
		throw new UnsupportedAttributeException(this, attribute, val);
	}

	public final Object getAttributeValue(Attribute attribute) {
		switch (attribute.getId()) {
		}
		throw new UnsupportedAttributeException(this, attribute, null);
	}

	public final void registerListener(GeometryListener listener) {
		return;
	}

	public final void unregisterListener(GeometryListener listener) {
		return;
	}

	public final Inspectable2[] getChildren() {
		return Inspectable2.NO_CHILDREN;
	}
	/**
	 * tool is the state value this button selects; the slot layouts pass 0, 1 and 2. The
	 * controller argument is not stored.
	 */
	public ModeToolHandle(ModeController controller,IntSetting state,int tool) {
		this.radioButton=new RadioButton(state,tool);
	}
	public final ToolkitComponent getView() {
		return radioButton;
	}
	
	public final MouseListener getMouseListener() {
		return radioButton;
	}

	public final MouseMotionListener getMouseMotionListener() {
		return radioButton;
	}
	
	/**
	 * After detach the button is released and getView returns null, and a second call does
	 * nothing.
	 */
	public final void detach() {
		if (radioButton!=null) {
			radioButton.detach();
		}
		radioButton = null;
	}
	
}
