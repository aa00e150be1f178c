package de.telnetec.inspector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import app.ui.CheckBox;

import de.telnetec.Application;
import de.telnetec.MainWindowFixture;
import de.telnetec.SampleConstruction;
import de.telnetec.api.Main;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: select elements and edit their attributes in the inspector; the values reach the elements.
 */
class InspectorEditTest {

    @BeforeAll
    static void start() {
        // As the program's start (Cindy.main) does before a kernel is made.
        Preferences.headless = true;
        Preferences.loadUserProperties("cinderella2");
        Application.launch();
    }

    /** An element with a colour, a size, a caption and a trace flag, switched on by id. */
    static final class Element implements Inspectable2 {
        int color;
        int size;
        String caption = "";
        boolean trace;

        Element(final int color, final int size) {
            this.color = color;
            this.size = size;
        }

        @Override
        public Vector<Attribute> getAttributes() {
            Vector<Attribute> v = new Vector<Attribute>();
            v.add(Attribute.COLOR);
            v.add(Attribute.SIZE);
            v.add(Attribute.CAPTION);
            v.add(Attribute.TRACE);
            return v;
        }

        @Override
        public void setAttribute(final StringPGPair key, final StringPGPair value) {
            InspectableAttributes.loadAttribute(this, key, value);
        }

        @Override
        public void setAttributeValue(final Attribute a, final AttributeValue v)
                throws InspectorException {
            if (a.getId() == Attribute.COLOR.getId()) {
                color = v.asInt();
            } else if (a.getId() == Attribute.SIZE.getId()) {
                size = v.asInt();
            } else if (a.getId() == Attribute.CAPTION.getId()) {
                caption = v.asString();
            } else if (a.getId() == Attribute.TRACE.getId()) {
                trace = v.asBoolean();
            } else {
                throw new UnsupportedAttributeException(this, a, v);
            }
        }

        @Override
        public Object getAttributeValue(final Attribute a) {
            if (a.getId() == Attribute.COLOR.getId()) {
                return color;
            }
            if (a.getId() == Attribute.SIZE.getId()) {
                return size;
            }
            if (a.getId() == Attribute.CAPTION.getId()) {
                return caption;
            }
            if (a.getId() == Attribute.TRACE.getId()) {
                return trace;
            }
            throw new UnsupportedAttributeException(this, a, null);
        }

        @Override
        public Inspectable2[] getChildren() {
            return NO_CHILDREN;
        }

        @Override
        public void unregisterListener(final GeometryListener listener) {
        }

        @Override
        public void registerListener(final GeometryListener listener) {
        }

        @Override
        public void setAttributeString(final String key, final String value) {
            InspectableAttributes.loadAttributeText(this, key, value);
        }
    }

    @Test
    void changedValuesReachEverySelectedElement() {
        Element a = new Element(1, 5);
        Element b = new Element(2, 5);
        AttributeIndex index = new AttributeIndex();
        index.addAll(a);
        index.addAll(b);

        // Both have size 5; the colours differ, so the inspector shows no common colour.
        assertEquals(5, index.getValue(Attribute.SIZE));
        assertNull(index.getValue(Attribute.COLOR));

        index.setValue(Attribute.COLOR, Attribute.COLOR.wrap(7), true, null, null);
        index.setValue(Attribute.SIZE, new IntValue(9), true, null, null);
        index.setValue(Attribute.CAPTION, new StringAttribute("A"), true, null, null);

        assertEquals(7, a.color);
        assertEquals(7, b.color);
        assertEquals(9, b.size);
        assertEquals("A", a.caption);
        assertEquals(7, index.getValue(Attribute.COLOR));
    }

    @Test
    void aCheckBoxOfTheInspectorSwitchesTheTrace() {
        Element a = new Element(1, 5);
        AttributeIndex index = new AttributeIndex();
        index.addAll(a);
        // The inspector hands the document's dispatcher on with each change (UpdateJob).
        Dispatcher document = Main.getApi(Main.startKernel()).getKernel();
        CheckBox box = new CheckBox("trace");
        box.addListener((value, preview, old) -> index.setValue(Attribute.TRACE, value, preview,
                old, document));

        box.doClick();
        assertTrue(a.trace);
        // A value shown by the inspector itself is not sent back.
        box.setValue(Boolean.FALSE);
        assertTrue(a.trace);
        box.doClick();
        assertTrue(a.trace);
        box.doClick();
        assertFalse(a.trace);
        // Each change went into the document's history.
        assertTrue(document.history.undo());
        assertTrue(a.trace);
    }

