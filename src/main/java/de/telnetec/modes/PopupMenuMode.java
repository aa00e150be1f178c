/*
 * Opens a context popup at the mouse on the viewport that sent the event. With several elements
 * there is one submenu per element, plus an inspect action unless preferences are restricted. With
 * one element, its menu items are moved straight into the popup, optionally under a title label.
 * On empty canvas the viewport's own menu is used. Two flags record how a menu was first shown,
 * and enter clears both.
 */
package de.telnetec.modes;

import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortBucket;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Shows a popup menu for the elements under the mouse, or the port's own
 * popup menu if there are none.
 */
@Application
@Applet
public class PopupMenuMode extends BaseMode {
    private boolean menuShown = false;

    private boolean leftPressed = false;

    @Override
    public final void mousePressed(MouseEvent e, Vec worldpos,
            ViewPort port) {
        // Once a plain click has set leftPressed, every later press also opens a menu until enter
        // resets the flag.
        if (leftPressed || e.isPopupTrigger()) {
            menuShown = true;
            showObjectMenu(e);
        }
    }

    @Override
    public final void mouseClicked(MouseEvent e, Vec worldpos,
            ViewPort port) {

        if (e.isPopupTrigger()) {
            menuShown = true;
            showObjectMenu(e);
        } else if (!menuShown) {
            leftPressed = true;
            showObjectMenu(e);
        }
    }

    private void showObjectMenu(MouseEvent e) {
        ViewPort source = (ViewPort) e.getSource();
    	int x = e.getX(), y = e.getY();
        PortBucket portBucket = new PortBucket();
        // Fills the bucket with the element ports found at the mouse pixel; its size selects the
        // branch below.
        source.addElementList(portBucket, x, y);

        int numberOfJM = portBucket.size();

        JPopupMenu popup = null;
        if (numberOfJM > 1) {
            // we have found several elements candidates for the
            // popup menu
            popup = new JPopupMenu(Messages.getString("whichObject"));
            for (int i = 0; i < numberOfJM; i++) {
                ElementPort elem = portBucket.get(i);
                JMenu subMenu = new JMenu("aaa");
                // Menus are populated for the mode's own port field, while elements come from the
                // event's source viewport.
                elem.populateMenu(subMenu, port);
                popup.add(subMenu);
            }
            if (!Preferences.isRestricted())
            	ElementPort.addInspectAction(port, popup, portBucket
            					.elements(), source);
        } else if (numberOfJM == 1) {
            // single element in popup menu
            ElementPort elem = portBucket.get(0);
            JMenu submenu = new JMenu();
            popup = new JPopupMenu();
            elem.populateMenu(submenu, port);
            if (Preferences.getBoolean("cinderella.showtitleonpopup")) {
                popup.add(new JLabel(submenu.getName()));
                popup.addSeparator();
            }
            GuiUtils.moveMenuItems(popup, submenu);
        } else {
    	// we are on the canvas only, use the port's own menu
            popup = source.createPopupMenu(port);
        }
        if (popup != null) {
            // The popup is added to the source's window and shown on the event thread at the
            // original mouse coordinates.
            GuiUtils.windowOf(source).add(popup);
            GuiUtils.runOnEventThread(new PopupMenuShower(this, popup,
            			source, x, y));
        }
    }

    @Override
    public final void enter() {
        leftPressed = false;
        menuShown = false;
    }
}
