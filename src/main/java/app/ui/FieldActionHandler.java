/*
 * When Enter is pressed in the number field, sends its current text as a StringAttribute to each
 * registered Clickable, with false and null as the other arguments.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.StringAttribute;

final class FieldActionHandler implements ActionListener {
	
	private NumericTextField nm;

	FieldActionHandler(NumericTextField nm) {
		this.nm=nm;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
		java.util.Iterator it= nm.listeners.iterator();
		while (it.hasNext()) {
			Clickable l=(Clickable)it.next();
			l.valueChanged(new StringAttribute(nm.getText()), false, null);
		}
	}
}
