package de.telnetec.toolkit.flowmenu;

/**
 * What a leaf item of a radial menu does when chosen.
 */
public interface MenuAction {

    void activate(MenuItem2 item);
}
