package de.telnetec.controls;

import de.telnetec.Application;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The implementation of a call to JOption.showMessageDialog(). It is a Runnable
 * so that it can be executed within EDT.
 */
final class MessageTask implements Runnable {

	private String message;
	private String title;
	private int messageType;
	private ImageIcon icon;

	/**
	 * Creates the MessageTask.
	 * 
	 * @param message
	 *            message text
	 * @param title
	 *            dialog title
	 * @param messageType
	 *            type of the dialog
	 * @param icon
	 *            displayed icon (or <code>null</code> for default icon)
	 */
	MessageTask(String message, String title, int messageType, ImageIcon icon) {
		this.message = message;
		this.title = title;
		this.messageType = messageType;
		this.icon = icon;
	}

	/**
	 * Executes the JOptionPane.showMessageDialog() call.
	 */
	@Override
	public final void run() {
		// The parent is looked up when run executes on the EDT, not when the task is created.
		JOptionPane.showMessageDialog(Application.getActiveWindow(), message,
				title, messageType, icon);
	}
}
