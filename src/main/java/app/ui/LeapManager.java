/*
 * Creates a Leap Motion Controller and attaches a LeapCursorListener, but only when a device
 * reports itself connected, which is also when running becomes true. If no device is connected,
 * start resets the state, shows an error dialog and rebuilds the inspector's tab buttons when the
 * inspector is open. stop detaches the listener only while running but always clears the
 * controller.
 */
package app.ui;

import com.leapmotion.leap.Controller;
import com.leapmotion.leap.Listener;
import com.leapmotion.leap.Screen;
import com.leapmotion.leap.ScreenList;
import com.leapmotion.leap.Vector;

import de.telnetec.controls.MessageDialog;
import de.telnetec.inspector.Inspector;

import javax.swing.JOptionPane;

/**
 * Starts and stops the Leap Motion controller.
 */
public final class LeapManager {

	private Controller controller;
	private Listener listener;
	private boolean running = false;

	public final boolean isRunning() {
		return running;
	}

	public final Controller getController() {
		return controller;
	}
    
    public final void start() {
    	// Calling start again restarts the device, so at most one listener is attached to the
    	// current controller.
    	if (running) stop();
    	System.err.println("Start LEAP");
    	controller = new Controller();
    	System.out.println("leapController = " + controller);
    	System.out.println("leapController.config() = " + controller.config());
    	if (controller.isConnected()) {
    		listener = new LeapCursorListener();
    		controller.addListener(listener);
    		ScreenList screens = controller.locatedScreens();
    		for (Screen screen : screens){
    		     System.err.println("screen = " + screen);
    		     Vector bottomLeft = screen.bottomLeftCorner();
    		     Vector horizontalAxis = screen.horizontalAxis();
    		     Vector verticalAxis = screen.verticalAxis();
    		}
    		running = true;
    	} else {
	    	// running is still false here, so stop removes no listener and only clears the
	    	// controller.
	    	stop();
    		MessageDialog.showMessage("noleapdevice.title", "noleapdevice.message", JOptionPane.ERROR_MESSAGE);
    		if (Inspector.isInspectorShowing())
    			Inspector.createTabButtons();
    	}
    }
    
    public final void stop() {
    	if (running) {
	    	System.err.println("STOP LEAP");
	    	controller.removeListener(listener);
    		listener = null;
    	}
    	// The controller is cleared even when nothing was running, so getController returns null
    	// after any stop or failed start.
    	controller = null;
    	running = false;
    }
    
}
