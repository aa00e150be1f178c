package de.telnetec.toolkit;

/**
 * Hears when a tool of a view becomes active or inactive, and when it should refresh.
 */
public interface ToolListener {

    void activate();

    void deactivate();

    void refresh();
}
