package de.telnetec.controls;

import java.util.Comparator;

/**
 * Orders the chooser's entries by their label text; entries without one come last.
 */
final class ItemComparator implements Comparator<Object> {

    ItemComparator(final ToolbarChooser chooser) {
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        String a = ((ListEntry) o1).getLabelText();
        String b = ((ListEntry) o2).getLabelText();
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareToIgnoreCase(b);
    }
}
