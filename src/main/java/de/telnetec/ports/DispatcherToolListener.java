/*
 * Sets the dispatcher's draw mode to 3 while the tool is active and to 0 when deactivated; refresh
 * does nothing and the SphericalPort argument is not kept.
 */
package de.telnetec.ports;

import de.telnetec.toolkit.ToolListener;

final class DispatcherToolListener implements ToolListener {
    private Dispatcher dispatcher;

    DispatcherToolListener(SphericalPort sphericalport,
                           Dispatcher dispatcher1) {
        dispatcher = dispatcher1;
    }

    @Override
    public final void activate() {
        dispatcher.drawMode.value = 3;
    }

    @Override
    public final void deactivate() {
        dispatcher.drawMode.value = 0;
    }

    @Override
    public final void refresh() {

    }
}
