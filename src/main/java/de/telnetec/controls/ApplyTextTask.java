package de.telnetec.controls;

import app.ui.BaseJob;

/**
 * Applies the text of a text dialog through its text mode.
 */
final class ApplyTextTask extends BaseJob {

    private final ActiveTextDialog2 dialog;

    ApplyTextTask(final ActiveTextDialog2 dialog, final byte unused) {
        this.dialog = dialog;
    }

    @Override
    public void execute2() {
        dialog.addTextMode.applyText(dialog.textField.getText());
    }
}
