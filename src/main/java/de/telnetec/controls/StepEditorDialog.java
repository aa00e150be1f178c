/*
 * Modal dialog that lets one exercise step's pre, hint and success texts be edited. The
 * constructor reads the row and builds the dialog with those texts prefilled. show() blocks until
 * the dialog closes; only when OK was chosen does it write the three texts back into the row, and
 * then it disposes the dialog.
 */
package de.telnetec.controls;

import de.telnetec.geometry.ExerciseModel;
import de.telnetec.geometry.ExerciseRow;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

import app.ui.AppDialog;
import app.ui.Button2;
import app.ui.TextAreaWrapper;

/**
 * Modal dialog for editing the texts of one exercise step.
 */
public final class StepEditorDialog 
{
	private AppDialog dialog;

	/**
	 * Fetched once in the constructor; show() writes into this same row.
	 */
	private final ExerciseRow row;

	private final TextAreaWrapper preText;

	private final TextAreaWrapper successText;

	private final TextAreaWrapper elementHintText;

	/** Closes the dialog; its result is 1 after OK. */
	private final DialogActionListener buttons;

	public StepEditorDialog(ExerciseModel model, int selectedIndex, Frame parent)
	{
		row = model.getRow(selectedIndex);
		dialog = ComponentFactory.createDialogPanel(parent, "stepeditor");
		dialog.setModal(true);

		dialog.setContentLayout(new BorderLayout());

		JPanel top = new JPanel(new ConstraintLayout());

		top.add("c*", ComponentFactory.createLabel(Messages.getString("exercise.textmessage.title")));
		top.add("c+n",ComponentFactory.createCheckBox("Use CindyScript"));
		top.add("+C+n",preText = ComponentFactory.createTextArea(row.getPreText(), 5, 40));
		top.add("c*", ComponentFactory.createLabel(Messages.getString("exercise.revealmessage.title")));
		top.add("c+n", ComponentFactory.createCheckBox("Use CindyScript"));
		top.add("+C+n",elementHintText = ComponentFactory.createTextArea(row.getElementHintText(), 5, 40));
		top.add("c+", ComponentFactory.createLabel(Messages.getString("exercise.elementhint")));
		top.add("C+n", ComponentFactory.createTextField(row.getElementsText(),
				10));
		top.add("c*", ComponentFactory.createLabel(Messages.getString("exercise.successmessage.title")));
		top.add("c+n",ComponentFactory.createCheckBox("Use CindyScript"));
		top.add("+C+n",successText = ComponentFactory.createTextArea(row.getSuccessText(), 5, 40));

		dialog.getContentPane().add(BorderLayout.CENTER, top);

		JPanel bottom = new JPanel();
		bottom.setLayout(new ConstraintLayout());

		buttons = new DialogActionListener(dialog);
		Button2 btnCancel = ComponentFactory.createButton(Messages.getString("cancel"));
		// Cancel is wired with CMD0XX and OK with CMD1XX, matching the result value 1 that show()
		// tests for.
		btnCancel.setActionCommand("CMD0XX");
		btnCancel.addActionListener(buttons);
		bottom.add("+c*", btnCancel);
		Button2 btnOk = ComponentFactory.createButton(Messages.getString("ok"));
		btnOk.setActionCommand("CMD1XX");
		btnOk.addActionListener(buttons);
		// As the default button, OK is triggered by Enter, so pressing Enter keeps the edited
		// texts.
		dialog.getRootPane().setDefaultButton(btnOk);
		bottom.add("c+N", btnOk);
		dialog.getContentPane().add(BorderLayout.SOUTH, bottom);

		// The dialog is sized here but not shown; show() must be called to display it.
		dialog.pack();
	}

	/** Shows the dialog until it is closed; after OK the step keeps the edited texts. */
	public final void show()
	{
		// The dialog is modal, so this call blocks until the dialog closes, and the result is read
		// only afterwards.
		dialog.setVisible(true);
		if (buttons.result == 1)
		{
			// Each text is wrapped in a new StringPGPair, replacing the row's previous value.
			row.setPreText(new StringPGPair(preText.getText()));
			row.setSuccessText(new StringPGPair(successText.getText()));
			row.setElementHintText(new StringPGPair(elementHintText.getText()));
		}
		// Disposed whether or not OK was chosen, releasing the window.
		dialog.dispose();
	}
}
