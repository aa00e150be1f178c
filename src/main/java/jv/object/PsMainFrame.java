package jv.object;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.util.Properties;

/**
 * Top-level frame that handles its own window events in processWindowEvent. It passes keys to the
 * viewer only while active.
 */
public class PsMainFrame extends Frame implements WindowListener, Serializable {

	/**
	 * Stores command line arguments as properties. "< file" and "> file" set stdin and stdout, and
	 * "name=value" sets the lower-cased name. Any other argument becomes model, with a later one
	 * replacing an earlier one.
	 */
	public static void parseArgs(String args[], Properties debugProps) {
		
		if (args==null || args.length==0)
			return;
			
		int i;
		String name="", value="";
		if (args.length > 0) 
			PsDebug.message("Command line arguments:", false);

		for (i=0; i<args.length; i++) {

			PsDebug.message("\targ["+i+"] = "+args[i], false);
			String arg = args[i];

			// A trailing "<" or ">" with no file after it falls to the last branch and is stored
			// as the model.
			if (arg.equals("<") && i+1 < args.length) {	// input stream is specified.
				PsDebug.message("\targ["+(++i)+"] = "+args[i], false);
				debugProps.put("stdin", args[i]);

			} else if (arg.equals(">") && i+1 < args.length) {	// output stream is specified.
				PsDebug.message("\targ["+(++i)+"] = "+args[i], false);
				debugProps.put("stdout", args[i]);

			} else {	// assume parameter name/value pair
				// First take away the variable value.
				int ind = arg.indexOf('=');
				if (ind>-1) {
					// Only the name is lower-cased, and getParameter lower-cases its key to match.
					// "Size=10" is stored as size with value 10.
					name = arg.substring(0,ind).toLowerCase();
					value = arg.substring(ind+1);
					debugProps.put(name, value);
				} else {
					debugProps.put("model", arg);
				}
			}
		}
		
	}
	
	/** Construct new method application window.
	 * @param comp component to be added to this frame.
	 * @param title title of this frame.
	 */
	public PsMainFrame(Component comp, String title, String args[]) {
		
		super(title);
		// Arguments go into the system properties, where getParameter reads them.
		if (args != null) 
			parseArgs(args, System.getProperties());
			
		// add component to frame
		if (comp != null)
			this.add("Center", comp);
			
		// catch the window events of this frame
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	/**
	 * Remove viewer from key listener list.
	 */
	public void windowDeactivated(WindowEvent e) {	
		if (PsConfig.getViewer() != null)
			removeKeyListener(PsConfig.getViewer());	// remove listener again
	}

	/** Construct new method application window.
	 * @param title title of this frame.
	 */
	public PsMainFrame(String title, String args[]) {
		this(null, title, args);
	}

	/** Construct new method application window with automatic title.
	 * @param comp Component to be added to this frame.
	 */
	public PsMainFrame(Component comp, String args[]) {
		this(comp, PsConfig.getProgram() + " v" + PsConfig.getVersion(), args);
	}

	/**
	 * Catch window closing event and dispose window.
	 */
	public void windowClosing(WindowEvent e) {
		dispose();
	}

	/**
	 * Process all event issued by window.
	 */
	protected void processWindowEvent(WindowEvent e) {

		// check which type of window event was triggered.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)	windowClosing(e);
		else if (e.getID() == WindowEvent.WINDOW_ACTIVATED)		windowActivated(e);
		else if (e.getID() == WindowEvent.WINDOW_DEACTIVATED)	windowDeactivated(e);
		else if (e.getID() == WindowEvent.WINDOW_OPENED)		windowOpened(e);
		else if (e.getID() == WindowEvent.WINDOW_CLOSED)		windowClosed(e);
		else if (e.getID() == WindowEvent.WINDOW_ICONIFIED)		windowIconified(e);
		else if (e.getID() == WindowEvent.WINDOW_DEICONIFIED)	windowDeiconified(e);

		// Events arrive here through enableEvents rather than through a registered listener. The
		// super call still delivers them to any registered listeners.
		super.processWindowEvent(e);
	}

	/**
	 * Dummy call-back method.
	 */
	public void windowOpened(WindowEvent e) {  }

	/**
	 * Dummy call-back method.
	 */
	public void windowClosed(WindowEvent e) { }

	/**
	 * Dummy call-back method.
	 */
	public void windowDeiconified(WindowEvent e) {  }

	/**
	 * Enable key listener from viewer.
	 */
	public void windowActivated(WindowEvent e) {
		// Added on activation and removed on deactivation, so the viewer hears keys only while
		// this frame is active.
		if (PsConfig.getViewer() != null)
			addKeyListener(PsConfig.getViewer());	// listen to keyboard events
	}

// Public methods
	/**
	 * Get user specified parameters from the system properties, queries the lower-cased key.
	 */
	public static String getParameter(String key) {
		key = key.toLowerCase();
		return (System.getProperty(key));
	}

	/**
	 * Set the bounding box of the frame, enlarged by the frame insets.
	 */
	public void setBounds(Rectangle r) {
		
		// r gives the inner size. Insets of 30 on top and 4 elsewhere turn 400x300 into 408x334.
		// AWT reports zero insets until the frame is displayable.
		Insets in = getInsets();
		int h = in.bottom + in.top;
		int w = in.left + in.right;
		super.setBounds(new Rectangle(r.x, r.y, r.width+w, r.height+h));
	}
	
	/**
	 * Action on iconifying the frame.
	 */
	public void windowIconified(WindowEvent e) {  }

	/** 
	 * Define the location of frame. Restrict location so that it fits into
	 * the window frame.
	 * @param   x the x coordinate
	 * @param   y the y coordinate
	 * @see     Frame#getLocation
	 * @see     Frame#move
	 */
	public void setLocation(int x, int y) {
		
		// check if location is valid.
		if (x<0 || x>635)
			x = 10;
		// Each coordinate is reset to 10 on its own when outside its range.
		if (y<0 || y>475) 
			y = 10;
	 
		super.setLocation(x,y);
	}
	
}
