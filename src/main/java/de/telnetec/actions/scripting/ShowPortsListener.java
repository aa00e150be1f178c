/*
 * Brings every view port's parent window to the front, in the order the dispatcher's port
 * collection iterates them.
 */
package de.telnetec.actions.scripting;

import de.telnetec.ports.ViewPort;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

final class ShowPortsListener implements ActionListener {
    private final OpenScriptFrame frame;

    ShowPortsListener(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Collection n = frame.dispatcher.ports.windows();
        System.out.println("ports = " + n);
        for (Iterator iter = n.iterator(); iter.hasNext();) {
            ViewPort element = (ViewPort) iter.next();
            // Each toFront call can cover the windows raised before it, so the last port iterated
            // ends up on top.
            element.getParentWindow().toFront();
        }
    }
}
