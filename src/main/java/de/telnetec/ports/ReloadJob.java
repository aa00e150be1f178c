package de.telnetec.ports;

import app.ui.BaseJob;

import de.telnetec.Application;

/**
 * Queued by Dispatcher.reloadScripts: compiles the construction's scripts again and redraws it.
 */
final class ReloadJob extends BaseJob {

    private final Dispatcher document;

    ReloadJob(Dispatcher document) {
        this.document = document;
    }

    @Override
    public void execute2() {
        document.getScriptAssignments().compileAndRun();
        document.render(1);
        Application.commandQueue.enqueue(document);
    }
}
