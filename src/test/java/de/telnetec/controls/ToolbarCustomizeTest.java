/*
 * Checks toolbar customization at several levels: SortedTableModel ordering a plain table model by
 * one or two columns, the ToolbarChooser listing a tool set loaded from a macro file and adding it
 * on a double click, the ToolbarPreview holding tools and moving one on a drop, and ItemComparator
 * ordering chooser entries. The window tests share the class-wide temporary home and the user
 * properties loaded once before them; the test that changes the top toolbar's preference restores
 * it in finally.
 */
package de.telnetec.controls;

import static de.telnetec.MainWindowFixture.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.telnetec.MainWindowFixture;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: customize toolbars. The chooser lists toolsets by name, the editor's table sorts by its
 * columns.
 */
class ToolbarCustomizeTest {

    @TempDir
    static File home;

    @BeforeAll
    static void loadPreferences() {
        Preferences.loadUserProperties("cinderella2");
    }

    @Test
    void theEditorTableSortsByAColumnBothWays() {
        // getColumnClass is overridden because DefaultTableModel reports Object for every column,
        // and the comparators below are registered by column class.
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

        // setSortKey(column, direction): 1 gives ascending and -1 descending order, as the two
        // assertions show.
        sorted.setSortKey(1, 1);
        assertEquals(List.of("Add a point", "Circle", "Move"), column(sorted, 1));
        sorted.setSortKey(1, -1);
        assertEquals(List.of("Move", "Circle", "Add a point"), column(sorted, 1));

        // Unused tools first, then by name.
        sorted.setSortKey(1, 0);
        // FALSE sorts before TRUE, so "Add a point" leads; the two TRUE rows then follow by name,
        // Circle before Move.
        sorted.setSortKey(0, 1);
        sorted.setSortKey(1, 1);
        assertEquals(List.of("Add a point", "Circle", "Move"), column(sorted, 1));
        assertEquals(Boolean.FALSE, sorted.getValueAt(0, 0));

        // Cancelling gives back the wrapped model's own row order.
        sorted.cancelSorting();
        assertEquals(List.of("Move", "Add a point", "Circle"), column(sorted, 1));
    }

    /**
     * Reads one column through the sorted view, row by row, so the list shows the view's order.
     */
    private static List<Object> column(final SortedTableModel m, final int c) {
        List<Object> values = new ArrayList<Object>();
        for (int r = 0; r < m.getRowCount(); r++) {
            values.add(m.getValueAt(r, c));
        }
        return values;
    }

