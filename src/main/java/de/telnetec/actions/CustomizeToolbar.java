package de.telnetec.actions;

import de.telnetec.controls.ToolbarChooser;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

/**
 * Opens the toolbar chooser for the toolbar at the position given as argument.
 */
@Application
public class CustomizeToolbar extends CindyAction {

    /** The toolbar positions that can be customized. */
    public static final String[] PARAMETERS = {"top", "bottom"};

    private String position = "top";

    @de.telnetec.proguard.Load
    public static String[] legalParameters() {
        return PARAMETERS;
    }

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(final Object arg) {
        position = (String) arg;
    }

    @Override
    public final String getSignature() {
        return "actions.CustomizeToolbar(" + position + ")";
    }

    /** Each position has its own label. */
    @Override
    public final String getClassName() {
        return super.getClassName() + "." + position;
    }

    @Override
    public final void execute(final ViewPort vp, final boolean shiftDown) {
        GuiUtils.runOnEventThread(new ShowChooser(this));
    }

    /** Builds and shows the chooser on the event thread. */
    private static final class ShowChooser implements Runnable {

        private final CustomizeToolbar action;

        ShowChooser(final CustomizeToolbar action) {
            this.action = action;
        }

        @Override
        public void run() {
            new ToolbarChooser(action.port, action.position).show();
        }
    }
}
