package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.toolkit.DoubleValue;

final class DoubleFieldAction implements ActionListener {

	
	private DoubleValue re;
	private NumericTextField nm;

	
	DoubleFieldAction(NumericTextField nm, DoubleValue re) {
		this.nm=nm;
		this.re=re;
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
	    try {
    	    // Text that does not parse, such as "./.", is ignored and the value stays unchanged.
    	    double d=Double.parseDouble(nm.getText());
    	    re.setValue(d);
	    } catch (NumberFormatException e) {
	        
	    }
	}
}
