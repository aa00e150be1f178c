/*
 * Turns a double click on the list into an action: the clicked row is added to the selection, then
 * every registered ActionListener gets an ActionEvent with command "click".
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListClickHandler extends MouseAdapter {



    private ListScrollPane list;

    ListClickHandler(ListScrollPane list) {
        this.list = list;
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        // Only a count of exactly two fires; a third click in the same burst has count 3 and is
        // ignored.
        if (evt.getClickCount() == 2) {
            // locationToIndex picks the cell nearest the point, so a click below the last row
            // still maps to that row.
            int sel = list.list.locationToIndex(evt.getPoint());
            list.selectIndex(sel);
			for (int i=0;i<list.actionListeners.size();i++) {
				ActionListener l = (ActionListener) list.actionListeners.elementAt(i);
				l.actionPerformed(
					new ActionEvent(
						list.list,
						evt.getID(),
						"click",
						evt.getModifiers()));	
			}
        }
    }
}
