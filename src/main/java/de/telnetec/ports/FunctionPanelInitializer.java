/*
 * Runnable that fills a mode control with one component per function and then places the control
 * in a container. run builds every component first, adds the control under the BorderLayout
 * "Center" constraint, and then invalidates, validates and repaints so the container lays it out
 * and shows it.
 */
package de.telnetec.ports;

import de.telnetec.controls.CindyFunction;

import java.awt.Container;

final class FunctionPanelInitializer implements Runnable {
	
	FunctionPanelInitializer(ModeControl control, CindyFunction[] functions, Container container) {
		this.modeControl = control;
		this.functions = functions;
		this.container = container;
	}

	private ModeControl modeControl;
	
	private CindyFunction[] functions;
	
	private Container container;
	
	public final void run() {
		// With an empty array the loop is skipped, and the empty control is still added to the
		// container.
		for (int i = 0; i < functions.length; i++) {
			CindyFunction cindyFunction = this.functions[ i ];
			ModeControl.log.debug("cindyFunction.getKey() = " + cindyFunction.getClassName());
			this.modeControl.add(cindyFunction.createComponent(true));
		}
		
		ModeControl.log.debug("Adding " + this + " to  " + this.container);
		
		this.container.add(this.modeControl, "Center");
		this.container.invalidate();
		this.container.validate();
		this.container.repaint();
	}
}
