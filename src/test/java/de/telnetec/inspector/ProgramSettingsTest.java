/*
 * Checks how inspector attributes and program settings are named, loaded and kept. It maps
 * attribute ids to their saved names and back. It loads values by those names into
 * InspectorEditTest's sample Element and checks that a read-only text row is shown as a label and
 * not persisted. It also checks that BooleanFlag and IntSetting values made with persistence on
 * are read back by a fresh instance with the same key.
 */
package de.telnetec.inspector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.toolkit.BooleanFlag;
import de.telnetec.toolkit.IntSetting;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job: the program's own settings in the inspector, saved under their names; the licence rows are
 * read-only.
 */
class ProgramSettingsTest {

    @BeforeAll
    static void loadPreferences() {
        // Runs once, before any test, so the user properties are loaded for all of them.
        Preferences.loadUserProperties("cinderella2");
    }

    @Test
    void everyNamedAttributeIsFoundAgainByItsName() {
        int named = 0;
        // Scans ids 0 to 399, skips ids without a name, and checks that each named one maps back
        // to its own id.
        for (int id = 0; id < 400; id++) {
            String name = AttributeNames.getIdString(id);
            if (name != null) {
                named++;
                assertEquals(id, AttributeNames.getId(name), name);
            }
        }
        // More than 100 names must turn up, so an empty or broken name table cannot pass.
        assertTrue(named > 100);
        // A user attribute gets a new id once and keeps it.
        int id = AttributeNames.getUserAttributeId("weight of edge");
        assertEquals(id, AttributeNames.getUserAttributeId("weight of edge"));
        assertEquals("weight of edge", AttributeNames.getIdString(id));
    }

    @Test
    void aSettingIsLoadedByItsSavedName() {
        InspectorEditTest.Element e = new InspectorEditTest.Element(1, 5);
        String sizeName = AttributeNames.getIdString(Attribute.SIZE.getId());
        assertNotNull(sizeName);
        // The saved name of SIZE and the text 12 go through setAttribute, which hands them to
        // InspectableAttributes.loadAttribute and so to setAttributeValue.
        e.setAttribute(new StringPGPair(sizeName), new StringPGPair("12"));
        assertEquals(12, e.size);
        assertTrue(InspectableAttributes.loadAttributeText(e,
                AttributeNames.getIdString(Attribute.TRACE.getId()), "true"));
        assertTrue(e.trace);
        // loadAttributeText answers false for a name it does not know.
        assertFalse(InspectableAttributes.loadAttributeText(e, "nosuchsetting", "1"));
    }

    @Test
    void licenceRowsAreShownAsTextAndNotSaved() {
        ReadOnlyTextAttribute row = new ReadOnlyTextAttribute(15, 70, 10, 197);
        boolean[] label = new boolean[1];
        // Only visitLabel is overridden, so the flag shows that accept took the label path.
        row.accept(new AttributeVisitor() {
            @Override
            public void visitLabel() {
                label[0] = true;
            }
        }, null);
        assertTrue(label[0]);
        assertFalse(row.isPersistent());
        // A boolean row, unlike the licence row, is persistent.
        assertTrue(new BooleanAttribute(13, 48, 0, 172).isPersistent());
    }

    @Test
    void persistentSettingsKeepTheirValueForTheNextStart() {
        // With true as the third argument, a new flag on the same key reads the stored true; one
        // made with false keeps its default false.
        BooleanFlag flag = new BooleanFlag("test.inspector.flag", false, true);
        flag.setValue(true);
        assertTrue(new BooleanFlag("test.inspector.flag", false, true).value);
        assertFalse(new BooleanFlag("test.inspector.flag", false, false).value);

        IntSetting format = new IntSetting("test.inspector.format", 1, true);
        int[] heard = new int[1];
        // Each setValue notifies the observers once, so one change to 3 counts one.
        format.addObserver((o, arg) -> heard[0]++);
        format.setValue(3);
        assertEquals(1, heard[0]);
        assertEquals(3, new IntSetting("test.inspector.format", 1, true).value);
    }
}
