/*
 * Relays ComboBox action events to the combo's listeners, passing the combo's binding as the
 * value.
 */
package app.ui;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboActionListener implements ActionListener {
	private ComboBox combo;

	ComboActionListener(ComboBox combo) {
		this.combo = combo;
	}

	public final void actionPerformed(ActionEvent ae) {
		// Suppresses notifications while ComboBox.setValue is changing the selection.
		if (combo.updating)
			return;
		for (int i = 0; i < combo.listeners.size(); i++)
			combo.listeners.elementAt(i).valueChanged(combo.binding, false,
					null);
	}
}
