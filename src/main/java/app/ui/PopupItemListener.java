/*
 * Popup menu item handler that logs its action's class name and then enqueues a port action job
 * for that action on the application command queue.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupItemListener
implements    
ActionListener
{
	private CindyAction action;

	
	PopupItemListener(ImageButton button, CindyAction action)
	{
		this.action = action;

	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		ImageButton.log.debug("item " + action.getClassName() + " actionPerformed");
		Application.commandQueue.enqueue(PortActionJob.create(action, null, false, null));		
	}
}
