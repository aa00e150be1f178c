package de.telnetec.controls;

import java.util.Comparator;

/**
 * One row of a sorted table: ordered by the sort keys of the table, the first key first; rows
 * equal under all keys keep their model order.
 */
final class SortedRow implements Comparable<SortedRow> {

    private final SortedTableModel table;

    final int modelRow;

    SortedRow(final SortedTableModel table, final int modelRow) {
        this.table = table;
        this.modelRow = modelRow;
    }

    @Override
    public int compareTo(final SortedRow other) {
        for (Object o : table.sortKeys) {
            SortKey key = (SortKey) o;
            Comparator comparator = table.getColumnComparator(key.column);
            Object a = table.model.getValueAt(modelRow, key.column);
            Object b = table.model.getValueAt(other.modelRow, key.column);
            int c = comparator.compare(a, b);
            if (c != 0) {
                return key.order == -1 ? -c : c;
            }
        }
        return Integer.compare(modelRow, other.modelRow);
    }
}
