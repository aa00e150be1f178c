/*
 * Swing table model that shows the project's media items as rows of name and preview icon. It
 * reads the list afresh on every call, so the row count and the cells follow the project's current
 * items. Only the name column is editable, and an edit renames the item in place. Listeners are
 * kept in a plain list and are told of changes only when fireTableChanged is called.
 */
package de.telnetec.ports;

import de.telnetec.controls.Messages;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

final class MediaTableModel implements TableModel {
	private MediaBrowser owner;
	
	private ArrayList<TableModelListener> listeners;

	public MediaTableModel(MediaBrowser browser) {
		this.owner = browser;
		listeners = new ArrayList<TableModelListener>();
	}

	
	public final int getRowCount() {
		return this.owner.project.mediaItems.size();
	}

	public final int getColumnCount() {
		return 2;
	}
	
	public final String getColumnName(int column) {
		if (column == 0) {
			return Messages.getString("mediabrowser.name");
		}
		return Messages.getString("mediabrowser.preview");
	}

	public final Class<?> getColumnClass(int column) {
		if (column == 0) {
			return String.class;
		}
		return Icon.class;
	}

	public final boolean isCellEditable(int row, int column) {
		if (column == 0) {
			return true;
		}
		return false;
	}

	public final Object getValueAt(int row, int column) {
		MediaItem item = this.owner.project.mediaItems.get(row);
		if (column == 0) {
			return item.getName();
		}
		return item.getIcon();
	}

	public final void setValueAt(Object value, int row, int column) {
		// The column is not checked, so any call renames the item at that row.
		this.owner.project.mediaItems.get(row).setName((String) value);
	}

	public final void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	public final void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}

	public final void fireTableChanged() {
		for ( TableModelListener l : listeners) {
			// A TableModelEvent built from the source alone marks all rows as changed. Each
			// listener gets its own event.
			l.tableChanged(new TableModelEvent(this));
		}
	}
}
