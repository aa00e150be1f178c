/*
 * Builds and shows a modal dialog with a label, a large text area and OK/Cancel buttons;
 * MessageDialog.showTextAreaDialog runs it on the EDT. The caller reads the fields textArea and
 * listener after run returns. A result of 1 means cancel and makes the caller return null.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImages;
import de.telnetec.toolkit.TextArea2;

import java.awt.Component;

import javax.swing.JDialog;

import app.ui.AppLabel;

final class TextAreaDialogTask implements Runnable {

	/** title of the dialog */
	private final String title;

	/** the initial text value */
	private final String initialText;

	/** message text above input field */
	private final String label;
	/**
	 * Set during run() and null until then, so it may only be read after the task has run.
	 */
	TextArea2 textArea;
	DialogActionListener listener;

	/** Creates the task. */
	public TextAreaDialogTask(String title, String initialText,
			String label) {
		this.title = title;
		// May be null; run() then starts the text area empty.
		this.initialText = initialText;
		this.label = label;
	}

	/** Builds and shows the dialog. */
	@Override
	public final void run() {
		final JDialog dialog = (JDialog) ComponentFactory
				.createDialogPanel(
						ResourceImages.getMainFrame(),
						"textareadialog");
		dialog.setTitle(Messages.getString(title));
		dialog.setModal(true);

		// initialising components
		textArea = ComponentFactory.createTextArea(initialText != null ? initialText : "",
				20, 80);
		AppLabel questionLabel = ComponentFactory.createLabel(Messages
				.getString(label));
		ActionComponent confirmButton = ComponentFactory
				.createButton(Messages.getString("OK"));
		confirmButton.setActionCommand("CMD0XX");
		this.listener = new DialogActionListener(dialog);
		confirmButton.addActionListener(listener);
		ActionComponent rejectButton = ComponentFactory.createButton(Messages
				.getString("cancel"));
		rejectButton.setActionCommand("CMD1XX");
		rejectButton.addActionListener(listener);

		dialog.add("c*n", (Component) questionLabel);
		dialog.add("Cn", (Component) textArea);
		dialog.add("+*c", (Component) confirmButton);
		dialog.add("c+n", (Component) rejectButton);

		dialog.pack();

		MessageDialog.centerDialog(dialog);
		// closing the window counts as cancel
		listener.result = 1;
		// The result is preset before the window is shown because the modal setVisible call blocks
		// until the dialog closes. The window listener is removed once that call returns.
		WindowCloseListener wcl = new WindowCloseListener(false, textArea);
		dialog.addWindowListener(wcl);
		dialog.setVisible(true);
		dialog.removeWindowListener(wcl);
	}
}