    @Test
    void attributesAreListedByGroupAndOrderAndOnlyWhileSomeElementHasThem() {
        Element a = new Element(1, 5);
        AttributeIndex index = new AttributeIndex();
        List<Attribute> added = new ArrayList<Attribute>();
        List<Attribute> lost = new ArrayList<Attribute>();
        index.addListener(new IndexListener() {
            @Override
            public void attributeAdded(final Attribute attribute) {
                added.add(attribute);
            }

            @Override
            public void attributeLost(final Attribute attribute) {
                lost.add(attribute);
            }
        });
        index.addAll(a);
        assertEquals(4, added.size());

        List<Attribute> shown = new ArrayList<Attribute>();
        for (Iterator it = index.iterator(); it.hasNext();) {
            shown.add((Attribute) it.next());
        }
        for (int i = 1; i < shown.size(); i++) {
            Attribute p = shown.get(i - 1);
            Attribute q = shown.get(i);
            assertTrue(p.groupIndex() < q.groupIndex()
                    || p.groupIndex() == q.groupIndex() && p.getOrder() <= q.getOrder());
        }

        index.remove(Attribute.SIZE, a);
        assertEquals(List.of(Attribute.SIZE), lost);
        assertEquals(shown.size() - 1, countShown(index));
    }

    private static int countShown(final AttributeIndex index) {
        int n = 0;
        for (Iterator it = index.iterator(); it.hasNext(); it.next()) {
            n++;
        }
        return n;
    }

    @Test
    void aValueTheElementRejectsIsLeftOut() {
        Element a = new Element(1, 5);
        AttributeIndex index = new AttributeIndex();
        index.addAll(a);
        // "x" is no number: the element keeps its size.
        index.setValue(Attribute.SIZE, new StringAttribute("x"), true, null, null);
        assertEquals(5, a.size);
    }

    /** The default appearance of new elements, shown in the program's tab, fits its controls. */
    @Test
    void theDefaultAppearanceShowsInItsControls() throws Exception {
        Defaults defaults = new Defaults(null);
        ControlBuilder builder = new ControlBuilder();
        int shown = 0;
        for (Attribute a : defaults.getAttributes()) {
            if (a instanceof IndexedColorAttribute) {
                continue; // its control takes the palette of the active window
            }
            Object value;
            try {
                value = defaults.getAttributeValue(a);
            } catch (UnsupportedAttributeException e) {
                continue;
            }
            a.accept(builder, "x");
            builder.getComponent().setValue(value);
            shown++;
        }
        assertTrue(shown > 15);
    }

    /**
     * The names under which files, pages and the inspector keep an attribute reach the same
     * value as the script's names of the element (getAttributeIndex): opacities, trace length,
     * the size of a point and the width of a line and of a circle.
     */
    @Test
    void savedNamesAgreeWithTheScriptNames() {
        Dispatcher d = new Dispatcher();
        assertEquals(1, ExerciseFiles.loadConstruction(d, SampleConstruction.TWO_POINTS_AND_A_LINE
                + "(\"c\"):=CircleMP(\"A\",\"B\");\n"));
        String[][] checks = { {"A", "alpha", "alpha", "0.25"}, {"c", "fillalpha", "fillalpha", "0.5"},
            {"A", "tracelength", "tracelength", "40"}, {"A", "size", "size", "7"},
            {"a", "size", "linesize", "6"}, {"c", "size", "linesize", "4"}};
        for (String[] check : checks) {
            PGElement e = d.construction.getElement(check[0]);
            e.setAttributeString(check[2], check[3]);
            assertEquals(Double.parseDouble(check[3]),
                    ((Complex) e.getAttribute(e.getAttributeIndex(check[1]))).re, 1e-6,
                    check[0] + "." + check[1]);
        }
    }

    /**
     * Started as the program starts: a point made with the tool and selected, the inspector
     * opened on its appearance; the window fits its rows, and a click on the size slider
     * draws the point bigger.
     */
    @Test
    void theInspectorOfTheRunningProgramResizesTheDrawnPoint(@TempDir final File home)
            throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Preferences.headless = false;
        try {
            ApplicationWindow window = startWithASelectedPoint(home);
            Dispatcher document = window.getDispatcher();
            ViewPort view = window.getViewPort();
            PGPoint point = (PGPoint) document.construction.getSelectedElements().get(0);
            int before = countColoured(view.renderImage(1.0), 16);

            Inspector.scheduleShow(Application.getInstance(), 2);
            for (int i = 0; i < 2; i++) {
                EventQueue.invokeAndWait(() -> { });
                MainWindowFixture.flush();
            }
            Component slider = (Component) AbstractInspector.valueComponents.get(Attribute.POINT_SIZE);
            Window inspector = javax.swing.SwingUtilities.getWindowAncestor(slider);
            assertTrue(inspector.getWidth() > 150 && inspector.getHeight() > 150);
            EventQueue.invokeAndWait(() -> {
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                    slider.dispatchEvent(new MouseEvent(slider, id, System.currentTimeMillis(),
                            InputEvent.BUTTON1_DOWN_MASK, slider.getWidth() - 4,
                            slider.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
                }
            });
            MainWindowFixture.flush();

            assertTrue(point.appearance.thickness > 9, "" + point.appearance.thickness);
            assertTrue(countColoured(view.renderImage(1.0), 16) > before + 50);
        } finally {
            Preferences.headless = true;
        }
    }