    /**
     * A macro file that carries its own tool set (Script > Load Macros) puts it into the chooser's
     * list under its name; a double click adds it to the top toolbar, which then shows its tools.
     */
    @Test
    void aLoadedToolSetIsListedAndADoubleClickAddsItToTheToolbar() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ApplicationWindow window = MainWindowFixture.start(home);
        Dispatcher document = window.getDispatcher();
        File macros = new File(home, "tools.cdym");
        // One tool set named Circles with two tools, separated by the semicolon inside its quoted
        // string.
        Files.writeString(macros.toPath(), "//Cindy-2.9 build 1901\nkernel.loadToolbar(0,\"Circles\","
                + "\"modes.MultiAdd(algorithms.CircleMP);modes.DefineCompass()\");\n");
        // The answering thread is set up before the action that opens the file dialog; it points
        // the dialog at tools.cdym in the home folder and hides it, so the action goes on with
        // that file.
        Thread chosen = answer(FileDialog.class, d -> {
            ((FileDialog) d).setDirectory(home.getPath());
            ((FileDialog) d).setFile("tools.cdym");
            d.setVisible(false);
        });
        document.modeFactory.getAction("actions.LoadMacros()").execute(window.getViewPort(), false);
        // Waits at most 20 seconds for the answer, then drains the event thread and the command
        // queue so the load is finished.
        chosen.join(20000);
        EventQueue.invokeAndWait(() -> { });
        MainWindowFixture.flush();
        // The key is built from the document's top toolbar; its value is kept in before for the
        // comparison and for restoring in finally.
        String key = "cinderella.toolbar." + document.getToolbar("top");
        String before = Preferences.getProperty(key, "");
        int tools = find(window.getFrame().findToolbar("top")).size();
        try {
            EventQueue.invokeAndWait(() -> {
                ToolbarChooser chooser = new ToolbarChooser(document, "top");
                int index = 0;
                // The loaded set is found by its key loaded.0; if it is missing, the loop runs
                // past the end and get throws.
                while (!"loaded.0".equals(chooser.availableModel.get(index).toString())) {
                    index++;
                }
                // The label gives the set's name and its tool count, 2 here.
                assertEquals("Circles (2 " + Messages.getString("toolbarchooser.items") + ")",
                        ((ListEntry) chooser.availableModel.get(index)).getLabelText());
                Rectangle cell = chooser.availableList.getCellBounds(index, index);
                // A click count of 2 inside the cell, 5 pixels from its corner, handed straight to
                // each mouse listener of the list.
                MouseEvent doubleClick = new MouseEvent(chooser.availableList, MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1);
                for (java.awt.event.MouseListener l : chooser.availableList.getMouseListeners()) {
                    l.mouseClicked(doubleClick);
                }
            });
            // The set's key is appended to the old list: a stored "a;b" would become
            // "a;b;loaded.0".
            assertEquals(before + ";loaded.0", Preferences.getProperty(key, ""));
            // One more button for each of the set's two tools.
            assertEquals(tools + 2, find(window.getFrame().findToolbar("top")).size());
        } finally {
            Preferences.setString(key, before);
        }
    }

    /** The editor's preview shows the tools of the toolset it holds. */
    @Test
    void thePreviewShowsItsTools() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Dispatcher document = MainWindowFixture.start(home).getDispatcher();
        EventQueue.invokeAndWait(() -> {
            ToolbarPreview preview = new ToolbarPreview();
            for (CindyFunction f : document.modeFactory.createFunctions(
                    "modes.MultiAdd(algorithms.CircleMP);modes.DefineCompass()", false)) {
                preview.addFunction(f);
            }
            // Both created functions become tool buttons in the preview's panel.
            assertEquals(2, find((Container) preview.getPanel()).size());
        });
    }

    /**
     * Dropping a tool on a spot of the preview moves it there; the drop is accepted before its
     * data is read and completed after, as the toolkit demands.
     */
    @Test
    void aToolDroppedOnASpotMovesThere() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Dispatcher document = MainWindowFixture.start(home).getDispatcher();
        EventQueue.invokeAndWait(() -> {
            ToolbarPreview preview = new ToolbarPreview();
            for (CindyFunction f : document.modeFactory.createFunctions(
                    "modes.MultiAdd(algorithms.CircleMP);modes.DefineCompass()", false)) {
                preview.addFunction(f);
            }
            // The first tool's signature is kept so it can be recognised at its new place, index
            // 1.
            String circle = ((CindyFunction) preview.functions.get(0)).getSignature();
            Component spot = (Component) preview.dropSpots.get(1);
            Transferable moved = new ToolbarTransferable(preview, (CindyFunction) preview.functions.get(0));
            // state[0] marks the drop accepted, state[1] marks it complete; the overrides throw
            // when the data is read before acceptance or when acceptance comes after completion.
            boolean[] state = new boolean[2];
            // drop is called on the spot's target directly, at point (0, 0), with move as both the
            // drop action and the source's actions.
            spot.getDropTarget().drop(new DropTargetDropEvent(spot.getDropTarget().getDropTargetContext(),
                    new Point(), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
                @Override
                public void acceptDrop(final int action) {
                    if (state[1])
                        throw new InvalidDnDOperationException("invalid acceptDrop()");
                    state[0] = true;
                }

                @Override
                public Transferable getTransferable() {
                    if (!state[0])
                        throw new InvalidDnDOperationException("No drop current");
                    return moved;
                }

                @Override
                public void dropComplete(final boolean success) {
                    state[1] = true;
                }
            });
            assertEquals(circle, ((CindyFunction) preview.functions.get(1)).getSignature());
            assertTrue(state[1]);
        });
    }

    /** The tool buttons in the container. */
    private static List<ActionComponent> find(Container c) {
        // Depth-first: a component that is both an ActionComponent and a Container adds itself and
        // then the ones inside it.
        List<ActionComponent> found = new ArrayList<ActionComponent>();
        for (Component k : c.getComponents()) {
            if (k instanceof ActionComponent)
                found.add((ActionComponent) k);
            if (k instanceof Container)
                found.addAll(find((Container) k));
        }
        return found;
    }

    @Test
    void theChooserListsEntriesByTheirNamesAndUnnamedOnesLast() {
        List<ListEntry> entries = new ArrayList<ListEntry>();
        entries.add(new TitledListEntry("toolbartest.b"));
        // A ToolbarItem built with a null second argument has no label text; sorted among the
        // titled entries, it comes last.
        entries.add(new ToolbarItem("user.99999", null));
        entries.add(new TitledListEntry("toolbartest.a"));
        Collections.sort(entries, new ItemComparator(null));
        assertEquals("toolbartest.a", entries.get(0).getLabelText());
        assertEquals("toolbartest.b", entries.get(1).getLabelText());
        assertNull(entries.get(2).getLabelText());
        assertEquals("user.99999", entries.get(2).toString());
    }
}
