package de.telnetec.controls;

import app.ui.BaseJob;

import java.awt.event.ActionEvent;

/**
 * Hands the text and the pixel width of a text dialog to the text mode, then closes the dialog.
 * A width that is not a number counts as 0.
 */
final class TextEntryJob extends BaseJob {

    private final ActiveTextDialog3 dialog;

    TextEntryJob(final ActiveTextDialog3 dialog, final ActionEvent event) {
        this.dialog = dialog;
    }

    @Override
    public void execute2() {
        int width;
        try {
            width = Integer.parseInt(dialog.widthField.getText().trim());
        } catch (NumberFormatException e) {
            width = 0;
        }
        dialog.addTextMode.enterText(dialog.textField.getText(), width);
        dialog.close();
    }
}
