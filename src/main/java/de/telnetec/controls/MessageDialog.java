package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ResourceImages;
import de.telnetec.toolkit.WrappedTextLabel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

import org.apache.log4j.Logger;

import app.ui.AppDialog;
import app.ui.AppLabel;
import app.ui.Button2;
import app.ui.NumericTextField;
import app.ui.ParserHelper;
import app.ui.TextAreaWrapper;

/**
 * Static helpers for dialogs. Each helper runs its task through GuiUtils.runAndWaitEdt and reads
 * the outcome only after that call returns.
 */
public final class MessageDialog {
	static final Logger logger = Logger
			.getLogger("de.telnetec.controls.MessageDialog");

	/** Number of exceptions passed to showErrorDialog so far */
	public static int errorCount = 0;

	/**
	 * Shows a message dialog on the EDT.
	 */
	public static void showMessage(final String title, final String message,
			final ImageIcon icon, final int type) {
		GuiUtils.runAndWaitEdt(new MessageTask(message, title, type, icon));
	}

	/**
	 * Read by showChoiceDialog right after its task returns. This is one static slot shared by
	 * every call.
	 */
	static int dialogResult;

	/**
	 * Shows a three-option dialog box.
	 */
	public static int showChoiceDialog(final String title,
			final String notice, final String b1, final String b2,
			final String b3, final int defInd, final ApplicationWindow pFrame) {
		// values puts b1, b2, b3 left to right, b3 at the default position; b3 yields 0, b1 yields
		// 1 and b2 yields 2.
		Object[] options = { Messages.getString(b3), Messages.getString(b1), Messages.getString(b2) };
		int[] values = { 1, 2, 0 };

		GuiUtils.runAndWaitEdt(new ChoiceDialogTask(pFrame, notice, title, options,
				values, 2));
		return dialogResult;
	}

	/**
	 * Shows a four-button dialog.
	 * 
	 * @param title
	 *            of the dialog
	 * @param text
	 *            of the dialog
	 * @param b1
	 *            first button label
	 * @param b2
	 *            second button label
	 * @param b3
	 *            third button label
	 * @param b4
	 *            fourth button label
	 * @param defInd
	 *            index of the default button -- 0 - 3
	 * @param defVal
	 *            not used; closing the window yields 3
	 * @param frame
	 *            parent of the dialog
	 */
	public static int showFourButtonDialog(final String title,
			final String text, final String b1, final String b2,
			final String b3, final String b4, final int defInd,
			final int defVal, Frame frame) {
		FourButtonDialogTask fbDialog = null;
		// 3 is passed as the result for closing the window. The listener is created inside run(),
		// so it is read only after runAndWaitEdt has returned.
		GuiUtils.runAndWaitEdt((fbDialog = new FourButtonDialogTask(title, text,
				b1, b2, b3, b4, defInd, 3, frame)));
		return fbDialog.listener.result;
	}

	/**
	 * Shows a two-button dialog.
	 */
	public static int showButtonDialog(final String extra,
			final String text1, final String text2, final String title,
			final int defInd, final int defVal) {
		ModalChoiceDialog fbDialog = null;
		GuiUtils.runAndWaitEdt((fbDialog = new ModalChoiceDialog(extra, text1,
				text2, title, defInd, defVal)));
		// The listener is read only after the task has run.
		return fbDialog.actionListener.result;
	}

	/**
	 * Centers the dialog over its parent, which must be a Window. For example, a parent at
	 * (100,100) of size 800x600 and a dialog of 200x100 give (400,350).
	 */
	public static void centerDialog(final JDialog a) {
		Window parent = (Window) a.getParent();
		Point pLocation = null;
		try {
			// getLocationOnScreen throws when the parent is not showing. In that case the trace is
			// printed and the dialog keeps its position.
			pLocation = parent.getLocationOnScreen();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final Dimension pSize = parent.getSize();
		final Dimension dialogSize = a.getSize();
		a
				.setLocation(pLocation.x + (pSize.width - dialogSize.width) / 2,
						pLocation.y + (pSize.height - dialogSize.height) / 2);
	}

	/**
	 * Shows a report dialog with the stack trace, VM and license details. When screen is non-null,
	 * it also shows the current mode and the construction state.
	 */
	public static void showErrorDialog(final Throwable exception,
			final boolean modal, Dispatcher screen) {
		errorCount++;
		// only the first error gets a dialog, and only when not restricted
		if (Preferences.isRestricted() || errorCount > 1) {
			System.err.println("Suppressing exception dialog");
			exception.printStackTrace(System.err);
			if (exception instanceof ExceptionInInitializerError)
				((ExceptionInInitializerError) exception).getException()
						.printStackTrace(System.err);
			return;
		}
		exception.printStackTrace();
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace, true));

		final StringBuffer stacktraceString = new StringBuffer();
		stacktraceString.append(stackTrace.toString());

		// A failure while gathering details is appended to the report instead of preventing the
		// dialog.
		try {
			stacktraceString.append("\nVM info:\n***Generic");
			stacktraceString.append(Preferences.getJavaVersionString());
			stacktraceString.append("\n***OS X");
			stacktraceString.append(Preferences.getMacOsString());
			stacktraceString.append("\n\nLicense:\n");
			LicenseManager.appendLicenseInfo(stacktraceString);
			if (screen != null) {
				stacktraceString.append("\n\nCurrent mode:\n");
				stacktraceString.append(screen.mode.value);

				stacktraceString.append("\n\nConstruction:\n");
				// Construction, dispatcher state, simulation and assignments all go into
				// constructionText. That text is appended once, after the last heading.
				StringWriter constructionText = new StringWriter();
				PrintWriter construction = new PrintWriter(constructionText);
				screen.construction.writeScript(construction, false, false,
						new ParserHelper(construction),
						new ArrayList<PGElement>());

				stacktraceString.append("\n\nDispatcher:\n");
				screen.writeConstruction(construction);
				stacktraceString.append("\n\nSimulation:\n");
				screen.animator.writeElements(construction, null);
				stacktraceString.append("\n\nAssignments:\n");
				screen.writeScripts(construction);
				stacktraceString.append(constructionText);
			}
		} catch (Throwable th) {
			stacktraceString
					.append("\n\nWhile gathering information, the following exception occured:\n");
			StringWriter stw = new StringWriter();
			th.printStackTrace(new PrintWriter(stw, true));
			stacktraceString.append(stw);
		}

