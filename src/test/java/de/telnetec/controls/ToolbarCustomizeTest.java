package de.telnetec.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job: customize toolbars. The chooser lists toolsets by name, the editor's table sorts by its
 * columns.
 */
class ToolbarCustomizeTest {

    @BeforeAll
    static void loadPreferences() {
        Preferences.loadUserProperties("cinderella2");
    }

    @Test
    void theEditorTableSortsByAColumnBothWays() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {
                {Boolean.TRUE, "Move"}, {Boolean.FALSE, "Add a point"}, {Boolean.TRUE, "Circle"}},
                new Object[] {"use", "name"}) {
            @Override
            public Class<?> getColumnClass(final int column) {
                return column == 0 ? Boolean.class : String.class;
            }
        };
        SortedTableModel sorted = new SortedTableModel(model);
        sorted.setComparator(String.class, new StringColumnRenderer(null, (byte) 0));
        sorted.setComparator(Boolean.class, new BooleanColumnRenderer(null, (byte) 0));

        sorted.setSortKey(1, 1);
        assertEquals(List.of("Add a point", "Circle", "Move"), column(sorted, 1));
        sorted.setSortKey(1, -1);
        assertEquals(List.of("Move", "Circle", "Add a point"), column(sorted, 1));

        // Unused tools first, then by name.
        sorted.setSortKey(1, 0);
        sorted.setSortKey(0, 1);
        sorted.setSortKey(1, 1);
        assertEquals(List.of("Add a point", "Circle", "Move"), column(sorted, 1));
        assertEquals(Boolean.FALSE, sorted.getValueAt(0, 0));

        sorted.cancelSorting();
        assertEquals(List.of("Move", "Add a point", "Circle"), column(sorted, 1));
    }

    private static List<Object> column(final SortedTableModel m, final int c) {
        List<Object> values = new ArrayList<Object>();
        for (int r = 0; r < m.getRowCount(); r++) {
            values.add(m.getValueAt(r, c));
        }
        return values;
    }

    @Test
    void theChooserListsEntriesByTheirNamesAndUnnamedOnesLast() {
        List<ListEntry> entries = new ArrayList<ListEntry>();
        entries.add(new TitledListEntry("toolbartest.b"));
        entries.add(new ToolbarItem("user.99999", null));
        entries.add(new TitledListEntry("toolbartest.a"));
        Collections.sort(entries, new ItemComparator(null));
        assertEquals("toolbartest.a", entries.get(0).getLabelText());
        assertEquals("toolbartest.b", entries.get(1).getLabelText());
        assertNull(entries.get(2).getLabelText());
        assertEquals("user.99999", entries.get(2).toString());
    }
}
