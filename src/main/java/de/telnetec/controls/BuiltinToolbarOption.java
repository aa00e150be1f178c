package de.telnetec.controls;

/**
 * A toolbar combination that comes with the program; its name is a message.
 */
final class BuiltinToolbarOption extends ToolbarOption {

    BuiltinToolbarOption(final String key) {
        super(key);
    }

    @Override
    public String toString() {
        return Messages.getString("toolbarchooser.option." + getKey());
    }
}
