/*
 * On Enter, parses the field text as an int and sets it on the bound setting; anything
 * Integer.parseInt rejects, such as "./." or "2.5", is ignored and the setting keeps its value.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.toolkit.IntSetting;

final class IntFieldAction implements ActionListener {

	
	private IntSetting re;
	private NumericTextField nm;

	
	IntFieldAction(NumericTextField nm, IntSetting re) {
		this.nm=nm;
		this.re=re;
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
	    try {
    	    int d=Integer.parseInt(nm.getText());
    	    re.setValue(d);
	    } catch (NumberFormatException e) {
	        
	    }
	}
}
