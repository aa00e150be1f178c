package de.telnetec.inspector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ui.CheckBox;

import de.telnetec.Application;
import de.telnetec.api.Main;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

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

        index.remove2(Attribute.SIZE, a);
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
}
