package de.telnetec.actions;

import static de.telnetec.ScriptFixture.menuAction;
import static de.telnetec.ScriptFixture.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.telnetec.MainWindowFixture;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: a line typed into the command line under the view runs when Enter is released. */
class CommandLineTest {

	@TempDir
	static File home;

	/** The main window, started once for the tests of this class. */
	private static ApplicationWindow mainWindow() throws Exception {
		return MainWindowFixture.start(home);
	}

	@Test
	void enterRunsTheLineAndShowsItsValue() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ApplicationWindow window = mainWindow();
		long end;
		ViewPort view = window.getViewPort();
		Dispatcher d = view.document;
		StringBuffer out = output(d);

		CommandLine action = menuAction(CommandLine::new, d);
		EventQueue.invokeAndWait(() -> action.execute(view, false));
		JTextField input = window.getFrame().getInput();
		EventQueue.invokeAndWait(() -> {
			input.setText("x = 6*7; x");
			input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_ENTER, '\n'));
		});
		end = System.currentTimeMillis() + 20000;
		while (!out.toString().contains("42") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(out.toString().contains("42"), out.toString());
		EventQueue.invokeAndWait(() -> assertEquals("", input.getText()));

		// The console window opens beside the view.
		OpenConsole console = menuAction(OpenConsole::new, d);
		console.execute(view, false);
		java.awt.Dialog consoleWindow = null;
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof java.awt.Dialog && w.isShowing()
					&& de.telnetec.controls.Messages.getString("consoleTitle", "Cinderella Console").equals(((java.awt.Dialog) w).getTitle())) {
				consoleWindow = (java.awt.Dialog) w;
			}
		}
		assertTrue(consoleWindow != null);
	}

	/** Job 2: scripts for the mouse events run when the mouse is pressed and released in the view. */
	@Test
	void mouseScriptsRunOnPressAndRelease() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ApplicationWindow window = mainWindow();
		ViewPort view = window.getViewPort();
		Dispatcher d = view.document;
		de.telnetec.api.scripting.ScriptTreeModel scripts = d.getScriptAssignments();
		String cs = "de.telnetec.geometry.formula.CindyScriptCompiler";
		scripts.addScript("downs = 0; ups = 0", null, "Init", cs);
		scripts.addScript("downs = downs + 1", null, "Mouse down", cs);
		scripts.addScript("ups = ups + 1", null, "Mouse up", cs);
		scripts.compileAndRun();
		scripts.runOccasion(1, view);

		de.telnetec.ports.GenericListener mouse = de.telnetec.ports.GenericListener.forView(d);
		mouse.mousePressed(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 200, 200, 1, false,
				java.awt.event.MouseEvent.BUTTON1));
		mouse.mouseReleased(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 200, 200, 1, false, java.awt.event.MouseEvent.BUTTON1));
		de.telnetec.geometry.formula.CindyScriptCompiler compiler =
				(de.telnetec.geometry.formula.CindyScriptCompiler) d.getScriptCompiler(cs);
		long end = System.currentTimeMillis() + 20000;
		while (compiler.symbolTable.lookup("ups", de.telnetec.math.Complex.class, new de.telnetec.math.Complex(0)).re < 1
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(1, compiler.symbolTable.lookup("downs", de.telnetec.math.Complex.class, null).re);
		assertEquals(1, compiler.symbolTable.lookup("ups", de.telnetec.math.Complex.class, null).re);
	}
}
