/*
 * Contract for objects the inspector can edit: an attribute list, typed get and set by attribute,
 * child inspectables, change listeners, and two ways to load a value from stored text. The shared
 * constants give implementations an empty child array and an empty attribute list to return.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.proguard.Load;

import java.util.Vector;

public interface Inspectable2 extends AttributeHolder {
	public static final Inspectable2[] NO_CHILDREN = new Inspectable2[0];
	public static final Vector<Attribute> NO_ATTRIBUTES = new Vector<Attribute>(0);
	
	public Vector<Attribute> getAttributes();
	
	@Load
	public void setAttribute(StringPGPair key, StringPGPair value);

	public void setAttributeValue(Attribute attribute, AttributeValue value)
			throws InspectorException;

	public Object getAttributeValue(Attribute attribute);

	public Inspectable2[] getChildren();

	public void unregisterListener(GeometryListener listener);

	public void registerListener(GeometryListener listener);
	
	void setAttributeString(String key, String value);
}
