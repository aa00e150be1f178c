package de.telnetec.inspector;

import app.ui.BaseJob;

/**
 * Rebuilds the shown tab of an inspector and fills in the values.
 */
final class RebuildJob extends BaseJob {

    private final AbstractInspector owner;

    RebuildJob(final AbstractInspector owner) {
        this.owner = owner;
    }

    @Override
    public void execute2() {
        owner.rebuildTab();
        owner.refresh();
    }
}
