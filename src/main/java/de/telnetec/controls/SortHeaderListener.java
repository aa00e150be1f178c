/*
 * Cycles the sort order of the clicked column of a SortedTableModel when its table header is
 * clicked.
 */
package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

final class SortHeaderListener extends MouseAdapter {
	private SortedTableModel table;

	private SortHeaderListener(SortedTableModel table) {
		this.table = table;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		TableColumnModel columnModel = header.getColumnModel();
		int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		// The index is -1 when the click falls outside any column, and such clicks are ignored.
		int column = viewColumn == -1 ? -1 : columnModel.getColumn(viewColumn).getModelIndex();
		if (column != -1) {
			int status = this.table.getSortOrder(column);
			// A plain click clears every other sort key, so one column sorts at a time; holding
			// Ctrl keeps them. The old status was read before clearing, so the cycle continues
			// from it.
			if (!e.isControlDown()) {
				this.table.cancelSorting();
			}
			status = status + (e.isShiftDown() ? -1 : 1);
			// Keeps the status in -1..1 with wrap-around. A click adds 1: 1 becomes (2+4)%3-1 =
			// -1, and 0 becomes 1. Shift subtracts 1: -1 becomes (-2+4)%3-1 = 1.
			status = (status + 4) % 3 - 1;
			this.table.setSortKey(column, status);
		}
	}

	SortHeaderListener(SortedTableModel table, byte marker) {
		this(table);
	}
}
