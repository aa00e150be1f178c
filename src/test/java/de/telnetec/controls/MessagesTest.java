/*
 * Checks Messages lookups: a missing key falls back to the key or the given default, actions and
 * modes keep label, icon and tooltip under their class name, and a locale change calls each
 * registered callback.
 */
package de.telnetec.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MessagesTest {

	@Test
	void aKeyWithoutEntryGivesTheKeyItself() {
		assertEquals("no.such.key", Messages.getString("no.such.key"));
		assertEquals("fallback", Messages.getString("no.such.key", "fallback"));
	}

	@Test
	void actionsHaveLabelTooltipAndIconUnderTheirClassName() {
		assertEquals("Quit", Messages.getString("de.telnetec.actions.Quit"));
		assertEquals("Move.png", Messages.getIcon("de.telnetec.modes.Move"));
		assertEquals("Move elements", Messages.getTooltip("de.telnetec.modes.Move"));
		assertNull(Messages.getTooltip("de.telnetec.modes.NoSuchMode"));
	}

	@Test
	void changingTheLocaleTellsTheListeners() {
		int[] calls = new int[1];
		Callback c = () -> calls[0]++;
		Messages.register(c);
		Messages.setLocale("en");
		Messages.removeListener(c);
		// The listener is removed by now, so this change is not counted and calls stays at 1.
		Messages.setLocale(Locale.ENGLISH);
		assertEquals(1, calls[0]);
		assertEquals(Locale.ENGLISH, Messages.getLocale());
	}
}
