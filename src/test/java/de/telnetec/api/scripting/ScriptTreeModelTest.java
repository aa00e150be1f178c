package de.telnetec.api.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static de.telnetec.ScriptFixture.output;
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
		StringBuffer out = output(document);
		ScriptEngine2 python = document.getScriptCompiler("de.telnetec.api.scripting.JythonCompiler");
		Executable e = python.compile("x = 6 * 7\nprint(x)", "test");
		e.execute();
		assertTrue(out.toString().contains("42"), out.toString());
	}

	/** Job 5: Python reaches the construction and runs CindyScript through the link; its syntax errors are reported. */
	@Test
	void pythonUsesTheLinkAndReportsSyntaxErrors() {
		Dispatcher document = Main.getApi(Main.startKernel()).getKernel();
		StringBuffer out = output(document);
		CindyScriptCompiler cs = (CindyScriptCompiler) document.getScriptCompiler(CS);
		cs.compile("create([\"A\"], \"FreePoint\", [[1,2,1]])", "t").execute();
		ScriptEngine2 python = document.getScriptCompiler("de.telnetec.api.scripting.JythonCompiler");
		python.compile("cindylink.runCS('q = 7')\nprint(element('A') is not None, element('Z') is None)", "test").execute();
		assertEquals(7, cs.symbolTable.lookup("q", Complex.class, null).re);
		assertTrue(out.toString().contains("(True, True)"), out.toString());

		assertEquals(null, python.compile("def (:", "broken"));
		assertTrue(out.toString().contains("Python error:"), out.toString());
	}

	/** Job 8: an event script with a syntax error is reported with its name and line when the scripts start. */
	@Test
	void syntaxErrorInAnEventScriptIsReported() {
		Dispatcher document = Main.getApi(Main.startKernel()).getKernel();
		StringBuffer out = output(document);
		ScriptTreeModel scripts = document.getScriptAssignments();
		scripts.addScript("x = 1;\ny = (2 + 3", "mover", "Draw", CS);
		scripts.compileAndRun();
		assertTrue(out.toString().contains("ERROR: open without close in mover, line 2"), out.toString());
	}

	/** Without a JRuby engine on the class path a Ruby script is reported as not compilable. */
	@Test
	void rubyScriptWithoutJRubyIsReported() {
		Dispatcher document = Main.getApi(Main.startKernel()).getKernel();
		StringBuffer out = output(document);
		document.getScriptAssignments().addScript("puts 1", "ruby", "Draw", "de.telnetec.api.scripting.JRubyCompiler");
		document.getScriptAssignments().compileAndRun();
		assertTrue(out.toString().contains("Cannot find JRuby compiler in ruby"), out.toString());
	}

	/** A timer script runs again and again while the animation plays. */
	@Test
	void tickScriptRunsRepeatedly() throws Exception {
		Dispatcher document = Main.getApi(Main.startKernel()).getKernel();
		ScriptTreeModel scripts = document.getScriptAssignments();
		scripts.addScript("t = 0", null, "Init", CS);
		scripts.addScript("t = t + 1", null, "Tick", CS);
		scripts.compileAndRun();
		scripts.runOccasion(1, null);
		// The play button of the animation control.
		document.animationControl.state.setValue(0);
		CindyScriptCompiler cs = (CindyScriptCompiler) document.getScriptCompiler(CS);
		long end = System.currentTimeMillis() + 20000;
		while (cs.symbolTable.lookup("t", Complex.class, new Complex(0)).re < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		document.animationControl.state.setValue(2);
		assertTrue(cs.symbolTable.lookup("t", Complex.class, new Complex(0)).re >= 3);
	}

	/** Removing a script and clearing the scripts, custom action scripts too, tell the editor's tree which node went. */
	@Test
	void removedAndClearedScriptsLeaveTheTree() throws Exception {
		Dispatcher document = Main.getApi(Main.startKernel()).getKernel();
		ScriptTreeModel scripts = document.getScriptAssignments();
		javax.swing.JTree tree = new javax.swing.JTree(scripts);
		java.util.List<Object> removed = new java.util.ArrayList<Object>();
		scripts.addTreeModelListener(new javax.swing.event.TreeModelListener() {
			public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {
			}

			public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {
			}

			public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {
				removed.add(e.getChildren()[0]);
			}

			public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
			}
		});
		scripts.addScript("a = 1", null, "Draw", CS);
		scripts.addScript("b = 2", null, "Draw", CS);
		Script first = scripts.getScript("Draw", 0);
		Script second = scripts.getScript("Draw", 1);
		scripts.addScript("c = 3", "action", "customActionScripts", CS);
		Script action = scripts.getScript("customActionScripts", 0);
		scripts.removeScript(first, "Draw");
		scripts.refresh();
		javax.swing.SwingUtilities.invokeAndWait(() -> tree.expandRow(0));
		assertEquals(java.util.List.of(first, second, action), removed);
		assertEquals(0, scripts.getScriptList("Draw").size());
		assertEquals(0, scripts.getScriptList("customActionScripts").size());
	}
}
