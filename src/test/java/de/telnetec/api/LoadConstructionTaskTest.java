/*
 * Loads construction text into a kernel that has no window, using LoadConstructionTask.execute2. A
 * point that loads is written back by saveConstruction, and a syntax error on any line leaves the
 * whole construction empty.
 */
package de.telnetec.api;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadConstructionTaskTest {

	@BeforeAll
	static void headless() {
		// Runs once before the tests, so every kernel they make starts in headless mode with
		// default preferences.
		Preferences.headless = true;
		Preferences.loadDefaults();
	}

	@Test
	void loadedTextIsSavedBack() {
		Dispatcher d = new Dispatcher();
		// The API object is looked up through the dispatcher's kernel id, so the task loads into
		// d's construction.
		Main main = Main.getApi(d.kernelId);
		new LoadConstructionTask(main, new StringReader(
				"(\"P\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n")).execute2();
		assertNotNull(d.construction.getElement("P"));

		StringWriter out = new StringWriter();
		PrintWriter w = new PrintWriter(out);
		main.saveConstruction(w);
		w.flush();

		assertTrue(out.toString().contains("(\"P\"):=FreePoint("), out.toString());
	}

	@Test
	void syntaxErrorLeavesAnEmptyConstruction() {
		Dispatcher d = new Dispatcher();
		Main main = Main.getApi(d.kernelId);
		new LoadConstructionTask(main, new StringReader(
				"(\"P\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n\"P\".traceOn(;\n")).execute2();

		// P is missing although its own line is valid, so a failed load keeps nothing.
		assertNull(d.construction.getElement("P"));
	}
}
