/*
 * Binds a simulation behavior to one PGElement: the constructor stores it, setParams replaces it
 * with the element of a StringPGPair, and getElement returns the current one.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.proguard.Load;

/**
 * Behavior bound to a single element.
 */
public final class ElementBehavior extends BehaviorAdaptor implements SimulationElement {

    private PGElement element;

    public ElementBehavior(PGElement element) {
        super();
        this.element = element;
    }

    @Load
    public final void setParams(StringPGPair sp) {
        element = sp.element;
    }

    @Override
    public final PGElement getElement() {
        return element;
    }
}
