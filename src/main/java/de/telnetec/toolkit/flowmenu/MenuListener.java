package de.telnetec.toolkit.flowmenu;

/**
 * Hears the selection of a radial menu change.
 */
public interface MenuListener {

    /**
     * @param selectedParent the slice now selected: 0 is the centre, -1 outside the menu
     * @param selectedChild the slice selected before
     */
    void select(int selectedParent, int selectedChild);
}
