package de.telnetec.geometry;

import app.ui.BaseJob;

/**
 * Re-reads the texts of a construction after an element was renamed, so that texts naming it
 * follow the new label.
 */
final class RefreshJob extends BaseJob {

    private final Construction2 construction;

    RefreshJob(Construction2 construction) {
        this.construction = construction;
    }

    @Override
    public void execute2() {
        construction.updateTexts();
    }
}
