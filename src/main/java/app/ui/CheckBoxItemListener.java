/*
 * Forwards item changes on a CheckBox to its listeners, passing the shared binding as the new
 * value.
 */
package app.ui;

import de.telnetec.inspector.Clickable;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckBoxItemListener implements ItemListener {
	private CheckBox checkBox;

	CheckBoxItemListener(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public final void itemStateChanged(ItemEvent ie) {
		// Skips changes made by setSelectedQuietly so that programmatic updates are not reported
		// as edits.
		if (checkBox.updating)
			return;
		for (final Clickable clickable : checkBox.observers)
			clickable.valueChanged(checkBox.binding, false, null);
	}
}
