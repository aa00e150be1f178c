package de.telnetec.toolkit;

import java.util.Objects;
import java.util.Observable;

/**
 * A named, observable state holding any object, such as the current mode. Observers hear every
 * change of value; a state made to always notify also tells them when the same value is set again.
 */
public class StateHolder extends Observable {

    public final String key;

    private final boolean notifyAlways;

    public Object value;

    public StateHolder(final String key) {
        this(key, false);
    }

    public StateHolder(final String key, final boolean notifyAlways) {
        this.key = key;
        this.notifyAlways = notifyAlways;
    }

    public final String getKey() {
        return key;
    }

    public void setValue(final Object newValue) {
        if (!notifyAlways && Objects.equals(newValue, value)) {
            return;
        }
        value = newValue;
        setChanged();
        notifyObservers();
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
