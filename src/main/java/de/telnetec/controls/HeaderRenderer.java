/*
 * Lets the delegate draw the header cell; when the delegate gives a JLabel, the column's sort
 * arrow is placed to the right of its text.
 */
package de.telnetec.controls;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a table header cell with the header's own renderer and adds the sort arrow of the column.
 */
final class HeaderRenderer implements TableCellRenderer {

    private final SortedTableModel table;

    final TableCellRenderer delegate;

    HeaderRenderer(final SortedTableModel table, final TableCellRenderer delegate) {
        this.table = table;
        this.delegate = delegate;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable t, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        Component c = delegate.getTableCellRendererComponent(t, value, isSelected, hasFocus, row,
                column);
        if (c instanceof JLabel) {
            JLabel l = (JLabel) c;
            l.setHorizontalTextPosition(JLabel.LEFT);
            // Sort keys use model columns: if model column 2 is dragged to view position 0, view 0
            // converts back to 2; without a table the index stays.
            int modelColumn = t == null ? column : t.convertColumnIndexToModel(column);
            // The label's font size is passed as the arrow's size argument.
            l.setIcon(table.createSortIcon(modelColumn, l.getFont().getSize()));
        }
        return c;
    }
}
