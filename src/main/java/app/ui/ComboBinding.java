/*
 * Reports the combo's selected item as a string, which requires that item to be a String.
 */
package app.ui;

import de.telnetec.inspector.AttributeValue;

final class ComboBinding extends AttributeValue {
	private ComboBox combo;

	ComboBinding(ComboBox combo) {
		this.combo = combo;
	}

	public final String asString() {
		return (String) combo.getSelectedItem();
	}
}
