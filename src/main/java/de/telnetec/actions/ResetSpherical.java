/*
 * Walks every window in the construction's port list, resets the rotation of each spherical one
 * and queues it for redrawing. The main port is queued last.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

/**
 * Turns every spherical view of the construction back to its initial rotation.
 */
@Applet
@de.telnetec.proguard.Application
public class ResetSpherical extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        for (int i = 0; i < port.ports.count(); i++) {
            ViewPort view = port.ports.getWindow(i);
            if (view instanceof SphericalPort) {
                SphericalPort sphere = (SphericalPort) view;
                // The identity rotation is the sphere's unrotated position.
                sphere.sphere.rotation.setIdentity();
                sphere.markDirty();
                sphere.elementList.relayout();
                Application.commandQueue.enqueue(sphere);
            }
        }
        // This runs even when no spherical view exists.
        Application.commandQueue.enqueue(port);
    }
}
