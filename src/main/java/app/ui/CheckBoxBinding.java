/*
 * Reports the checked state of its CheckBox as a boolean attribute value.
 */
package app.ui;

import de.telnetec.inspector.AttributeValue;

final class CheckBoxBinding extends AttributeValue {
	private CheckBox checkBox;

	CheckBoxBinding(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public final boolean asBoolean() {
		return checkBox.isSelected();
	}
}
