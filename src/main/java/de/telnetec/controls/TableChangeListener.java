/*
 * Passes change events from the wrapped model on to the SortedTableModel's listeners, choosing a
 * narrow or a full event depending on the sort state.
 */
package de.telnetec.controls;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeListener implements TableModelListener {
	private SortedTableModel table;

	private TableChangeListener(SortedTableModel table) {
		this.table = table;
	}

	@Override
	public final void tableChanged(TableModelEvent e) {
		// Unsorted, rows line up one to one, so dropping the cache and forwarding the event is
		// enough.
		if (!this.table.isSorted()) {
			this.table.clearCache();
			this.table.fireTableChanged(e);
			return;
		}
		// A first row of -1 marks a header or structure change, after which sorting is cancelled.
		if (e.getFirstRow() == -1) {
			this.table.cancelSorting();
			this.table.fireTableChanged(e);
			return;
		}
		int column = e.getColumn();
		// A single-cell change in a column not used for sorting cannot reorder rows, so only that
		// view row is reported. Any other change may reorder them, so the cache is dropped and a
		// full data change is fired.
		if (e.getFirstRow() == e.getLastRow() && column != -1 && this.table.getSortOrder(column) == 0) {
			if (this.table.modelToView != null) {
				int viewRow = this.table.getModelToView()[e.getFirstRow()];
				this.table.fireTableChanged(new TableModelEvent(this.table, viewRow, viewRow, column, e.getType()));
				return;
			}
		}
		this.table.clearCache();
		this.table.fireTableDataChanged();
	}

	TableChangeListener(SortedTableModel table, byte marker) {
		this(table);
	}
}
