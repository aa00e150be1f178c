/*
 * Holds the item tree of a radial menu and turns its selections into navigation and actions.
 * Opening clears the history and shows the top level at the given center. Choosing an item with
 * children pushes the current level onto history and shows the children; choosing a leaf runs its
 * action, and any action other than the back listener also marks the menu closed. The back
 * listener pops that history.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Stack;

public class MenuController implements MenuListener {

    private MenuItem2[] items;

    /**
     * Level currently shown; select() indexes into it.
     */
    MenuItem2[] currentItems;

    RadialMenu menu;

    private boolean open;

    /**
     * Levels left behind on descending, popped by BackListener.
     */
    Stack history = new Stack();

    public final MenuAction listener;

    public MenuController() {
        listener = new BackListener(this);
    }

    public final void setItems(MenuItem2[] items) {
        this.items = items;
        menu = new RadialMenu(items);
        menu.addListener(this);
    }

    @Override
    public final void select( int selectedParent, int selectedChild) {
        // -1 means nothing was chosen, which closes the menu.
        if (selectedParent == -1) {
            open = false;
            return;
        }
        if (selectedParent == 0) {
            activate(currentItems[selectedChild]);
        } else {
            // Outside the center ring, only the entry's own slot 0 counts, and only items with
            // children are followed.
            if (selectedChild == 0) {
                if (currentItems[selectedParent].children != null) {
                    activate(currentItems[selectedParent]);
                }
            }
        }
    }

    private void activate(MenuItem2 item) {
        if (item.children != null) {
            history.push(currentItems);
            currentItems = item.children;
            menu.setItems(currentItems);
            return;
        } else {
            // Back entries keep the menu open so the restored level can be used.
            if (item.action != listener) {
                open = false;
            }
            item.action.activate(item);
        }
    }

    public final void paint(ViewPort port, Graphics g, int x, int y) {
        menu.drawMenu(port, g, x, y);
    }

    public final void open(int x, int y) {
        open = true;
        history.clear();
        currentItems = items;
        menu.setItems(currentItems);
        menu.setCenter(x, y);
    }

    public final void handleMouse(MouseEvent e) {
        menu.updateSelection(e);
    }

    public final boolean isOpen() {
        return open;
    }

    /**
     * E.g. phi 0 and r 10 give (10, 0).
     */
    public static Point polarPoint(double phi, int r) {
        return new Point((int)(r * Math.cos(phi)),
                         (int)(r * Math.sin(phi)));
    }

    static Point centeredPoint(int width, int height, double orientation) {
        // Puts the box so its far side faces the orientation; width 20, height 10, orientation 0
        // gives (0, 5), with integer halving.
        return new Point((int)(-Math.cos(orientation) * (width / 2)) + width / 2,
                         (int)(-Math.sin(orientation) * (height / 2)) + height / 2);
    }
}
