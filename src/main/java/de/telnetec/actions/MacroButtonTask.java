/*
 * Job that builds a macro button's picture: it starts a separate kernel, loads into it the
 * construction text held in the button's name, and renders a 64 by 48 Euclidean image. The
 * document name and path are also copied onto the button. The kernel is then shut down and the
 * menus are refreshed.
 */
package de.telnetec.actions;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;

import java.io.StringReader;

final class MacroButtonTask extends BaseJob {

    private MacroButton button;

    MacroButtonTask(final MacroButton button) {
        this.button = button;
    }

    @Override
    public final void execute2() {
        final String kernel = Main.startKernel();
        final Main myapi = Main.getApi(kernel);

        myapi.loadConstruction(new StringReader(button.name));
        // The load is queued behind this job: it runs now, so the icon shows the construction.
        Application.commandQueue.flush();
        // This runs after the flush, so the flags are reset on the loaded construction before the
        // image is taken.
        if (!Preferences.getBoolean("cinderella.showlabelsinbuttons", false)) {
            myapi.resetElementFlags();
        }

        button.icon = myapi.getConstructionAsEuclideanImage(64, 48, true);
        button.documentName = myapi.getDocumentName();
        button.tooltipKey = myapi.getDocumentPath();

        System.out.println("Dispatcher used for Button " + myapi.getKernel());
        // All values are read from the kernel before it is shut down.
        myapi.shutdown();

        Application.getInstance().refreshMenus();
    }
}
