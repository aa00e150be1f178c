/*
 * Mirrors a numeric model into a combo box whenever the model notifies its observers.
 */
package de.telnetec.inspector;

import app.ui.ComboBox;

import de.telnetec.toolkit.ModelListener;

import java.util.Observable;
import java.util.Observer;

final class FontSizeObserver implements Observer {

	private ComboBox comboBox;

	private ModelListener source;

	FontSizeObserver(de.telnetec.inspector.ControlBuilder controlBuilder, ComboBox comboBox, ModelListener source) {
		this.comboBox = comboBox;
		this.source = source;
	}

	@Override
	public final void update(Observable observable, Object obj) {
		// The value is truncated, not rounded, to two decimals: 8.129 gives (int) 812.9 = 812,
		// which shows as 8.12.
		this.comboBox.setSelectedItem(Double.toString((int) (this.source
				.value * 100.0) / 100.0));

	}

}
