package de.telnetec.inspector;

import app.ui.BaseJob;

/**
 * Detaches the inspector from its construction and port.
 */
final class ClearInspectionTask extends BaseJob {

    private InspectorControlListener inspector;

    ClearInspectionTask(final InspectorControlListener inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void execute2() {
        // The dispatcher or its construction may be null when nothing is inspected. The fields below are
        // reset anyway, so a second run only clears nulls and refreshes.
        if (inspector.inspector.dispatcher != null && inspector.inspector.dispatcher.construction != null) {
            inspector.inspector.dispatcher.construction.removeView(inspector.inspector.selectionObserver);
            inspector.inspector.dispatcher.construction.removeHandler(inspector.inspector.geometryObserver);
            inspector.inspector.dispatcher.mode.deleteObserver(inspector.panelListener);

            // The current mode attribute is uninspected before the dispatcher is released, so its
            // attributes leave the tabs first.
            if (inspector.panelListener.currentAttribute != null) {
                inspector.panelListener.owner.inspector
                        .uninspect(inspector.panelListener.currentAttribute);
            }
            inspector.inspector.releaseDispatcher(inspector.inspector.dispatcher);
        }
        inspector.inspector.dispatcher = null;
        Inspector.LOG.debug("uninspected construction");

        if (inspector.inspector.port != null) {
            inspector.inspector.detachPort(inspector.inspector.port);
        }
        inspector.inspector.port = null;
        Inspector.LOG.debug("uninspected port ");
        // Refresh so the tab shows its emptied state.
        inspector.inspector.refresh();

    }
}
