package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Check box that switches one line between clipped and unclipped drawing (its line style).
 */
final public class ClippedMenuItem extends JCheckBoxMenuItem implements ItemListener {
	private PGElement elem;
    private Dispatcher pane;

    public ClippedMenuItem(PGElement elem, Dispatcher pane) {
        super(Messages.getString("clipped"));
        this.pane = pane;
        // line style 2 means clipped, 0 normal
        this.setState(elem.appearance.lineStyle == 2);
        // The listener is added after setState, so the initial state fires no itemStateChanged.
        this.addItemListener(this);
        this.elem = elem;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Any other line style the element had is lost once the box is toggled.
        elem.appearance.lineStyle = (e.getStateChange() == ItemEvent.SELECTED ? 2 : 0);
        elem.algorithm.update();
        Application.commandQueue.enqueue(pane);
    }
}
