/*
 * Drives a MenuController through open and select calls on nested MenuItem2 arrays, with a
 * MenuAction that records the label of each leaf it runs. A PropertyCollector is then given
 * attributes of several kinds, and the test checks the items array it builds for the ring.
 */
package de.telnetec.toolkit.flowmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.inspector.ReadOnlyTextAttribute;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job: the radial flow menu. Choosing a submenu opens it, choosing a leaf runs its action and
 * closes the menu; the inspector's ring offers the choices of an attribute.
 */
class FlowMenuTest {

    @Test
    void submenusOpenAndLeavesRunTheirActionAndCloseTheMenu() {
        MenuController controller = new MenuController();
        List<String> done = new ArrayList<String>();
        // Appending the label lets the test see which leaves ran, and in what order.
        MenuAction record = item -> done.add(item.getLabel());
        MenuItem2[] sub = {new MenuItem2("Lines"), new MenuItem2("segment", record)};
        MenuItem2[] top = {new MenuItem2("Modes"), new MenuItem2("point", record),
                new MenuItem2("Lines", sub), new MenuItem2("", controller.listener)};
        controller.setItems(top);
        controller.open(100, 100);
        assertTrue(controller.isOpen());

        // Back items do nothing and leave the menu open.
        controller.select(0, 3);
        assertTrue(controller.isOpen());
        assertTrue(done.isEmpty());

        // The assertSame shows that opening a submenu makes the very sub array the current items,
        // not a copy.
        controller.select(2, 0);
        assertSame(sub, controller.currentItems);
        controller.select(0, 1);
        // Exactly one leaf ran, and running it closed the menu.
        assertEquals(List.of("segment"), done);
        assertFalse(controller.isOpen());

        // Reopening starts again at the top level.
        controller.open(0, 0);
        // Opening resets to the top array even though the sub array was current when the menu
        // closed.
        assertSame(top, controller.currentItems);
        // A first argument of -1 closes the menu here.
        controller.select(-1, 0);
        assertFalse(controller.isOpen());
    }

    @Test
    void theInspectorRingOffersTheChoicesOfAnAttribute() throws InspectorException {
        PropertyCollector collector = new PropertyCollector(null, (byte) 0);

        // Nine items come back; slot 0 stays null, and the labels run from 0 at slot 1 to 16 at
        // slot 8.
        collector.collect(new IntRangeAttribute(1, 11, 0, 12, 0, 16, true));
        assertEquals(9, collector.items.length);
        assertNull(collector.items[0]);
        assertEquals("0", collector.items[1].getLabel());
        assertEquals("16", collector.items[8].getLabel());

        // Each collect replaces the items array; this attribute yields four items, with 2 in slot
        // 2.
        collector.collect(new IntRangeAttribute(2, 18, 2, 100, 1, 3));
        assertEquals(4, collector.items.length);
        assertEquals("2", collector.items[2].getLabel());

        collector.collect(new BooleanAttribute(2, 17, 1, 7, true));
        assertEquals(3, collector.items.length);

        // A read-only text attribute leaves items null, so it offers no ring.
        collector.collect(new ReadOnlyTextAttribute(0, 0, 1, 107));
        assertNull(collector.items);
    }
}
