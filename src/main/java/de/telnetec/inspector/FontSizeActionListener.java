/*
 * Copies the font size chosen or typed in an editable combo box into the numeric model.
 */
package de.telnetec.inspector;

import app.ui.ComboBox;

import de.telnetec.toolkit.ModelListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FontSizeActionListener implements ActionListener {

	private ModelListener value;

	private ComboBox comboBox;

	FontSizeActionListener(de.telnetec.inspector.ControlBuilder controlBuilder, ModelListener value, ComboBox comboBox) {
		this.value = value;
		this.comboBox = comboBox;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		try {
			this.value.setValue(Double.valueOf((String) this.comboBox
					.getSelectedItem()));
		} catch (NumberFormatException e1) {
			// Unparsable text is reported on stderr and the box is reset to the model value cut to
			// two decimals, so 12.345 becomes 1234 hundredths and shows as 12.34.
			System.err.println("e1 = " + e1);
			this.comboBox.setSelectedItem(Double.toString((int) (this.value
					.value * 100.0) / 100.0));
		}
	}

}
