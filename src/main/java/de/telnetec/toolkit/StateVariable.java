package de.telnetec.toolkit;

/**
 * An observable integer state with a key; observers are told of every setValue.
 */
public class StateVariable extends IntSetting {

    public StateVariable(String key, int value) {
        super(key, value);
    }
}
