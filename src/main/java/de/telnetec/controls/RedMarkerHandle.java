/*
 * Wraps a slider bound to a numeric model, used for the animation speed, so that it can sit as a
 * handle in a viewport overlay. The one slider serves as view, mouse listener and motion listener.
 * Like the mode buttons, it exposes no inspector attributes: reading or writing any attribute
 * throws UnsupportedAttributeException, and listener calls are ignored.
 */
package de.telnetec.controls;

import app.ui.Slider;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.ModelListener;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class RedMarkerHandle implements PortInteractor {
	private Slider slider;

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
	 * The slider is fixed at 102 by 10 pixels, drawn in red with a line width of 2. The controller
	 * argument is not stored.
	 */
	public RedMarkerHandle(ModeController controller,ModelListener model) {
		this.slider = new Slider(model);
		this.slider.setSizeAndColor(102, 10, Color.red);
		this.slider.setLineWidth(2.0);
	}
	public final ToolkitComponent getView() {
		return slider;
	}
	
	public final MouseListener getMouseListener() {
		return slider;
	}

	public final MouseMotionListener getMouseMotionListener() {
		return slider;
	}
	
	/**
	 * Unobserving stops the slider from following the model; after detach getView returns null,
	 * and repeated calls do nothing.
	 */
	public final void detach() {
		if (slider!=null) {
			slider.unobserve();
		}
		slider = null;
	}
	
}
