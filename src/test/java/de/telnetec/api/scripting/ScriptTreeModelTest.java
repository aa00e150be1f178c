package de.telnetec.api.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Application;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScriptTreeModelTest {

	private static final String CS = "de.telnetec.geometry.formula.CindyScriptCompiler";

	@BeforeAll
	static void headless() {
		// As the program's start (Cindy.main) does before a kernel is made; unrestricted, so the
		// Python engine is there.
		Preferences.headless = true;
		Preferences.loadUserProperties("cinderella2");
		Application.launch();
	}

	/** Job 2: scripts written for events run when their occasion comes. */
	@Test
	void eventScriptsRunOnTheirOccasions() {
		Dispatcher document = Main.getApi(Main.startKernel()).getKernel();
		ScriptTreeModel scripts = document.getScriptAssignments();
		scripts.addScript("n = 0", null, "Init", CS);
		scripts.addScript("n = n + 1", null, "Draw", CS);
		scripts.addScript("m = n * 10", null, "Mouse down", CS);
		scripts.compileAndRun();

		scripts.runOccasion(1, null);
		scripts.runOccasion(2, null);
		scripts.runOccasion(2, null);
		scripts.runOccasion(6, null);

		CindyScriptCompiler cs = (CindyScriptCompiler) document.getScriptCompiler(CS);
		assertEquals(2, cs.symbolTable.lookup("n", Complex.class, null).re);
		assertEquals(20, cs.symbolTable.lookup("m", Complex.class, null).re);
	}

	/** Job 5: a Python script runs through the Jython link and prints to the script output. */
	@Test
	void pythonScriptPrintsThroughTheLink() {
		Dispatcher document = Main.getApi(Main.startKernel()).getKernel();
		StringBuilder out = new StringBuilder();
		document.getScriptAssignments().addOutputListener(new ScriptOutputListener() {
			@Override
			public void printMessage(String message) {
			}

			@Override
			public void printError(String message) {
				out.append(message);
			}

			@Override
			public void printOutput(String text) {
				out.append(text);
			}
		});
		ScriptEngine2 python = document.getScriptCompiler("de.telnetec.api.scripting.JythonCompiler");
		Executable e = python.compile("x = 6 * 7\nprint(x)", "test");
		e.execute();
		assertTrue(out.toString().contains("42"), out.toString());
	}
}
