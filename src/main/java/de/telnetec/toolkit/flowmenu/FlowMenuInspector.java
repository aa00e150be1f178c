/*
 * Opens a radial menu of attribute editors for the selected elements at the point where the mouse
 * is pressed. Each press with no open menu rebuilds the attribute index from the selection and
 * fills eight slots from PROPERTY_GROUPS, using a blank entry, a direct editor item, or a submenu
 * depending on how many attributes of a group have values. Moves and drags then go to the menu,
 * and the overlay painter is removed once the menu closes. isTransient reports false once after
 * the menu has closed and drops it, so the next press starts fresh.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.Messages;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeIndex;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

@Application
public class FlowMenuInspector extends BaseMode {

    static final Logger logger = Logger.getLogger("de.telnetec.toolkit.flowmenu.FlowMenuInspector");

    MenuController menu;

    DecimalFormat decimalFormat = new DecimalFormat("0.##");

    AttributeIndex attributes;

    /**
     * Paints the open menu at the recorded press point.
     */
    private InspectorOverlay overlay = new InspectorOverlay(this, (byte) 0);

    public FlowMenuInspector() {
    }

    @Override
    public final void mouseClicked(MouseEvent e, Vec p, ViewPort port) {
        if (menu != null && !menu.isOpen()) {
            port.removePainter(overlay);
            port.repaint();
        }
    }
    
    @Override
    public final void mousePressed(MouseEvent e, Vec p, ViewPort port) {
        // While a menu is open, presses go to mouseMoved handling instead of opening a new menu.
        if (menu == null || !menu.isOpen()) {
            menu = new MenuController();

            ArrayList<PGElement> select = this.port.construction.getSelectedElements();
            attributes = new AttributeIndex();
            for (PGElement elem : select) {
                attributes.addAll(elem);
            }
            
            // Slot 0 holds the title and slots 1 to 8 mirror the eight entries of PROPERTY_GROUPS.
            final MenuItem2[] items = new MenuItem2[9];
            items[0] = new MenuItem2(Messages.getString("flowmenu.inspector.name"));
            for (int i = 0; i < 8; ++i) {
                Attribute[] cluster = PROPERTY_GROUPS[i];
                if (cluster == null) {
                    // Blank entries carry the controller's back listener, so choosing one steps
                    // back a level.
                    items[i+1] = new MenuItem2("", menu.listener);
                    continue;
                }
                int hasValues = 0;
                for (Attribute a : cluster) {
                    if (a != null && attributes.hasValues(a)) {
                        ++hasValues;
                    }
                }
                if (hasValues == 0) {
                    items[i+1] = new MenuItem2("", menu.listener);
                } else if (hasValues == 1) {
                    Attribute a = null;
                    for (Attribute ia : cluster) {
                        if (ia != null && attributes.hasValues(ia)) {
                            a = ia;
                        }
                    }
                    items[i+1] = itemFor(a);
                } else {
                    // Entry 0 is the submenu title and entry j+1 matches cluster entry j, so empty
                    // or null attributes keep their position as blanks.
                    MenuItem2[] subitems = new MenuItem2[cluster.length + 1];
                    // GROUP_KEYS is read only here, for groups with at least two attributes with
                    // values, which the single-entry groups cannot reach.
                    String title = Messages.getString("flowmenu.inspector."+GROUP_KEYS[i]);
                    subitems[0] = new MenuItem2(title);
                    for (int j = 0; j < cluster.length; j++) {
                        if (cluster[j] != null && attributes.hasValues(cluster[j])) {
                            subitems[j+1] = itemFor(cluster[j]);
                        } else {
                            subitems[j+1] = new MenuItem2("", menu.listener);
                        }
                    }
                    items[i+1] = new MenuItem2(
                            title,
                            subitems);
                }
            }
            menu.setItems(items);
            overlay.mouseX = e.getX();
            overlay.mouseY = e.getY();
            port.addPainter(overlay);
            menu.open(e.getX(), e.getY());
            port.repaint();
        }
    }

    private PropertyCollector propertyCollector = new PropertyCollector(this, (byte) 0);

    private MenuItem2 itemFor(Attribute p) {
        // The collector's items array is read right after collect; a null array means no editor
        // item, and index 0 is left for the title.
        propertyCollector.collect(p);
        if (propertyCollector.items == null) {
            return new MenuItem2("", menu.listener);
        } else {
            String title = Messages.getString("inspector."+AttributeNames.getAttributeName(p));
            propertyCollector.items[0] = new MenuItem2(title);
            return new MenuItem2(title, propertyCollector.items);
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e, Vec p, ViewPort port) {
        if (menu != null && menu.isOpen()) {
            menu.handleMouse(e);
            if (!menu.isOpen()) {
                port.removePainter(overlay);
            }
            port.repaint();
        } else {
            return;
        }
    }

    @Override
    public final void mouseDragged(MouseEvent e, Vec p, ViewPort port) {
        mouseMoved(e, p, port);
    }

    @Override
    public final boolean isFreeform() {
        return true;
    }

    @Override
    public final boolean isTransient() {
        // With no menu built yet the mode stays transient; after the menu has closed, one call
        // returns false and clears it.
        if (menu == null) return true;
        if (!menu.isOpen()) {
            menu = null;
            return false;
        }
        return true;
    }



    /**
     * Eight slots in menu order; a null group shows a blank slot and null entries inside a group
     * become blank subitems.
     */
    private static final Attribute[][] PROPERTY_GROUPS = new Attribute[][] {
        { Attribute.pointStyle, Attribute.SIZE },
        { Attribute.lineStyle },
        { PGFlat.labelOption, PGFlat.gridOption, PGFlat.fixedOption, null },
        { Attribute.textStyle },
        { PGLine.dashOption },
        null,
        { PGFlat.ratioOption, PGFlat.sizeOption, PGFlat.sizeValueOption, PGFlat.widthOption },
        { PGLine.clipOption, PGLine.offsetOption, PGLine.fillOption }
    };

    /**
     * Keys for the submenu titles, matched to PROPERTY_GROUPS by index.
     */
    private static final String[] GROUP_KEYS = new String[] {
        "size",
        null,
        "switches",
        null,
        null,
        null,
        "tracing",
        "linespecials"
    };
}
