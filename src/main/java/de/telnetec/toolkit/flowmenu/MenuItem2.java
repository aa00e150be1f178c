package de.telnetec.toolkit.flowmenu;

/**
 * An item of a radial menu: a title, a leaf with an action, or a submenu whose first child is its
 * title.
 */
public class MenuItem2 {

    private final String label;

    /** The submenu, or null for a leaf. */
    MenuItem2[] children;

    /** What the leaf does, or null for a title or submenu. */
    MenuAction action;

    /** Custom drawing, or null for the plain label. */
    MenuItemRenderer renderer;

    public MenuItem2(final String label) {
        this.label = label;
    }

    public MenuItem2(final String label, final MenuAction action) {
        this.label = label;
        this.action = action;
    }

    public MenuItem2(final String label, final MenuItem2[] children) {
        this.label = label;
        this.children = children;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
