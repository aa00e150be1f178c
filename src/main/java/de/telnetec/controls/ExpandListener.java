/*
 * Switches an ActiveTextDialog2 between single-line and multi-line editing while keeping the typed
 * text. Each click flips the dialog's expanded flag, points its textField at the matching widget,
 * and lays the dialog out again.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.EditableTextField;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.TextArea2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpandListener implements ActionListener {
	private ActiveTextDialog2 dialog;
	private TextArea2 textArea;
	private InputField singleLineField;
	private boolean expandable;
	private ActionComponent expandButton;
	private ActionComponent closeButton;

	ExpandListener(ActiveTextDialog2 fbTextDialog, TextArea2 fcTextArea, InputField fdInputField, boolean fzExpandable, ActionComponent fwExpandButton, ActionComponent fxCloseButton) {
		this.dialog = fbTextDialog;
		this.textArea = fcTextArea;
		this.singleLineField = fdInputField;
		this.expandable = fzExpandable;
		this.expandButton = fwExpandButton;
		this.closeButton = fxCloseButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The text must be read before the swap; afterwards textField refers to the other widget,
		// and the text would be lost.
		String text = this.dialog.textField.getText();
		
		this.dialog.expanded = !this.dialog.expanded;
		this.dialog.textField = this.dialog.expanded ? (EditableTextField) this.textArea : (EditableTextField) this.singleLineField;
		// layoutDialog gets the saved text and selects all of it in the new widget.
		this.dialog.layoutDialog(this.expandable, this.expandButton, text, this.closeButton);
	}
}
