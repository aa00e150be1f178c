package app.ui;

import java.awt.event.MouseEvent;

/**
 * Shows the button's popup at the mouse event's position, relative to the button.
 */
final class PopupShower
implements    
Runnable
{
	private MouseEvent event;
	private ImageButton button;

	/**
	 * @param button button that shows the popup menu
	 * @param e mouse event giving the popup location
	 */
	PopupShower(ImageButton button, MouseEvent e)
	{
		this.button = button;
		this.event = e;
	}

	@Override
	public final void run()
	{
		ImageButton.log.debug("runner.run: show");
		// showPopup schedules this only after popupMenu is non-null.
		button.popupMenu.show(button, event.getX(), event.getY());
	}
}
