/*
 * Builds and shows a modal dialog with a label, a one-line text field and three buttons;
 * MessageDialog.showTextInputChoiceDialog runs it on the EDT. That caller reads listener.result
 * and textField after run returns. Result 2 gives null; any other result gives the result, ';' and
 * the text, so result 0 with text "abc" gives "0;abc".
 */
package de.telnetec.controls;

import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.ResourceImages;

import java.awt.Component;

import app.ui.AppDialog;
import app.ui.AppLabel;

final class TextInputChoiceDialogTask implements Runnable {

	/** title of the dialog */
	private final String title;

	/** the initial text value */
	private final String initialValue;

	/** is the initial text value selected */
	private final boolean selectAll;

	/** message text above input field */
	private final String label;

	/** first button label */
	private final String button1Text;

	/** second button label */
	private final String button2Text;

	/** third button label */
	private final String button3Text;
	InputField textField;
	DialogActionListener listener;

	/** Creates the task. */
	public TextInputChoiceDialogTask(String title, String initialInput,
			boolean selectAll, String question, String buttonText1,
			String buttonText2, String buttonText3) {
		this.title = title;
		this.initialValue = initialInput;
		this.selectAll = selectAll;
		this.label = question;
		this.button1Text = buttonText1;
		this.button2Text = buttonText2;
		this.button3Text = buttonText3;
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
		// The text is selected only when an initial value exists; with null the field starts empty
		// and selectAll has no effect.
		if (initialValue != null) {
			textField.setText(initialValue);
			if (selectAll)
				textField.selectAll();
		}
		AppLabel questionLabel = ComponentFactory.createLabel(Messages
				.getString(label));
		ActionComponent confirmButton = ComponentFactory
				.createButton(Messages.getString(button1Text));
		// The three buttons send CMD0XX, CMD1XX and CMD2XX to one shared listener, whose result
		// the caller reads.
		confirmButton.setActionCommand("CMD0XX");
		this.listener = new DialogActionListener(dialog);
		confirmButton.addActionListener(listener);
		textField.addActionListener(listener);
		ActionComponent rejectButton = ComponentFactory
				.createButton(Messages.getString(button2Text));
		rejectButton.setActionCommand("CMD1XX");
		rejectButton.addActionListener(listener);
		ActionComponent rejectButton2 = ComponentFactory
				.createButton(Messages.getString(button3Text));
		rejectButton2.setActionCommand("CMD2XX");
		rejectButton2.addActionListener(listener);

		dialog.add("c", (Component) questionLabel);
		dialog.add("CN", (Component) textField);
		dialog.add("+*c+", (Component) confirmButton);
		dialog.add("c", (Component) rejectButton);
		dialog.add("c+n", (Component) rejectButton2);

		dialog.pack();

		MessageDialog.centerDialog(dialog);
		// closing the window yields 1
		listener.result = 1;
		// Because closing yields 1 rather than 2, the caller then returns "1;" followed by the
		// field text, not null. The modal show() blocks until the dialog closes, so the preset has
		// to come before it.
		WindowCloseListener wcl = new WindowCloseListener(false, textField);
		dialog.addWindowListener(wcl);
		dialog.show();
		dialog.removeWindowListener(wcl);
	}
}
