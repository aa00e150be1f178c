package de.telnetec.controls;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.WrappedTextLabel;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Builds and shows a modal dialog with a message and four buttons. It is a
 * Runnable so that it can be executed within EDT.
 */
final class FourButtonDialogTask implements Runnable {

	/** title of the dialog */
	private final String title;

	/** message text */
	private final String message;

	/** first button label */
	private final String button1Text;
	/** second button label */
	private final String button2Text;
	/** third button label */
	private final String button3Text;
	/** fourth button label */
	private final String button4Text;

	/** index of the default option (e.g. ENTER) */
	private final int defaultButton;

	/** result value on window destroy event */
	private final int result;

	/** parent of the dialog */
	private Frame parent;
	/**
	 * Created in run() and null before then. Callers read listener.result only after the task has
	 * run.
	 */
	DialogActionListener listener;

	/** Creates the task. */
	public FourButtonDialogTask(String title, String message,
			String button1Text, String button2Text, String button3Text,
			String button4Text, int defaultButton, int result, Frame parent) {
		this.title = title;
		this.message = message;
		this.button1Text = button1Text;
		this.button2Text = button2Text;
		this.button3Text = button3Text;
		this.button4Text = button4Text;

		this.defaultButton = defaultButton;

		this.result = result;

		this.parent = parent;

	}

	/** Builds and shows the dialog. */
	@Override
	public final void run() {
		final JDialog dialog = (JDialog) ComponentFactory.createDialogPanel(
				parent, null);
		dialog.setTitle(Messages.getString(title));
		dialog.setModal(true);

		listener = new DialogActionListener(dialog);

		WrappedTextLabel text = new WrappedTextLabel(Messages.getString(message));
		text.setFont(AlgorithmUtil.dialogFont);
		ActionComponent button1 = ComponentFactory
				.createButton(Messages.getString(button1Text));
		// Buttons 1 to 4 send CMD0XX to CMD3XX in that order.
		button1.setActionCommand("CMD0XX");
		button1.addActionListener(listener);

		ActionComponent button2 = ComponentFactory
				.createButton(Messages.getString(button2Text));
		button2.setActionCommand("CMD1XX");
		button2.addActionListener(listener);

		ActionComponent button3 = ComponentFactory
				.createButton(Messages.getString(button3Text));
		button3.setActionCommand("CMD2XX");
		button3.addActionListener(listener);

		ActionComponent button4 = ComponentFactory
				.createButton(Messages.getString(button4Text));
		button4.setActionCommand("CMD3XX");
		button4.addActionListener(listener);

		dialog.add("cn", text);

		dialog.add("+*c", (Component) button1);
		dialog.add("*c", (Component) button2);
		dialog.add("*c", (Component) button3);
		dialog.add("*c+n", (Component) button4);

		dialog.pack();

		// Centering happens after pack, because centerDialog uses the packed size.
		MessageDialog.centerDialog(dialog);

		Component cancelButton = null;

		// defaultButton picks the button handed to the close listener. A value outside 0 to 3
		// leaves it null, and the shared WindowCloseListener instance is used instead.
		switch (defaultButton) {
		case 0:
			cancelButton = (Component) button1;
			break;
		case 1:
			cancelButton = (Component) button2;
			break;
		case 2:
			cancelButton = (Component) button3;
			break;
		case 3:
			cancelButton = (Component) button4;
			break;
		}
		;

		// Preset before showing, so closing the window without pressing a button leaves this
		// value. From showFourButtonDialog that value is 3.
		listener.result = result;

		WindowCloseListener wcl;
		if (cancelButton == null)
			wcl = WindowCloseListener.getInstance();
		else
			wcl = new WindowCloseListener(false, cancelButton);

		dialog.addWindowListener(wcl);

		dialog.setVisible(true);

		// setVisible blocks while the modal dialog is open, so the listener is removed only after
		// it closes.
		dialog.removeWindowListener(wcl);
	}
}