		final AppDialog dialog = ComponentFactory.createDialogPanel(
				ResourceImages.getMainFrame(), null);
		dialog.setTitle("Internal Error");
		dialog.setContentLayout(new ConstraintLayout());
		dialog.setModal(modal);

		AppLabel text = ComponentFactory
				.createLabel("Please report the following via eMail to reports@vendor.example");
		TextAreaWrapper txtReport = ComponentFactory.createTextArea(
				stacktraceString.toString(), 20, 60);

		ActionComponent cancelButton = ComponentFactory
				.createButton(Messages.getString("cancel"));
		cancelButton.setActionCommand("CMD0XX");
		cancelButton.addActionListener(new DialogActionListener(dialog));

		String email = LicenseManager.getLicenseEmail();
		// Known placeholder values leave the From field empty. The user must then type an address,
		// since sending requires an '@'.
		if (email.equals("tester@vendor.example") || email.equals("*none*"))
			email = "";

		NumericTextField from = ComponentFactory.createTextField(email, 30);
		NumericTextField subject = ComponentFactory.createTextField(
				"Automatic Bug Report -- Version "
						+ de.telnetec.Version.BUILD_ID, 30);

		TextAreaWrapper pInstructions = ComponentFactory.createTextArea("", 6, 50);
		Button2 submitButton = ComponentFactory.createButton("Try to send mail");
		// pInstructions becomes the mail's comment and txtReport its body, in that order.
		submitButton.addActionListener(new SendBugReportListener(from,
				subject, pInstructions, txtReport, dialog));

		WindowCloseListener wcl = new WindowCloseListener(false, (java.awt.Component) submitButton);

		WrappedTextLabel instructions = new WrappedTextLabel(
				"You can try to send an E-Mail automatically from here to our bug report system. If you want to do that, enter any additional comments on what you were doing into the text area above and provide the following information. Only the information contained in the text areas will be sent.");
		dialog.addWindowListener(wcl);
		dialog.addToContent("c*+n", text);
		dialog.addToContent("Cn", txtReport);
		dialog.add("Cn", instructions);
		dialog.add("c", ComponentFactory.createLabel("From: "));
		dialog.addToContent("+c*n", from);
		dialog.add("c", ComponentFactory.createLabel("Subject: "));
		dialog.addToContent("+c*n", subject);
		dialog.add("c*n", ComponentFactory
				.createLabel("Please describe what you were doing and how to reproduce this bug:"));
		dialog.addToContent("Cn", pInstructions);

		dialog.addToContent("*c", submitButton);
		dialog.addToContent("*c*n", cancelButton);
		dialog.pack();

		centerDialog(dialog);
		dialog.setVisible(true);
		// A modal dialog gets here only after closing, so its close listener can be removed. A
		// non-modal one keeps the listener.
		if (modal)
			dialog.removeWindowListener(wcl);
	}

	/**
	 * Shows a message dialog with translated title and message.
	 */
	public static void showMessage(final String title, final String message,
			final int type) {
		// title and message are message keys, translated before display.
		final String t = Messages.getString(title);
		final String m = Messages.getString(message);
		showMessage(t, m, null, type);
	}

	/**
	 * Shows a modal dialog with one input field and the buttons "OK" and
	 * "Cancel". Returns <code>null</code> if cancelled.
	 */
	public static String showTextInputDialog(final String title,
			final String label, final String initialInput) {
		TextInputDialogTask prompter = null;
		int option = 0;
		GuiUtils.runAndWaitEdt((prompter = new TextInputDialogTask(title,
				initialInput, false, label)));
		option = prompter.listener.result;
		// Result 1 comes from Cancel or from closing the window. Any other result returns the
		// field text.
		return (option == 1) ? null : prompter.textField.getText();
	}

	/**
	 * Shows a modal dialog with one input field and three buttons. Returns the
	 * chosen button index and the text separated by ';', or <code>null</code>
	 * for the third button.
	 */
	public static String showTextInputChoiceDialog(final String title,
			final String label, final String initialInput, final String b1,
			final String b2, final String b3, final boolean selectAll) {
		TextInputChoiceDialogTask prompter = null;
		GuiUtils.runAndWaitEdt((prompter = new TextInputChoiceDialogTask(title,
				initialInput, false, label, b1, b2, b3)));
		// The third button (result 2) gives null. Otherwise result 0 with text "abc" gives
		// "0;abc". Closing the window yields 1.
		return (prompter.listener.result == 2) ? null
				: prompter.listener.result + ";" + prompter.textField.getText();
	}

	/**
	 * Shows a modal dialog with a text area and the buttons "OK" and
	 * "Cancel". Returns <code>null</code> if cancelled.
	 */
	public static String showTextAreaDialog(final String title,
			final String label, final String initialInput) {
		TextAreaDialogTask prompter = null;
		int option = 0;
		GuiUtils.runAndWaitEdt((prompter = new TextAreaDialogTask(title,
				initialInput, label)));
		option = prompter.listener.result;
		// Result 1 comes from Cancel or from closing the window and gives null.
		return (option == 1) ? null : prompter.textArea.getText();
	}
}
