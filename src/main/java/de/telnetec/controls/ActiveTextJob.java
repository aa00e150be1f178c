package de.telnetec.controls;

import app.ui.BaseJob;

/**
 * Hands the text of a multi-line text dialog to the text mode, with the code of the button
 * pressed (text 0, equation 1, doit 2, ok 3, pureplot 5).
 */
final class ActiveTextJob extends BaseJob {

    private final ActiveTextDialog dialog;

    private final int mode;

    ActiveTextJob(final ActiveTextDialog dialog, final int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void execute2() {
        dialog.addTextMode.enterText(dialog.textField.getText(), mode);
    }
}