    /**
     * Started as the program starts: the flow inspector's first slot draws a selected point
     * bigger and a selected line wider.
     */
    @Test
    void theFlowInspectorSizesTheDrawnPointAndLine(@TempDir final File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Preferences.headless = false;
        try {
            ApplicationWindow window = startWithASelectedPoint(home);
            Dispatcher document = window.getDispatcher();
            ViewPort view = window.getViewPort();
            GenericListener mouse = GenericListener.forView(document);
            int point = countColoured(view.renderImage(1.0), 16);
            // "10", the last of the five sizes, lies to the right, a little above the centre.
            flowInspectorFirstSlot(document, mouse, view, 57, -18);
            assertTrue(countColoured(view.renderImage(1.0), 16) > point + 50);

            document.mode.setValue(document.modeFactory.getMode("modes.MultiAdd(algorithms.Join)",
                    null));
            send(mouse, view, MouseEvent.MOUSE_PRESSED, 300, 80);
            send(mouse, view, MouseEvent.MOUSE_DRAGGED, 360, 140);
            send(mouse, view, MouseEvent.MOUSE_DRAGGED, 420, 200);
            send(mouse, view, MouseEvent.MOUSE_RELEASED, 420, 200);
            document.mode.setValue(document.modeFactory.getMode("modes.Move()", null));
            click(mouse, view, 330, 110);
            int line = countColoured(view.renderImage(1.0), 0);
            // "15", the last of the eight widths, lies up to the right.
            flowInspectorFirstSlot(document, mouse, view, 42, -42);
            assertTrue(countColoured(view.renderImage(1.0), 0) > line + 500);
        } finally {
            Preferences.headless = true;
        }
    }

    /**
     * Starts the program as its start does, clears the view, adds a point at (150, 120) with the
     * tool and selects it; returns the first window.
     */
    private static ApplicationWindow startWithASelectedPoint(final File home) throws Exception {
        ApplicationWindow window = MainWindowFixture.start(home);
        Dispatcher document = window.getDispatcher();
        ViewPort view = window.getViewPort();
        GenericListener mouse = GenericListener.forView(document);
        document.modeFactory.getAction("actions.ClearAll()").actionPerformed(
                new java.awt.event.ActionEvent(view, 0, "ClearAll"));
        MainWindowFixture.flush();
        document.mode.setValue(document.modeFactory.getMode("modes.SingleAdd()", null));
        click(mouse, view, 150, 120);
        document.mode.setValue(document.modeFactory.getMode("modes.Move()", null));
        click(mouse, view, 150, 120);
        return window;
    }

    private static void click(final GenericListener mouse, final ViewPort view, final int x,
            final int y) throws InterruptedException {
        send(mouse, view, MouseEvent.MOUSE_PRESSED, x, y);
        send(mouse, view, MouseEvent.MOUSE_RELEASED, x, y);
    }

    /** Sends a press, drag, move or release of the first button at (x, y) to the view's listener. */
    private static void send(final GenericListener mouse, final ViewPort view, final int id,
            final int x, final int y) throws InterruptedException {
        MouseEvent e = new MouseEvent(view, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
        if (id == MouseEvent.MOUSE_PRESSED) {
            mouse.mousePressed(e);
        } else if (id == MouseEvent.MOUSE_DRAGGED) {
            mouse.mouseDragged(e);
        } else if (id == MouseEvent.MOUSE_MOVED) {
            mouse.mouseMoved(e);
        } else {
            mouse.mouseReleased(e);
        }
        MainWindowFixture.flush();
    }

    /**
     * Opens the flow inspector at (200, 250), enters its first slot (straight up), then the
     * choice at (dx, dy) from the centre, and returns to the centre, which sets that choice;
     * the hand then moves on, and the next press goes to the view's mode again.
     */
    private static void flowInspectorFirstSlot(final Dispatcher document,
            final GenericListener mouse, final ViewPort view, final int dx, final int dy)
            throws InterruptedException {
        document.mode.setValue(document.modeFactory.getMode(
                "toolkit.flowmenu.FlowMenuInspector()", null));
        click(mouse, view, 200, 250);
        send(mouse, view, MouseEvent.MOUSE_MOVED, 200, 190);
        send(mouse, view, MouseEvent.MOUSE_MOVED, 200 + dx, 250 + dy);
        send(mouse, view, MouseEvent.MOUSE_MOVED, 200, 250);
        send(mouse, view, MouseEvent.MOUSE_MOVED, 20, 20);
    }

    /**
     * The pixels of a clearly red (shift 16: the points) or blue (shift 0: the lines) colour.
     */
    private static int countColoured(final BufferedImage image, final int shift) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                if ((rgb >> shift & 255) > 180 && (rgb >> 8 & 255) < 80
                        && (rgb >> (16 - shift) & 255) < 80) {
                    n++;
                }
            }
        }
        return n;
    }
}
