package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.util.Observable;

/**
 * A named, observable yes/no setting. Observers hear every change of value. A persistent flag
 * starts from the preference "cinderella.KEY" and writes each change back to it.
 */
public class BooleanFlag extends Observable {

    private final String key;

    private final boolean persistent;

    public boolean value;

    public BooleanFlag(final String key, final boolean value) {
        this(key, value, false);
    }

    public BooleanFlag(final String key, final boolean value, final boolean persistent) {
        this.key = key;
        this.persistent = persistent;
        this.value = persistent ? Preferences.getBoolean("cinderella." + key, value) : value;
    }

    public final String getKey() {
        return key;
    }

    public void setValue(final boolean newValue) {
        if (newValue == value) {
            return;
        }
        value = newValue;
        if (persistent) {
            Preferences.setBoolean("cinderella." + key, newValue);
        }
        setChanged();
        notifyObservers();
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
