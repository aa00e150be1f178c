/*
 * Turns the observed integer setting into the sphere zoom e^(value / 100 - 5), so 500 gives 1 and
 * 600 about 2.72, stores its inverse, then marks the port dirty and relays out its elements.
 */
package de.telnetec.ports;

import app.ui.BaseJob;

import java.util.Observable;

final class ScaleSliderTask extends BaseJob {
    private Observable observable;
    private SphericalPortObserver owner;

    ScaleSliderTask(SphericalPortObserver sphericalportobserver,
                    Observable observable1) {
        owner = sphericalportobserver;
        observable = observable1;
    }

    @Override
    public final void execute2() {
        // The observable must be an IntSetting, or the cast fails.
        double scale = ((de.telnetec.toolkit.IntSetting) observable).value / 100.0 - 5D;
        owner.port.sphere.zoom = Math.exp(scale);
        owner.port.sphere.inverseZoom = 1 / owner.port.sphere.zoom;
        owner.port.markDirty();
        owner.port.elementList.relayout();
    }
}
