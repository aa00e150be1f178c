/*
 * Adapts a VertexQueue to the PortInteractor interface so the inspector and canvas can work with
 * it. It supplies a view panel and mouse listeners, each constructed with this inspector, and
 * exposes one boolean attribute stored in the visible field. Writes by name/value pair or by text
 * go to InspectableAttributes together with this object, while get and set by Attribute are
 * resolved here by id. Listener registration and detach do nothing, and the child list is the
 * fixed NO_CHILDREN.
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

final class VertexQueueInspector implements PortInteractor {

	final VertexQueue queue;
	private Vector items;
	
	private ToolkitComponent toolkitListener;
	private MouseListener mouseListener;
	private MouseMotionListener mouseMotionListener;

	boolean visible;
	
	public VertexQueueInspector(VertexQueue list) {
		queue = list;
		visible = true;
		items = new Vector(1);

		mouseListener = new VertexQueueMouseListener(this);
		mouseMotionListener = new VertexQueueMouseMotionListener(this);
		toolkitListener = new VertexQueuePanel(this);
		// The attribute list holds only VertexQueue.VISIBLE_ATTRIBUTE, and visible starts out
		// true.
		items.add(VertexQueue.VISIBLE_ATTRIBUTE);
	}

	@Override
	public final Vector<Attribute> getAttributes(){ return items; }
	
	@Override
	public final void setAttribute(StringPGPair attr, StringPGPair val){
		InspectableAttributes.loadAttribute(this, attr, val); 
	}

	@Override
	public final void setAttributeString(String attr, String input){
		InspectableAttributes.loadAttributeText(this, attr, input); 
	}

	@Override
	public final void setAttributeValue(Attribute attribute, AttributeValue v) throws InspectorException{
		// Only id 0xa8 is handled and it writes visible; other ids throw
		// UnsupportedAttributeException carrying the rejected value.
		switch (attribute.getId()) {
		case 0xa8: visible = v.asBoolean(); break;
		default: throw new UnsupportedAttributeException(this, attribute, v);
		}
	}

	@Override
	public final Object getAttributeValue(Attribute attribute){ 
		switch (attribute.getId()) {
		// Unknown ids also throw here, with a null value, so get and set accept the same single
		// id.
		case 0xa8: return visible ? Boolean.TRUE : Boolean.FALSE;
		default: throw new UnsupportedAttributeException(this, attribute, null);
		}
	}

	@Override
	public final void detach(){
	}

	@Override
	public final void registerListener (GeometryListener geometrylistener) {}
	
	@Override
	public final void unregisterListener (GeometryListener geometrylistener) {}
	
	@Override
	public final Inspectable2[] getChildren(){ return NO_CHILDREN; }
	
	@Override
	public final ToolkitComponent getView() { return toolkitListener;	}
	
	@Override
	public final MouseListener getMouseListener(){ return mouseListener; }
	
	@Override
	public final MouseMotionListener getMouseMotionListener(){	return mouseMotionListener;	}
	
}
