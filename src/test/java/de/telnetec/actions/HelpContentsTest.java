package de.telnetec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.URL;

import org.junit.jupiter.api.Test;

/**
 * Job: Help and Contents open the help page of a chapter in the installed manual.
 */
class HelpContentsTest {

    @Test
    void theContentsOpenTheChapterOfTheHelpFile() {
        URL manual = Contents.resolveHelpUrl("manual");
        assertNotNull(manual);
        assertEquals("file", manual.getProtocol());
        assertEquals("manual", manual.getRef());

        URL other = Contents.resolveHelpUrl("de.telnetec.modes.Move");
        assertEquals("de.telnetec.modes.Move", other.getRef());
        // Every chapter is in the same help file.
        assertEquals(manual.getPath(), other.getPath());
    }
}
