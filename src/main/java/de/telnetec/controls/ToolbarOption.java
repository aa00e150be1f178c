package de.telnetec.controls;

/**
 * One toolbar combination offered in the toolbar chooser's combo box.
 */
abstract class ToolbarOption {

    private final String key;

    ToolbarOption(final String key) {
        this.key = key;
    }

    /** The identifier of the combination, as stored for a toolbar position. */
    final String getKey() {
        return key;
    }
}
