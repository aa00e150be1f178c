/*
 * Popup menu offering three visibility levels for one geometric element. Choosing an item sets the
 * element's fill opacity to 9, 5 or 0, updates its algorithm, records an undoable
 * SetAttributeCommand holding the previous visibility in the session history and queues the
 * session for processing.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.SetAttributeCommand;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.Dispatcher;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public final class VisibilityMenu extends PopupMenu implements ActionListener {

    private PGElement element;
    private static final Logger log = Logger.getLogger("de.telnetec.controls.VisibilityMenu");
    private Dispatcher session;
    
    public VisibilityMenu(PGElement elem, Dispatcher disp) {
	super(Messages.getString("visibility"));
	session = disp;
	MenuItem item = new MenuItem(Messages.getString("visibility9"));
	item.setActionCommand("full");
	item.addActionListener(this);
	add(item);
	item = new MenuItem(Messages.getString("visibility5"));
	item.setActionCommand("half");
	item.addActionListener(this);
	add(item);
	item = new MenuItem(Messages.getString("visibility0"));
	item.setActionCommand("none");
	item.addActionListener(this);
	add(item);
	element = elem;
    }

    /**
     * The old value is read before the opacity changes so the command can restore it; if the
     * element lacks the visibility attribute, nothing is changed or recorded.
     */
    public final void actionPerformed(ActionEvent ev) {
	String com = ev.getActionCommand();
	Object old;
	try {
	    old = element.getAttributeValue(Attribute.VISIBILITY);
	} catch (UnsupportedAttributeException exc) {
	    log.error("Programming Error", exc);
	    return;
	}

	if (com.equals("full")) {
	    element.appearance.setFillOpacity(9);
	}
	if (com.equals("half")) {
	    element.appearance.setFillOpacity(5);
	}
	if (com.equals("none")) {
	    element.appearance.setFillOpacity(0);
	}
	// A command matching none of the three still updates and commits, recording an unchanged
	// value.
	element.algorithm.update();
	ArrayList m = new ArrayList(1);
	m.add(element);
	SetAttributeCommand setcom = new SetAttributeCommand(m, old, Attribute.VISIBILITY);
	session.history.commit(setcom);
	Application.commandQueue.enqueue(session);
    }
}
