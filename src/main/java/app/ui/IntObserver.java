/*
 * Shows the setting's integer in the field whenever it changes; Integer.MIN_VALUE is displayed as
 * "./." rather than as a number.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

import de.telnetec.toolkit.IntSetting;

final class IntObserver implements Observer {

	private NumericTextField nm;

	IntObserver(NumericTextField nm) {
		this.nm=nm;
	}
	
	@Override
	public final void update(Observable arg0, Object arg1) {
		IntSetting d=(IntSetting)arg0; 
		if (d.value!=Integer.MIN_VALUE)
			nm.setText(nm.integerFormat.format(d.value));
		else
			nm.setText("./.");
	}
}
