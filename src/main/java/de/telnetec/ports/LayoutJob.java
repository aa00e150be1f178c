package de.telnetec.ports;

import app.ui.BaseJob;

/**
 * Queued when a view changed its size: the element views depend on the size, so they are all
 * rebuilt and the view is painted again.
 */
final class LayoutJob extends BaseJob {

    private final ViewPort view;

    LayoutJob(ViewPort view) {
        this.view = view;
    }

    @Override
    public boolean isFor(Object target) {
        return target == view;
    }

    @Override
    public void execute2() {
        if (view.document != null) {
            view.markDirty();
        }
        view.repaint();
    }
}
