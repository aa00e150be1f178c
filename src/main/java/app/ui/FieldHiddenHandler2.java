/*
 * Reports the number field's text to each registered Clickable when the field is hidden, covering
 * the case where it disappears before Enter or a focus change.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.StringAttribute;

final class FieldHiddenHandler2 extends ComponentAdapter {

	
	private NumericTextField nm;

	FieldHiddenHandler2(NumericTextField nm) {
		this.nm=nm;
	}
	
	@Override
	public final void componentHidden(ComponentEvent evt) {
		java.util.Iterator it=nm.listeners.iterator();
		while (it.hasNext()) {
			Clickable l=(Clickable)it.next();
			l.valueChanged(new StringAttribute(nm.getText()), false, null);
		}
	}
}
