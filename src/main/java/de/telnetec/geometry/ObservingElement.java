/*
 * An animated element with no port, since accept returns null. It wires an AnimationObserver to
 * animSpeed and animRunning, and each step only requests a render and reports true.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

public final class ObservingElement extends AnimatedElement {

    public ObservingElement(Dispatcher dispatcher) {
        super(dispatcher);

    }

    @Override
    public final ElementPort accept(PrimitiveWrapper wrapper) {
        return null;
    }

    @Override
    public final void registerObservers(Dispatcher dispatcher) {
        AnimationObserver observer = new AnimationObserver(this, dispatcher, this);
        animSpeed.addObserver(observer);
        animRunning.addObserver(observer);
        // Each property is pushed to the observer once right away, so it starts from the current
        // values instead of waiting for the first change.
        observer.update(animSpeed, null);
        observer.update(animRunning, null);
    }

    @Override
    public final boolean step(double delta, Dispatcher dispatcher) {
        dispatcher.render(0);
        return true;
    }
}
