/*
 * Keeps a copy of a spherical view's rotation. The constructor and restore read the rotation from
 * the view. isCurrent compares the view's rotation with the copy. apply writes the copy back and
 * marks the view for redraw. refresh puts the view on the application's command queue.
 */
package de.telnetec.ports;

import app.ui.Refresher;
import app.ui.ValueAccessor;

import de.telnetec.Application;
import de.telnetec.math.RotationMatrix;

/**
 * The rotation of a spherical view, kept for undo: restore reads it from the view, apply writes
 * it back and redraws the view.
 */
public final class SphericalPortMemento implements ValueAccessor, Refresher {

    private final SphericalPort port;
    private final RotationMatrix rotation = new RotationMatrix();

    public SphericalPortMemento(SphericalPort port) {
        this.port = port;
        restore(port);
    }

    @Override
    public boolean isCurrent(Object value) {
        // The rotations are compared with sameAs. The argument must be a SphericalPort, or the
        // cast throws.
        return ((SphericalPort) value).sphere.rotation.sameAs(rotation);
    }

    @Override
    public void apply(Object value) {
        SphericalPort view = (SphericalPort) value;
        view.sphere.rotation.setTransform(rotation);
        // Both calls come after setTransform, so they see the new rotation.
        view.markDirty();
        view.elementList.relayout();
    }

    @Override
    public void restore(Object value) {
        rotation.setTransform(((SphericalPort) value).sphere.rotation);
    }

    @Override
    public ValueAccessor snapshot() {
        // The new memento captures the view's current rotation, not the one stored in this
        // memento.
        return new SphericalPortMemento(port);
    }

    @Override
    public boolean refresh() {
        Application.commandQueue.enqueue(port);
        return true;
    }
}
