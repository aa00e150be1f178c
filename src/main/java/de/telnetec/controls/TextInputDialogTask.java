/*
 * Builds and shows a modal dialog with a label, a one-line text field and OK/Cancel buttons;
 * MessageDialog.showTextInputDialog runs it on the EDT. The caller reads listener.result and
 * textField after run returns. It returns null when the result is 1 and the field text otherwise.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.ResourceImages;

import java.awt.Component;

import app.ui.AppDialog;
import app.ui.AppLabel;

final class TextInputDialogTask implements Runnable {

	/** title of the dialog */
	private final String title;

	/** the initial text value */
	private final String initialValue;

	/** is the initial text value selected */
	private final boolean selectAll;

	/** message text above input field */
	private final String label;
	/**
	 * Created in run(), so it is null until the task has run; the caller reads it only afterwards.
	 */
	InputField textField;
	DialogActionListener listener;

	/** Creates the task. */
	public TextInputDialogTask(String title, String initialInput,
			boolean selectAll, String question) {
		this.title = title;
		this.initialValue = initialInput;
		this.selectAll = selectAll;
		this.label = question;
	}

	/** Builds and shows the dialog. */
	@Override
	public final void run() {
		AppDialog dialog = ComponentFactory.createDialogPanel(
				ResourceImages.getMainFrame(),
				"textinput");
		dialog.setTitle(Messages.getString(title));
		dialog.setModal(true);

		// initialising components
		textField = ComponentFactory.createTextField(40);
		// Without an initial value the field stays empty and selectAll has no effect.
		if (initialValue != null) {
			textField.setText(initialValue);
			if (selectAll)
				textField.selectAll();
		}
		AppLabel questionLabel = ComponentFactory.createLabel(Messages
				.getString(label));
		ActionComponent confirmButton = ComponentFactory
				.createButton(Messages.getString("OK"));
		// OK sends CMD0XX and Cancel CMD1XX; both report to one listener, which the text field
		// shares.
		confirmButton.setActionCommand("CMD0XX");
		this.listener = new DialogActionListener(dialog);
		confirmButton.addActionListener(listener);
		textField.addActionListener(listener);
		ActionComponent rejectButton = ComponentFactory.createButton(Messages
				.getString("cancel"));
		rejectButton.setActionCommand("CMD1XX");
		rejectButton.addActionListener(listener);

		dialog.add("c", (Component) questionLabel);
		dialog.add("Cn", (Component) textField);
		dialog.add("+*c", (Component) confirmButton);
		dialog.add("c+n", (Component) rejectButton);

		dialog.pack();

		MessageDialog.centerDialog(dialog);
		// closing the window counts as cancel
		listener.result = 1;
		// The preset has to come before show(), which blocks until the modal dialog closes; the
		// window listener is removed right after that.
		WindowCloseListener wcl = new WindowCloseListener(false, textField);
		dialog.addWindowListener(wcl);
		dialog.show();
		dialog.removeWindowListener(wcl);
	}
}
