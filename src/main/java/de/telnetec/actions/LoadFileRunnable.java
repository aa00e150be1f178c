/*
 * Runnable that shows a wait cursor, lets the user choose a .cdy file with .i2g as the alternate
 * extension, and queues a LoadFileTask for the chosen file. The replace flag and the Load
 * reference are package-visible so that task can read them.
 */
package de.telnetec.actions;

import app.ui.Job;

import de.telnetec.Application;
import de.telnetec.controls.ExerciseFiles;

import java.io.File;

final class LoadFileRunnable implements Runnable {
    final boolean replace;

    final Load load;

    LoadFileRunnable(final Load load, final boolean replace) {
        this.load = load;
        this.replace = replace;
    }

    @Override
    public final void run() {
        load.port.ports.showWaitCursor();

        final File file = ExerciseFiles.chooseLoadFileWithAlternate(".cdy", ".i2g");
        // A null file means nothing was chosen and no job is queued; the cursor is reset in either
        // case.
        if (file != null) {
            Application.commandQueue.enqueue((Job) new LoadFileTask(this, file));
        }

        load.port.ports.showDefaultCursor();
    }

}
