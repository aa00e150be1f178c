/*
 * On focus loss, pushes the number field's current text to each registered Clickable as a
 * StringAttribute, so edits are reported without pressing Enter.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.StringAttribute;

final class FieldFocusLostHandler extends FocusAdapter {

	
	private NumericTextField nm;

	FieldFocusLostHandler(NumericTextField nm) {
		this.nm=nm;
	}
	
	@Override
	public final void focusLost(FocusEvent e) {
		java.util.Iterator it=nm.listeners.iterator();
		while (it.hasNext()) {
			Clickable l=(Clickable)it.next();
			l.valueChanged(new StringAttribute(nm.getText()), false, null);
		}
	}
}
