package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * 
 * The task of this class is to link 3 objects:
 * <ul>
 * <li>de.telnetec.ports.Dispatcher: the application
 * <li>de.telnetec.ports.ViewPort: the geometry viewport
 * <li>de.telnetec.controls.PortFrame: the frame or root of the gui controls (toolbox, menu bar,...) of this viewport. 
 * 	   Creation is not done here.
 * </ul>  
 */
public final class ApplicationWindow implements ToolbarContext {
	private ViewPort viewPort;
	private Dispatcher app;
	private PortFrame frame;

	public final ViewPort getViewPort() {
		return viewPort;
	}
	public final Dispatcher getDispatcher() { 
		return app;
	}
	/**
	 * None of the setters checks for null. An unset part stays null.
	 */
	public final void setDispatcher(Dispatcher app) {
		this.app = app;
	}
	public final void setViewPort(ViewPort viewPort) {
		this.viewPort = viewPort;
	}
	public final void setFrame(PortFrame applicationFrame) {
		this.frame = applicationFrame;
	}
	public final PortFrame getFrame() {
		return frame;
	}
	
	public final String toString() {
	  // Unset parts appear as "null" in the result.
	  return "ApplicationWindow[" + app + "," + frame + "," + viewPort + "]";
	}

}
