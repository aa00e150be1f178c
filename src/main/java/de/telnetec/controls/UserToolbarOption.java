package de.telnetec.controls;

/**
 * A toolbar combination the user made; it is shown under its own name.
 */
final class UserToolbarOption extends ToolbarOption {

    UserToolbarOption(final String key) {
        super(key);
    }

    @Override
    public String toString() {
        return getKey();
    }
}
