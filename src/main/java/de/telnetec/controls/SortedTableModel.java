/*
 * Presents the rows of a wrapped table model in an order set by a list of per-column sort keys,
 * without changing the wrapped model. View row i maps to a model row through a lazily built array
 * of SortedRow objects, which is sorted only when keys exist. Its inverse, modelToView, is built
 * on demand from that array. Changing keys or the model calls clearCache, which drops both arrays
 * so the next read rebuilds them. The header listener and the renderer wrapper hang on an optional
 * JTableHeader.
 */
package de.telnetec.controls;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.telnetec.toolkit.ObjectComparator;

import javax.swing.Icon;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class SortedTableModel extends AbstractTableModel {
    protected TableModel model;
    /**
     * Shared sentinel with column -1 and order 0. findSortKey returns it for unsorted columns, so
     * callers can test by identity and getSortOrder yields 0.
     */
    private static SortKey noSortKey = new SortKey(-1, 0);
    private static Comparator comparableComparator = new ComparableComparator();
    private static Comparator defaultComparator = new ObjectComparator();


    public SortedTableModel() {
        // The listeners are created once per instance, so setModel and setTableHeader can later
        // remove the same objects they added.
        headerMouseListener = new SortHeaderListener(this, (byte) 0);
        modelListener = new TableChangeListener(this, (byte) 0);
    }

    public SortedTableModel(TableModel model) {
        this();
        this.setModel(model);
    }

    /**
     * The old model is detached before the swap so it stops notifying this model. Cached rows are
     * dropped because their indices belong to the old model.
     */
    private void setModel(TableModel model) {
        if (this.model != null) {
            this.model.removeTableModelListener(modelListener);
        }
        this.model = model;
        if (this.model != null) {
            this.model.addTableModelListener(modelListener);
        }
        clearCache();
        fireTableStructureChanged();
    }

    final void clearCache() {
        sortedRows = null;
        modelToView = null;
    }

    /**
     * On detach the old header gets back the delegate its HeaderRenderer wraps. On attach the
     * header's current default renderer is wrapped.
     */
    public final void setTableHeader(JTableHeader th) {
        if (this.tableHeader != null) {
            this.tableHeader.removeMouseListener(headerMouseListener);
            TableCellRenderer tableCellRenderer = this.tableHeader.getDefaultRenderer();
            if (tableCellRenderer instanceof HeaderRenderer) {
                this.tableHeader.setDefaultRenderer(((HeaderRenderer) tableCellRenderer).delegate);
            }
        }
        this.tableHeader = th;
        if (this.tableHeader != null) {
            this.tableHeader.addMouseListener(headerMouseListener);
            this.tableHeader.setDefaultRenderer(new HeaderRenderer(this, this.tableHeader.getDefaultRenderer()));
        }
    }

    public final boolean isSorted() {
        return !sortKeys.isEmpty();
    }

    private SortKey findSortKey(int column) {
        for (int i = 0; i < sortKeys.size(); i++) {
            SortKey key = (SortKey) sortKeys.get(i);
            if (key.column == column) {
                return key;
            }
        }
        return noSortKey;
    }

    public final int getSortOrder(int column) {
        return findSortKey(column).order;
    }

    final void refresh() {
        clearCache();
        fireTableDataChanged();
        if (tableHeader != null) {
            tableHeader.repaint();
        }
    }


    /**
     * Any existing key for the column is removed first, so each column has at most one key. A
     * nonzero order re-adds it at the end of the list, and order 0 removes it. With keys [col 2,
     * col 5], setSortKey(2, -1) gives [col 5, col 2 descending].
     */
    public final void setSortKey(int column, int order) {
        SortKey key = findSortKey(column);
        if (key != noSortKey) {
            sortKeys.remove(key);
        }
        if (order != 0) {
            sortKeys.add(new SortKey(column, order));
        }
        this.refresh();

    }

    /**
     * Returns null for unsorted columns. The icon gets a descending flag when order is -1, plus
     * the key's index in sortKeys.
     */
    protected final Icon createSortIcon(int column, int priority) {
        SortKey key = findSortKey(column);
        if (key == noSortKey) {
            return null;
        }
        return new SortIcon(key.order == -1, priority, sortKeys.indexOf(key));
    }

    private MouseListener headerMouseListener;
    private TableModelListener modelListener;
    private Map comparators = new HashMap();
    List sortKeys = new ArrayList();
    /**
     * Comparators are keyed by the exact column class. getColumnComparator falls back to the
     * Comparable comparator and then to ObjectComparator.
     */
    public final void setComparator(Class columntype, Comparator comparator) {
        comparators.put(columntype, comparator);
    }

    protected final Comparator getColumnComparator(int column) {
        Class type = model.getColumnClass(column);
        Comparator comparator = (Comparator) comparators.get(type);
        if (comparator != null) {
            return comparator;
        }
        if (Comparable.class.isAssignableFrom(type)) {
            return comparableComparator;
        }
        return defaultComparator;
    }

    private SortedRow[] sortedRows;
    int[] modelToView;

    /**
     * One SortedRow is made per model row, in model order. Without keys the view order equals the
     * model order. The array stays cached until clearCache.
     */
    final SortedRow[] getSortedRows() {
        if (sortedRows == null) {
            int rc = model.getRowCount();
            sortedRows = new SortedRow[rc];
            for (int i = 0; i < rc; i++) {
                sortedRows[i] = new SortedRow(this, i);
            }
            if (isSorted()) {
                Arrays.sort(sortedRows);
            }
        }
        return sortedRows;
    }

    /**
     * i is a view row index.
     */
    final int getModelRow(int i) {
        return getSortedRows()[i].modelRow;
    }

    private JTableHeader tableHeader;



    @Override
    public final int getRowCount() {
        if (model == null) {
            return 0;
        }
        return model.getRowCount();
    }

    @Override
    public final int getColumnCount() {
        if (model == null) {
            return 0;
        }
        return model.getColumnCount();
    }

    @Override
    public final String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public final Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    /**
     * Only the row is translated from view to model; column indices pass through unchanged.
     */
    @Override
    public final boolean isCellEditable(int row, int column) {
        return model.isCellEditable(getModelRow(row), column);
    }

    @Override
    public final Object getValueAt(int row, int column) {
        return model.getValueAt(getModelRow(row), column);
    }

    @Override
    public final void setValueAt(Object aValue, int row, int column) {
        model.setValueAt(aValue, getModelRow(row), column);
    }

    final void cancelSorting() {
        sortKeys.clear();
        refresh();
    }

    // maps each model row index to its position in the sorted view
    final int[] getModelToView() {
        // Inverts the row mapping. If the sorted view holds model rows [2, 0, 1], the result is
        // [1, 2, 0].
        if (modelToView == null) {
            int n = getSortedRows().length;
            modelToView = new int[n];
            for (int i = 0; i < n; i++) {
                modelToView[getModelRow(i)] = i;
            }
        }
        return modelToView;
    }


}
