/*
 * Writes the model's double into the field with three decimals whenever it changes, and shows
 * "./." for NaN.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

import de.telnetec.toolkit.ModelListener;

final class DoubleObserver implements Observer {

	private NumericTextField nm;

	
	DoubleObserver(NumericTextField nm) {
		this.nm=nm;
	}
	
	@Override
	public final void update(Observable arg0, Object arg1) {
		ModelListener d=(ModelListener)arg0; 
		if (!Double.isNaN(d.value)) {
			String s=nm.decimalFormat.format(d.value);
			// The format uses the default locale, so a German result like "1,500" becomes "1.500",
			// which Double.parseDouble can read back.
			s=s.replace(',', '.');
			nm.setText(s);
		} else {
			nm.setText("./.");
		}
	}
}
