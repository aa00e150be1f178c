package de.telnetec.strokes;

import app.ui.BaseJob;

/**
 * Hands the scribble mode to its analyzer host on the worker thread, once InitTask has set the
 * host on the event thread.
 */
final class InitJob extends BaseJob {

    private final InitTask task;

    InitJob(InitTask task) {
        this.task = task;
    }

    @Override
    public final void execute2() {
        task.m.analyzerHost.attach(task.m);
    }
}
