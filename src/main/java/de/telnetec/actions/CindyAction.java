/*
 * Abstract base for actions that appear as buttons and menu items and run through the
 * application's command queue. Labels, icons and tooltips come from Messages, keyed by
 * getClassName. actionPerformed finds the window the event came from, takes its view port if that
 * window is a PortFrame, reads the Shift modifier and wraps this action in a job. When event
 * capture is on it fires a CindyActionEvent first, and then it enqueues the job and after that the
 * port. Subclasses supply execute.
 */
package de.telnetec.actions;

import app.ui.Job;
import app.ui.PortActionJob;
import de.telnetec.Application;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindyActionEvent;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Messages;
import de.telnetec.controls.PortFrame;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.FrameMenuItem;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ResourceImages;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public abstract class CindyAction extends CindyFunction implements ActionListener {

	/**
	 * Logs under the name de.telnetec.actions.Action, not this class's name; actionPerformed uses
	 * it only at debug level.
	 */
	private final static Logger logger =
        Logger.getLogger("de.telnetec.actions.Action");

	/**
	 * Subclass hook that receives the port and whether Shift was held. It is not called here;
	 * actionPerformed passes this action to PortActionJob.create.
	 */
	public abstract void execute(ViewPort port, boolean shiftDown);

	@Override
    public JComponent createComponent(final boolean channelbutton) {
    ActionComponent button =
        ComponentFactory.createStyledButton(Messages.getString(getClassName()),
                                              Messages.getIcon(getClassName()));

    // Only channel buttons listen to this action; any other button is returned with no listener
    // attached here.
    if (channelbutton == true) {
      button.addActionListener(this);
    }

    final String tooltip = Messages.getTooltip(getClassName());
    if (tooltip != null) {
      button.setToolTipText(tooltip);
    }

    return (JComponent) button;
  }


	@Override
	public final JMenuItem createMenuItem(final String label,
                                        final ObservableMode om,
                                        final ViewPort port) {
    return createMenuItem(port);
  }

	public final JMenuItem createMenuItem(final ViewPort port) {
    final String menuString = Messages.getString(getClassName());
    // The cast requires the port's window to be a Frame; a window of another kind throws
    // ClassCastException here.
    final Frame parent = (Frame) GuiUtils.windowOf(port);
		final FrameMenuItem menuItem = new FrameMenuItem(menuString, parent);
    menuItem.addActionListener(this);

		applyShortcut(menuItem);

    return menuItem;
  }

	@Override
	public final void actionPerformed(final ActionEvent ae) {
    if (logger.isDebugEnabled()) {
      logger.debug("ACTION: " + Messages.getString(getClassName()));
    }

		// A null window leaves the main frame unchanged and the view port null.
		final Window currentWindow = GuiUtils.windowOfAction(ae);
		if (currentWindow != null) {
      ResourceImages.setMainFrame((Frame) currentWindow);
    }

		ViewPort viewPort = null;
		if (currentWindow instanceof PortFrame) {
			PortFrame p = (PortFrame) currentWindow;
			viewPort = p.getPort();
		}

		// The flag is true when Shift was held as the event fired; the job and the capture event
		// both receive it.
		boolean shiftdown = (ae.getModifiers() & InputEvent.SHIFT_MASK) != 0;

    final Job changes = PortActionJob.create(this, viewPort, shiftdown, port);

    // The capture event is fired before the job is enqueued, so it is recorded before the action's
    // job is even queued.
    if (CinderellaEvent.isCapturing()) {
      CindyActionEvent ce = new CindyActionEvent(port, this, shiftdown, viewPort);
      logger.debug("ce = " + ce);
      Application.fireEvent(ce);
    }

    Application.commandQueue.enqueue(changes);

    // The port is enqueued after the job; CommandLineTask ends the same way, queuing its port
    // after setting redrawNeeded.
    Application.commandQueue.enqueue(port);
  }
}
