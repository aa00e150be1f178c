package de.telnetec.actions;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.MessageDialog;

import java.io.File;
import java.util.Hashtable;

/**
 * Adds the macros of a file to the current construction without clearing it, then rebuilds the
 * toolbars so the macro buttons show.
 */
final class LoadMacrosJob extends BaseJob {

    private final LoadMacrosTask task;

    private final File file;

    LoadMacrosJob(final LoadMacrosTask task, final File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void execute2() {
        try {
            ExerciseFiles.loadFromSource(task.macros.port, file, false, new Hashtable());
            Application.getInstance().refreshMenus();
        } catch (final Exception ex) {
            MessageDialog.showErrorDialog(ex, false, task.macros.port);
        }
    }
}
