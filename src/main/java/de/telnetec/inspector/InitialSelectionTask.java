/*
 * Hooks the inspector onto a window's dispatcher and view port for the first time, then refreshes
 * it. Unlike InspectorSelectionTask, it neither compares with nor detaches any previous dispatcher
 * or port.
 */
package de.telnetec.inspector;

import app.ui.BaseJob;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Attaches the inspector to the construction and port of the given window.
 */
final class InitialSelectionTask extends BaseJob {

    private InspectorControlListener inspector;
    private ApplicationWindow selection;

    InitialSelectionTask(final InspectorControlListener inspector, final ApplicationWindow selection) {

        this.inspector = inspector;
        this.selection = selection;

    }

    @Override
    public final void execute2() {
        Dispatcher dispatcher = selection.getDispatcher();
        inspector.inspector.inspect((Inspectable2) dispatcher);
        dispatcher.construction.addView(inspector.inspector.selectionObserver);
        dispatcher.construction.addHandler(inspector.inspector.geometryObserver);
        dispatcher.mode.addObserver(inspector.panelListener);
        // Calls the mode listener once directly, so an ObserverUpdateTask is queued for the mode's
        // current value without waiting for a mode change.
        inspector.panelListener.update(dispatcher.mode, null);

        inspector.inspector.dispatcher = dispatcher;
        Inspector.LOG.debug("changed construction to: " + dispatcher);
        ViewPort port = selection.getViewPort();
        inspector.inspector.attachPort(port);

        inspector.inspector.port = port;
        Inspector.LOG.debug("current port changed to: " + port);

        // refresh rebuilds the tab only if attributes of the shown tab were added or lost, then
        // pushes the current values into the controls.
        inspector.inspector.refresh();
    }
}
