/*
 * Job that loads the chosen file through the application. When the load succeeds, it closes the
 * original port's windows if replacement was requested or that port's construction is empty.
 */
package de.telnetec.actions;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;

import java.io.File;

final class LoadFileTask extends BaseJob {

    private File file;

    private LoadFileRunnable runnable;

    LoadFileTask(final LoadFileRunnable loadFileRunnable, final File file) {
        this.runnable = loadFileRunnable;
        this.file = file;
    }

    @Override
    public final void execute2() {
        try {
            if (Application.loadFile(this.file)) {
                // An empty construction is closed even without replace, so loading from a blank
                // window does not leave the blank one open.
                if (this.runnable.replace || this.runnable.load.port.isConstructionEmpty()) {
                    Application.getInstance().closePortWindows(this.runnable.load.port);
                }
            }
        } catch (final Exception ex) {
            // Any exception, from loading or from closing, is shown in an error dialog tied to the
            // port instead of propagating.
            MessageDialog.showErrorDialog(ex, false, this.runnable.load.port);
        }
    }
}
