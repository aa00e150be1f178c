package de.telnetec.controls;

/**
 * A column the table is sorted by: order 1 ascending, -1 descending.
 */
final class SortKey {

    final int column;

    final int order;

    SortKey(final int column, final int order) {
        this.column = column;
        this.order = order;
    }
}
