/*
 * Runs a chosen menu function. A function that is itself a mode becomes the port's current mode; a
 * CindyAction is executed on the port where the menu was opened.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.actions.CindyAction;
import de.telnetec.controls.CindyFunction;
import de.telnetec.modes.BaseMode;

final class MenuActionHandler implements MenuAction {

    private CindyFunction function;

    private FlowMenuMode mode;

    public MenuActionHandler(FlowMenuMode flowMenuMode, CindyFunction function) {
        this.mode = flowMenuMode;
        this.function = function;
    }

    @Override
    public final void activate(MenuItem2 item) {
    	if (function instanceof BaseMode) {
    		mode.port.mode.setValue(function);
    		return;
    	}
    	// The canvas is the port recorded by FlowMenuMode.mousePressed.
    	if (function instanceof CindyAction) {
    		((CindyAction)function).execute(mode.canvas, false);
    	}
    }
}
