package de.telnetec.controls;

import java.util.Comparator;

/**
 * Sorts the toolbar editor's text columns alphabetically, ignoring case.
 */
final class StringColumnRenderer implements Comparator<Object> {

    StringColumnRenderer(final ToolbarEditor editor, final byte unused) {
    }

    @Override
    public int compare(final Object a, final Object b) {
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }
}
