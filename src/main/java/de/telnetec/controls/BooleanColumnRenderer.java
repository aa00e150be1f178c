package de.telnetec.controls;

import java.util.Comparator;

/**
 * Sorts the toolbar editor's yes/no column: unchecked before checked.
 */
final class BooleanColumnRenderer implements Comparator<Object> {

    BooleanColumnRenderer(final ToolbarEditor editor, final byte unused) {
    }

    @Override
    public int compare(final Object a, final Object b) {
        return Boolean.compare(Boolean.TRUE.equals(a), Boolean.TRUE.equals(b));
    }
}
