/*
 * Supplies the table for choosing toolbar entries. Each row is one function from the currently
 * visible list: column 0 is a checkbox that shows and edits membership in the preview toolbar, and
 * the other columns show the function, its menu name and its item name. The constructor builds two
 * filtered lists once, and setFilter switches which list backs the rows. Because listeners are
 * kept here, setValueAt and setFilter notify them by hand.
 */
package de.telnetec.controls;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public final class ToolbarChooserModel implements TableModel {
	private ArrayList allFunctions, usedFunctions, visible, matchingFunctions;
	private ToolbarPreview toolbar;
	private LinkedList listeners = new LinkedList();

	public ToolbarChooserModel(ArrayList allFunctions,
			ToolbarPreview toolbar) {
		// The result is not used, but an empty list throws here before any field is set.
		Object first = allFunctions.get(0);
		this.allFunctions = allFunctions;
		this.toolbar = toolbar;

		usedFunctions = new ArrayList();
		matchingFunctions = new ArrayList();

		// Each entry must be the function type. Entries with an icon go into usedFunctions,
		// entries whose port reports a macro function go into matchingFunctions, and one entry may
		// land in both.
		for (Iterator it = allFunctions.iterator(); it.hasNext();) {
			CindyFunction act = (CindyFunction) it.next();
			if (act.hasIcon())
				usedFunctions.add(act);
			if (act.port.isMacroFunction(act))
				matchingFunctions.add(act);
		}
		// The caller's list itself backs the unfiltered view, so later changes to it show up in
		// the table.
		visible = allFunctions;
	}

	public final int getRowCount() {
		return visible.size();
	}

	public final int getColumnCount() {
		return 4;
	}

	public final String getColumnName(int col) {
		switch (col) {
			case 0:
				return Messages.getString("toolbarchooser.column.use");
			case 1:
				return Messages.getString("toolbarchooser.column.button");
			case 2:
				return Messages.getString("toolbarchooser.column.group");
			case 3:
				return Messages.getString("toolbarchooser.column.modename");
			default:
				return null;
		}
	}

	public final Class getColumnClass(int col) {
		switch (col) {
			case 0:
				return Boolean.class;
			case 1:
				return CindyFunction.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			default:
				return null;
		}
	}

	/**
	 * Only the checkbox column can be edited, so setValueAt only ever receives column 0 values.
	 */
	public final boolean isCellEditable(int row, int col) {
		return col == 0 ? true : false;
	}

	public final Object getValueAt(int row, int col) {
		CindyFunction act = (CindyFunction) visible.get(row);
		switch (col) {
			case 0:
				return toolbar.contains(act);
			case 1:
				return act;
			case 2:
				return act.getMenuName();
			case 3:
				return act.getItemName();
			default:
				return null;
		}
	}

	/**
	 * The value must be a Boolean: true adds the row's function to the toolbar and false removes
	 * it. The listeners are then told that this one row changed.
	 */
	public final void setValueAt(Object value, int row, int col) {
		CindyFunction act = (CindyFunction) visible.get(row);
		if (((Boolean) value).booleanValue())
			toolbar.addFunction(act);
		else
			toolbar.removeFunction(act);
		TableModelEvent e = new TableModelEvent(this, row);
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			TableModelListener listener = (TableModelListener) it.next();
			listener.tableChanged(e);
		}
	}

	public final void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	public final void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns the preferred pixel width per column; getMaxSize and getSmallSize follow the same
	 * scheme. For column 3 these give 100, 1000 and 200, and an unknown column gives 0.
	 */
	public static int getSize(int col) {
		switch (col) {
			case 0:
				return 27;
			case 1:
				return 35;
			case 2:
				return 50;
			case 3:
				return 100;
			default:
				return 0;
		}
	}

	public static int getMaxSize(int col) {
		switch (col) {
			case 0:
				return 27;
			case 1:
				return 35;
			case 2:
				return 500;
			case 3:
				return 1000;
			default:
				return 0;
		}
	}

	public static int getSmallSize(int col) {
		switch (col) {
			case 0:
				return 27;
			case 1:
				return 35;
			case 2:
				return 50;
			case 3:
				return 200;
			default:
				return 0;
		}
	}

	/**
	 * Rebuilds the toolbar from the array in order, skipping null slots. No table event is fired,
	 * so visible checkboxes refresh only on the next repaint or event.
	 */
	public final void setFunctions(CindyFunction[] functions) {
		this.toolbar.clear();
		for (int i = 0; i < functions.length; i++)
			if (functions[i] != null)
				toolbar.addFunction(functions[i]);
	}

	/**
	 * Choices are matched by identity. An unknown choice keeps the current list but still fires a
	 * full table-changed event to every listener.
	 */
	public final void setFilter(Object choice) {
		if (choice == ToolbarEditor.CHOICE_ONE)
			visible = allFunctions;
		if (choice == ToolbarEditor.CHOICE_TWO)
			visible = usedFunctions;
		if (choice == ToolbarEditor.CHOICE_THREE)
			visible = matchingFunctions;
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			TableModelListener listener = (TableModelListener) it.next();
			listener.tableChanged(new TableModelEvent(this));
		}
	}
}
