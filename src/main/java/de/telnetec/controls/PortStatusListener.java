/*
 * Routes script output into the owning PortFrame's outputField, replacing the previous text each
 * time: messages and output in black, errors in red. PortFrame registers one while its input panel
 * is attached.
 */
package de.telnetec.controls;

import de.telnetec.api.scripting.ScriptOutputListener;

import java.awt.Color;

final
class PortStatusListener
implements ScriptOutputListener {

    /**
     * Writes to the frame's package-visible outputField, which exists from the first toggleInput
     * attach on.
     */
    private PortFrame frame;

	PortStatusListener(PortFrame port) {
	    frame=port;
	}
	
	@Override
	public final
	void printMessage(String message) {
	    printOutput(message);
	}
	
	@Override
	public final
	void printError(String message) {
	    frame.outputField.setText(message);
		frame.outputField.setForeground(Color.red);
		frame.outputField.repaint();
	}
	
	@Override
	public final
	void printOutput(String output) {
		frame.outputField.setText(output);
		frame.outputField.setForeground(Color.black);
		frame.outputField.repaint();
	}
}
