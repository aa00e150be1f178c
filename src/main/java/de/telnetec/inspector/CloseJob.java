package de.telnetec.inspector;

import app.ui.BaseJob;

/**
 * Hides an inspector whose window the user closed.
 */
final class CloseJob extends BaseJob {

    private final InspectorWindowListener listener;

    CloseJob(final InspectorWindowListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute2() {
        listener.owner.hide();
    }
}
