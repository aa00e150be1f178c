/*
 * A menu checkbox shows whether one element is selected and, when the user toggles it, queues a
 * job that applies the new state and then queues the dispatcher.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

public final class ElementCheckBoxMenuItem extends JCheckBoxMenuItem implements ItemListener {
    private PGElement element;

    public ElementCheckBoxMenuItem(PGElement pelem, Dispatcher dispatcher) {
        super(Messages.getString("selected"));
        this.listener = dispatcher;
        // The initial state is set before this item registers as its own listener, so showing the
        // current selection does not queue a toggle.
        this.setState(pelem.isSelected());
        this.addItemListener(this);
        this.element = pelem;
    }

    @Override
    public final void itemStateChanged(ItemEvent it) {
        boolean set = it.getStateChange() == ItemEvent.SELECTED;
        ToggleElementAction ta = new ToggleElementAction(this, this.element, set);
        Application.commandQueue.enqueue(ta);
        // The dispatcher is queued right after the toggle job, so it comes after it in queue
        // order.
        Application.commandQueue.enqueue(this.listener);

    }

    de.telnetec.ports.Dispatcher listener;
}
