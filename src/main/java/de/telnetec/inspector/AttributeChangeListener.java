/*
 * Turns a widget's value change into queued work on the shared command queue: first an update job
 * carrying the element, attribute, new value and current port, then the active port itself.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

final class AttributeChangeListener implements Clickable {

	private AttributeIndex element;
	private Attribute attribute;
	private GainInspector owner;

	AttributeChangeListener(GainInspector compoinent, AttributeIndex idx,
			Attribute attribute) {
		this.owner = compoinent;
		this.element = idx;
		this.attribute = attribute;
	}

	@Override
	public final void valueChanged(AttributeValue attr, boolean constr,
			Object src) {
		Application.commandQueue.enqueue(UpdateJob.obtain(this.element,
				this.attribute, attr, constr, src, this.owner.activePort,
				this.owner.geometryObserver));
		Application.commandQueue.enqueue(this.owner.activePort);
	}
}
