/*
 * On each notification, queues a ScaleSliderTask for the observable and then the port itself on
 * the application command queue, in that order, so the zoom change is queued ahead of the port's
 * job.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import app.ui.Job;

import java.util.Observable;
import java.util.Observer;

final class SphericalPortObserver implements Observer {
    final SphericalPort port;

    SphericalPortObserver(SphericalPort sphericalPort) {
        port = sphericalPort;
    }

    @Override
    public final void update(Observable observable, Object obj) {
        ScaleSliderTask task = new ScaleSliderTask(this, observable);
        Application.commandQueue.enqueue((Job) task);
        Application.commandQueue.enqueue(port);
    }
}
