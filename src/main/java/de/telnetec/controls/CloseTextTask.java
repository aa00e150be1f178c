package de.telnetec.controls;

import app.ui.BaseJob;

/**
 * Tells the text mode that its dialog was closed without accepting: a null text.
 */
final class CloseTextTask extends BaseJob {

    private final ActiveTextDialog2 dialog;

    CloseTextTask(final ActiveTextDialog2 dialog, final byte unused) {
        this.dialog = dialog;
    }

    @Override
    public void execute2() {
        dialog.addTextMode.applyText(null);
    }
}
