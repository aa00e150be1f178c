/*
 * Sends the bug report typed into the error dialog. The From: address is checked for an '@', then
 * the comment and the report are joined into one body and mailed. The dialog is hidden only after
 * a successful send.
 */
package de.telnetec.controls;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.TextArea2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

import app.ui.AppDialog;

/**
 * Sends the bug report by e-mail.
 */
final class SendBugReportListener implements ActionListener {
	private InputField fromAddress, subject;
	private TextArea2 body, comment;
	private AppDialog dialog;

	/**
	 * Sets the data needed to send the mail.
	 */
	SendBugReportListener(InputField from, InputField subject,
			TextArea2 comment, TextArea2 body, AppDialog dialog) {
		this.fromAddress = from;
		this.subject = subject;
		// body is the generated report and comment is the user's text; the parameters arrive
		// comment first, in the order MessageDialog passes them.
		this.body = body;
		this.comment = comment;
		this.dialog = dialog;
	}

	/**
	 * Sends the bug report.
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		try {
			String target = fromAddress.getText();
			// Without an '@' a message is shown and nothing is sent; the dialog stays open so the
			// address can be entered.
			if (target.indexOf('@') == -1) {
				MessageDialog
						.showMessage("Not possible",
								"Please enter your E-Mail address into the From: field.",
								null, 2);
				return;
			}

			String finalSubject = subject.getText();
			String finalBody = comment.getText()
					+ "\n\n--------\n\n" + body.getText()
					+ "";
			AlgorithmUtil.sendBugReport(target, finalSubject, finalBody);

			MessageDialog
					.showMessage(
							"Thank you!",
							"<html><b>Thank you for supporting the development of Cinderella.</b><br>Your Email was sent sucessfully.</html>",
							null,
							JOptionPane.INFORMATION_MESSAGE);
			dialog.setVisible(false);

		} catch (IOException ioe) {
			// Only IOException is caught here; after such a failure the dialog stays visible, so
			// sending can be tried again.
			MessageDialog.logger.error("while sending mail", ioe);
			MessageDialog.showMessage("Failure",
					"Could not send email.",
					null, JOptionPane.ERROR_MESSAGE);
		}
	}
}
