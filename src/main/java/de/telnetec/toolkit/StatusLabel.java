/*
 * Shows a StateHolder's value as label text. A null value is first set to "Ready", the label
 * follows the locale's text direction, and each observer update reads the value again as a String.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Messages;

import java.awt.ComponentOrientation;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;

final public class StatusLabel extends JLabel {
	
	StateHolder model;
	public StatusLabel(final StateHolder model) {
		super();
		this.model = model;
		if(model.value == null) model.value = "Ready";
		this.setText((String) this.model.value);
		applyComponentOrientation(ComponentOrientation.getOrientation(Messages.getLocale()));
		model.addObserver(new Observer() {
			public void update(final Observable theModel, final Object object) {
				StatusLabel.this.setText((String) model.value);
			}
		});
	}
	
}
