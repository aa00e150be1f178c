package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to an ItemListener, passing the first changed index as the event
 * id, the selected item and 0 as state change.
 */
final class ItemSelectionAdapter implements ListSelectionListener {


	private ItemListener l;
	private ListScrollPane list;

	ItemSelectionAdapter(ListScrollPane list, ItemListener l) {
		this.list=list;
		this.l=l;
	}
	
	@Override
	public final void valueChanged(ListSelectionEvent e) {
		l.itemStateChanged(new ItemEvent(list,e.getFirstIndex(), list.list.getSelectedValue(), 0));
	}
}
