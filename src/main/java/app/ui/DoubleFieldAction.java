/*
 * On Enter, parses the field text as a double and stores it in the bound model; text that is not a
 * number, such as "./.", is dropped and leaves the model unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.toolkit.ModelListener;

final class DoubleFieldAction implements ActionListener {

	
	private ModelListener re;
	private NumericTextField nm;

	
	DoubleFieldAction(NumericTextField nm, ModelListener re) {
		this.nm=nm;
		this.re=re;
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
	    try {
    	    double d=Double.parseDouble(nm.getText());
    	    re.setValue(d);
	    } catch (NumberFormatException e) {
	        
	    }
	}
}
