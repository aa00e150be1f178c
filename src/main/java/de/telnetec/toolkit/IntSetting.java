package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.util.Observable;

/**
 * A named, observable integer setting: a selected index, a slider position, a format choice.
 * Observers hear every setValue. A persistent setting starts from the preference
 * "cinderella.KEY" and writes each change back to it.
 */
public class IntSetting extends Observable {

    public final String key;

    private final boolean persistent;

    public int value;

    public IntSetting(final String key, final int value) {
        this(key, value, false);
    }

    public IntSetting(final String key, final int value, final boolean persistent) {
        this.key = key;
        this.persistent = persistent;
        this.value = persistent ? Preferences.getInt("cinderella." + key, value) : value;
    }

    public final String getKey() {
        return key;
    }

    /** Observers hear every call, also when the value stays the same. */
    public void setValue(final int newValue) {
        boolean changed = newValue != value;
        value = newValue;
        if (persistent && changed) {
            Preferences.setInt("cinderella." + key, newValue);
        }
        setChanged();
        notifyObservers();
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
