/*
 * Adapts an AdjacencyMatrix to the PortInteractor interface so the inspector and canvas can work
 * with it. It supplies a view panel and mouse listeners, each constructed with this inspector, and
 * exposes one boolean attribute stored in the enabled field. Writes by name/value pair or by text
 * go to InspectableAttributes together with this object, while get and set by Attribute are
 * resolved here by id. Geometry listener registration and detach do nothing, and the child list is
 * the fixed AdjacencyMatrix.NO_PANELS.
 */
package de.telnetec.api.visage;

import de.telnetec.controls.PortInteractor;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class AdjacencyMatrixInspector implements PortInteractor {

	final AdjacencyMatrix matrix;
	private Vector items;
	long timestamp;
	int rowCount, columnCount;
	boolean enabled;

	private ToolkitComponent listenerPanel;
	private MouseListener mouseListener;
	private MouseMotionListener mouseMotionListener;

	public AdjacencyMatrixInspector(AdjacencyMatrix matrix) {
		this.matrix = matrix;
		items = new Vector(1);
		enabled = true;

		listenerPanel = new AdjacencyMatrixPanel(this);

		mouseListener = new AdjacencyMatrixMouseListener(this);
		mouseMotionListener = new AdjacencyMatrixMouseMotionListener(this);
		// The attribute list holds exactly one entry, AdjacencyMatrix.DEFAULT_BOUNDS, added after
		// the view and listeners are built.
		items.add(AdjacencyMatrix.DEFAULT_BOUNDS);
	}

	@Override
	public final Vector<Attribute> getAttributes() { return items; }

	@Override
	public final void setAttribute(StringPGPair attr, StringPGPair val) {
		InspectableAttributes.loadAttribute(this, attr, val);
	}

	@Override
	public final void setAttributeString(String attr, String input) {
		InspectableAttributes.loadAttributeText(this, attr, input);
	}

	@Override
	public final void setAttributeValue(Attribute attribute, AttributeValue v) throws InspectorException {		
		// Only id 0xa7 is accepted and it maps to enabled; any other id throws
		// UnsupportedAttributeException carrying the rejected value.
		switch (attribute.getId()) {
		case 0xa7: enabled = v.asBoolean(); break;
		default: throw new UnsupportedAttributeException(this, attribute, v);
		}
	}
	
	@Override
	public final Object getAttributeValue(Attribute attribute) {
		switch (attribute.getId()) {
		// Returns the shared Boolean constants, and throws with a null value for unknown ids, so
		// get and set accept the same single id.
		case 0xa7: return enabled ? Boolean.TRUE : Boolean.FALSE;
		default: throw new UnsupportedAttributeException(this, attribute, null);
		}
	}

	@Override
	public final void detach() {
	}

	@Override
	public final void registerListener(GeometryListener geometrylistener) { }

	@Override
	public final void unregisterListener(GeometryListener geometrylistener) { }

	@Override
	public final Inspectable2[] getChildren() {
		return AdjacencyMatrix.NO_PANELS;
	}
	
	@Override
	public final ToolkitComponent getView() {
		return listenerPanel;
	}

	@Override
	public final MouseListener getMouseListener() {
		return mouseListener;
	}

	@Override
	public final MouseMotionListener getMouseMotionListener() {
		return mouseMotionListener;
	}
}
