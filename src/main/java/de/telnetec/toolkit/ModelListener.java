package de.telnetec.toolkit;

import java.util.Observable;

/**
 * A named, observable number model, such as the animation speed or a slider's value. Observers
 * hear every change of value.
 */
public class ModelListener extends Observable {

    public final String key;

    public double value;

    public ModelListener(final String key, final double value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public void setValue(final double newValue) {
        if (newValue == value) {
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
