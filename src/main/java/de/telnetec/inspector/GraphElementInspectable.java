/*
 * Exposes one graph element to the inspector through the owning inspector's current algorithm. The
 * element's kind selects the edge or vertex attribute list, and each value lives in the element's
 * user attributes under the name at the same index in the algorithm's matching name list. Lookups
 * by attribute id search the edge attributes first and then the vertex attributes, whatever the
 * element's kind. Listeners are kept in a private ChangeSet.
 */
package de.telnetec.inspector;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

final class GraphElementInspectable implements Inspectable2 {

	private PGElement element;

	private ChangeSet store;

	private GainInspector owner;

	public GraphElementInspectable(GainInspector component, PGElement element) {
		this.owner = component;
		this.store = new ChangeSet();
		this.element = element;
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		// The algorithm decides the kind; an element that is neither an edge nor a vertex gets the
		// shared empty list, so the inspector shows no attributes for it.
		if (GraphAlgorithm.isEdge(this.element)) {
			System.out.println("isedge " + this.element.name + "; "
					+ this.owner.algorithm.getEdgeAttributes());
			return this.owner.algorithm.getEdgeAttributes();
		}
		if (GraphAlgorithm.isVertex(this.element)) {
			System.out.println("isvertex " + this.element.name + "; "
					+ this.owner.algorithm.getVertexAttributes());
			return this.owner.algorithm.getVertexAttributes();
		}
		System.out.println("is not edge " + this.element.name);
		return Inspectable2.NO_ATTRIBUTES;
	}

	@Override
	public final Object getAttributeValue(Attribute attribute)
			{
		// Attribute and name lists are paired by position, so they must stay the same length and
		// order; an id present in both lists resolves to the edge name.
		Vector<Attribute> attributes = this.owner.algorithm.getEdgeAttributes();
		int i = 0;
		do {
			if (i >= attributes.size()) {
				break;
			}
			Attribute attrib = attributes.elementAt(i);
			if (attrib.getId() == attribute.getId()) {
				String name = this.owner.algorithm.getEdgeAttributeNames().get(i);
				return this.element.getUserAttribute(name);
			}
			i++;
		} while (true);
		Vector<Attribute> attributes1 = this.owner.algorithm.getVertexAttributes();
		for (int j = 0; j < attributes1.size(); j++) {
			Attribute attrib = attributes1.elementAt(j);
			if (attrib.getId() == attribute.getId()) {
				String name = this.owner.algorithm.getVertexAttributeNames().get(j);
				return this.element.getUserAttribute(name);
			}
		}

		// No match in either list ends in an UnsupportedAttributeException thrown without a throws
		// clause.
		throw sneakyThrow(new UnsupportedAttributeException(this, attribute, null));
	}

	@Override
	public final void setAttributeValue(Attribute attribute, AttributeValue val)
			throws InspectorException {
		Vector<Attribute> attributes = this.owner.algorithm.getEdgeAttributes();
		int i = 0;
		do {
			if (i >= attributes.size()) {
				break;
			}
			Attribute attrib = attributes.elementAt(i);
			if (attrib.getId() == attribute.getId()) {
				String name = this.owner.algorithm.getEdgeAttributeNames().get(i);
				// Values are stored as strings, and asString may raise the declared
				// InspectorException.
				this.element.setUserAttribute(name, val.asString());
				return;
			}
			i++;
		} while (true);
		Vector<Attribute> attributes1 = this.owner.algorithm.getVertexAttributes();
		for (int j = 0; j < attributes1.size(); j++) {
			Attribute attrib = attributes1.elementAt(j);
			if (attrib.getId() == attribute.getId()) {
				String name = this.owner.algorithm.getVertexAttributeNames().get(j);
				this.element.setUserAttribute(name, val.asString());
				return;
			}
		}

		throw sneakyThrow(new UnsupportedAttributeException(this, attribute, null));
	}

	@Override
	public final Inspectable2[] getChildren() {
		return Inspectable2.NO_CHILDREN;
	}

	@Override
	public final void setAttribute(StringPGPair name, StringPGPair val) {
		InspectableAttributes.loadAttribute(this, name, val);
	}

	@Override
	public final void setAttributeString(String name, String val) {
		InspectableAttributes.loadAttributeText(this, name, val);
	}

	@Override
	public final void registerListener(GeometryListener listener) {
		this.store.addListener(listener);
	}

	@Override
	public final void unregisterListener(GeometryListener listener) {
		this.store.removeListener(listener);
	}

	// Throws a checked exception that the interface methods do not declare.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the throw sites, so the compiler asks for no
		// declaration, while the erased cast lets the original exception propagate unchanged.
		throw (T) thrown;
	}

}
