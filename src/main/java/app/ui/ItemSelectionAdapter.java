package app.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to an ItemListener, passing the first changed index as the event
 * id and 0 as state change.
 */
final class ItemSelectionAdapter implements ListSelectionListener {


	private ItemListener l;

	ItemSelectionAdapter(ListScrollPane list, ItemListener l) {
		this.l=l;
	}
	
	@Override
	public final void valueChanged(ListSelectionEvent e) {
		l.itemStateChanged(new ItemEvent((ItemSelectable)e.getSource(),e.getFirstIndex(), e.getSource(), 0));
	}
}
