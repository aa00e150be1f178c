/*
 * Switches the inspector to the dispatcher, view port and frame of a newly selected window,
 * touching only what differs from the current ones. For a new dispatcher, the new construction is
 * inspected and observed before the old construction's view, handler and mode observer are removed
 * and the old dispatcher is released. The new port is likewise attached before the old one is
 * detached. A refresh runs at the end in every case.
 */
package de.telnetec.inspector;

import app.ui.BaseJob;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.PortFrame;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Moves the inspector to the construction, port and panel of the given window.
 */
final class InspectorSelectionTask extends BaseJob {

    private InspectorControlListener inspector;
    private ApplicationWindow selection;

    InspectorSelectionTask(final InspectorControlListener inspector, final ApplicationWindow selection) {

        this.inspector = inspector;
        this.selection = selection;

    }

    @Override
    public final void execute2() {
        Dispatcher dispatcher = selection.getDispatcher();
        // This is a reference comparison, so selecting another window of the same dispatcher skips
        // all re-registration.
        if (dispatcher != inspector.inspector.dispatcher) {

            inspector.inspector.inspect((Inspectable2) dispatcher);
            dispatcher.construction.addView(inspector.inspector.selectionObserver);

            dispatcher.construction.addHandler(inspector.inspector.geometryObserver);
            dispatcher.mode.addObserver(inspector.panelListener);
            inspector.panelListener.update(dispatcher.mode, null);

            // clear old inspection
            if (inspector.inspector.dispatcher != null && inspector.inspector.dispatcher.construction != null) {
                inspector.inspector.dispatcher.construction.removeView(inspector.inspector.selectionObserver);
                inspector.inspector.dispatcher.construction.removeHandler(inspector.inspector.geometryObserver);
                inspector.inspector.dispatcher.mode.deleteObserver(inspector.panelListener);

                // currentAttribute still holds the old mode's object here, since the update call
                // above only queues the swap.
                if (inspector.panelListener.currentAttribute != null) {
                    inspector.panelListener.owner.inspector
                            .uninspect(inspector.panelListener.currentAttribute);
                }
                inspector.inspector.releaseDispatcher(inspector.inspector.dispatcher);
            }
            inspector.inspector.dispatcher = dispatcher;
            Inspector.LOG.debug("changed construction to: " + dispatcher);
        }
        ViewPort port = selection.getViewPort();
        if (port != inspector.inspector.port) {
            inspector.inspector.attachPort(port);

            if (inspector.inspector.port != null) {
                inspector.inspector.detachPort(inspector.inspector.port);
            }
            inspector.inspector.port = port;
            Inspector.LOG.debug("current port changed to: " + port);
        }
        PortFrame panel = selection.getFrame();
        if (panel != inspector.inspector.panel) {
            Inspector.onChange();
            inspector.inspector.panel = panel;
        }
        // This runs even when nothing changed, so values are re-read into the controls.
        inspector.inspector.refresh();
    }
}
