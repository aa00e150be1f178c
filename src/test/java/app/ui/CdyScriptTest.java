/*
 * Loads construction text that defines point A and an Init script whose body defines point C. It
 * checks that the script is registered but C does not exist yet, then fires script occasion 1 and
 * checks that C now exists beside A.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A script of the construction language (CdyCompiler) saved in a file: loading compiles it, and
 * running it adds its construction text to the document.
 */
class CdyScriptTest {

	@BeforeAll
	static void headless() {
		Preferences.headless = true;
		Preferences.loadDefaults();
	}

	@Test
	void initScriptOfConstructionTextAddsItsElementsWhenRun() {
		Dispatcher d = new Dispatcher();
		// The text is escaped twice: the Java literal holds \\\" so the construction text gets \"
		// inside the appendScript argument, which is itself the quoted definition of C. A return
		// of 1 is the success value this test expects.
		assertEquals(1, ExerciseFiles.loadConstruction(d, "//Cindy-2.9 build 1901\n"
				+ "(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n"
				+ "kernel.newScript(\"Init\",\"\");\n"
				+ "kernel.appendScript(\"(\\\"C\\\"):=FreePoint([4.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\");\n"
				+ "kernel.setCompiler(\"de.telnetec.parser.CdyCompiler\");\n"
				+ "kernel.endScript();\n"));
		assertEquals(1, d.getScriptAssignments().getScriptList("Init").size());
		// C exists only in the script text, so before the run it must not be an element yet.
		assertNull(d.construction.getElement("C"));

		d.getScriptAssignments().runOccasion(1, null);

		assertNotNull(d.construction.getElement("C"));
		assertNotNull(d.construction.getElement("A"));
	}
}
