/*
 * Scrollable string list used through the toolkit's list interface: items are appended to a
 * DefaultListModel shown by a JList, item listeners are attached as adapters on the list's
 * selection, and ListClickHandler turns double clicks into action events for actionListeners. The
 * list and actionListeners are package-visible so that handler can reach them.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public final class ListScrollPane extends JScrollPane
    implements de.telnetec.toolkit.ListComponent, ItemSelectable  {

     JList list;
    /**
     * Maps each ItemListener to the adapter created for it, so removeItemListener can find and
     * detach the matching selection listener.
     */
    private HashMap listeners = new HashMap();
    Vector actionListeners = new Vector();
    private DefaultListModel model = new DefaultListModel();

    public ListScrollPane(int rows, boolean doubleClick) {
        super();
        list = new JList(model);
        // The flag only picks the selection mode: true allows several ranges, false one row at a
        // time.
        list.setSelectionMode(doubleClick
                ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                :ListSelectionModel.SINGLE_SELECTION);
        setViewportView(list);
        // Minimum height is 15 pixels per row; 10 rows give 200 by 150.
        setMinimumSize(new Dimension(200, rows * 15));
        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        ListClickHandler listClickHandler=new ListClickHandler(this);
        list.addMouseListener(listClickHandler);
    }
    
    @Override
    public final void addItem(String item) {
        // Appending at the current size keeps items in the order they were added.
        model.add(model.getSize(), item);
    }

    @Override
    public final void addItemListener(ItemListener l) {
        ItemSelectionAdapter ila=new ItemSelectionAdapter(this,l);
        list.addListSelectionListener(ila);
        listeners.put(l, ila);
    }

    @Override
    public final void removeItemListener(ItemListener l) {
        list.removeListSelectionListener((ItemSelectionAdapter) listeners.remove(l));
    }

    @Override
    public final Object[] getSelectedObjects() {
        // Values come in ascending index order, not the order in which they were selected.
        return list.getSelectedValuesList().toArray();
    }
    

    /**
     * Liefert die ausgewählten Indizes der Liste.
     */
    @Override
    public final int[] getSelectedIndices() {
        return list.getSelectedIndices();
    }


    @Override
    public final void selectIndex(int ii) {
        // In multiple mode this adds to the current selection; in single mode the new row replaces
        // the old one.
        list.getSelectionModel().addSelectionInterval(ii, ii);
    }


    public final void setClientProperty(String key, String value) {
        list.putClientProperty(key, value);
    }


    @Override
    public final void setEnabled(boolean b) {
        super.setEnabled(b);
        // The inner JList is disabled too, since disabling the scroll pane alone does not reach
        // the list.
        list.setEnabled(b);
    }
}
