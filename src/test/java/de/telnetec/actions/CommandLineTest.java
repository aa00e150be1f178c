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
		ViewPort view = window.getViewPort();
		Dispatcher d = view.document;
		StringBuffer out = output(d);

		JTextField input = commandLine(window);
		enter(input, "x = 6*7; x");
		awaitOutput(out, "42");
		EventQueue.invokeAndWait(() -> assertEquals("", input.getText()));

		// The console window opens beside the view.
		OpenConsole console = menuAction(OpenConsole::new, d);
		console.execute(view, false);
		java.awt.Dialog consoleWindow = null;
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof java.awt.Dialog && w.isShowing()
					&& de.telnetec.controls.Messages.getString("consoleTitle").equals(((java.awt.Dialog) w).getTitle())) {
				consoleWindow = (java.awt.Dialog) w;
			}
		}
		assertTrue(consoleWindow != null);
	}

	/** The command line stays open and runs lines after the menus and toolbars are rebuilt, as after Load Macros. */
	@Test
	void commandLineStaysAfterTheMenusAreRefreshed() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ApplicationWindow window = mainWindow();
		StringBuffer out = output(window.getDispatcher());
		JTextField input = commandLine(window);
		de.telnetec.Application.getInstance().refreshMenus();
		MainWindowFixture.flush();
		EventQueue.invokeAndWait(() -> assertTrue(input.isShowing()));
		enter(input, "y = 6*8; y");
		awaitOutput(out, "48");
	}

	/** Waits up to 20 seconds until the script output holds the text. */
	private static void awaitOutput(StringBuffer out, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!out.toString().contains(text) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(out.toString().contains(text), out.toString());
	}

	/** Opens the command line under the view, unless it is open, as the Script menu does. */
	private static JTextField commandLine(ApplicationWindow window) throws Exception {
		JTextField input = window.getFrame().getInput();
		if (input == null || !input.isShowing()) {
			CommandLine action = menuAction(CommandLine::new, window.getDispatcher());
			EventQueue.invokeAndWait(() -> action.execute(window.getViewPort(), false));
			input = window.getFrame().getInput();
		}
		return input;
	}

	/** Types the line into the command line and releases Enter. */
	private static void enter(JTextField input, String line) throws Exception {
		EventQueue.invokeAndWait(() -> {
			input.setText(line);
			input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_ENTER, '\n'));
		});
	}

	/**
	 * Job 3: a line run with "Permanent" ticked stays as a Draw script: its disc shows in the view
	 * in the given colour around the given point, and follows the point while the mouse drags it.
	 */
	@Test
	void permanentDrawingFollowsADraggedPoint() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ApplicationWindow window = mainWindow();
		JTextField input = commandLine(window);
		ViewPort view = window.getViewPort();
		Dispatcher d = window.getDispatcher();
		enter(input, "create([\"P\"], \"FreePoint\", [[1, 1, 1]])");
		MainWindowFixture.flush();
		permanent(input, true);
		try {
			assertEquals(null, centre(view, true));
			enter(input, "fillcircle(P, 0.5, color->[0, 0, 1])");
			MainWindowFixture.flush();
			// the blue disc lies around the red dot of P
			de.telnetec.math.Point2D2 disc = centre(view, true);
			de.telnetec.math.Point2D2 dot = centre(view, false);
			assertEquals(dot.x, disc.x, 2);
			assertEquals(dot.y, disc.y, 2);

			d.mode.setValue(d.modeFactory.getMode("modes.Move()", null));
			de.telnetec.math.Point2D2 from = new de.telnetec.math.Point2D2();
			view.toScreen(((de.telnetec.geometry.PGPoint) d.construction.getElement("P")).coord, from);
			de.telnetec.ports.GenericListener mouse = de.telnetec.ports.GenericListener.forView(d);
			mouse.mousePressed(mouse(view, java.awt.event.MouseEvent.MOUSE_PRESSED, from.x, from.y));
			for (int i = 1; i <= 5; i++) {
				mouse.mouseDragged(mouse(view, java.awt.event.MouseEvent.MOUSE_DRAGGED, from.x - 16 * i, from.y + 12 * i));
			}
			mouse.mouseReleased(mouse(view, java.awt.event.MouseEvent.MOUSE_RELEASED, from.x - 80, from.y + 60));
			MainWindowFixture.flush();
			de.telnetec.math.Point2D2 moved = centre(view, true);
			assertEquals(disc.x - 80, moved.x, 3);
			assertEquals(disc.y + 60, moved.y, 3);
		} finally {
			d.getScriptAssignments().getScriptList("Draw").clear();
			permanent(input, false);
		}
	}

	/**
	 * With either parser, a line's drawing shows until the next line's redraw, and a
	 * Permanent line draws with a variable of an earlier line and keeps drawing.
	 */
	@Test
	void drawingsOfTheLinesShow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ApplicationWindow window = mainWindow();
		JTextField input = commandLine(window);
		ViewPort view = window.getViewPort();
		Dispatcher d = window.getDispatcher();
		try {
			for (String version : new String[] {"legacy", "3.0"}) {
				d.setAttributeString("scriptversion", version);
				enter(input, "fillcircle([1, 1], 0.5, color->[0, 0, 1]); c = [-2, 1]");
				MainWindowFixture.flush();
				assertTrue(centre(view, true) != null, version);
				enter(input, "c");
				MainWindowFixture.flush();
				assertEquals(null, centre(view, true), version);
				permanent(input, true);
				enter(input, "fillcircle(c, 0.5, color->[0, 0, 1])");
				MainWindowFixture.flush();
				permanent(input, false);
				enter(input, "c");
				MainWindowFixture.flush();
				assertTrue(centre(view, true) != null, version);
				d.getScriptAssignments().getScriptList("Draw").clear();
			}
		} finally {
			d.getScriptAssignments().getScriptList("Draw").clear();
			permanent(input, false);
			d.setAttributeString("scriptversion", "3.0");
		}
	}

	/** A click reaches the "Permanent" box in the window at its first width and in a narrower one. */
	@Test
	void permanentBoxLiesInTheWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ApplicationWindow window = mainWindow();
		JTextField input = commandLine(window);
		javax.swing.JFrame frame = window.getFrame();
		java.awt.Dimension size = frame.getSize();
		try {
			for (int width : new int[] {size.width, 400}) {
				EventQueue.invokeAndWait(() -> {
					frame.setSize(width, size.height);
					frame.validate();
					java.awt.Component box = null;
					for (java.awt.Component c : input.getParent().getComponents()) {
						box = c instanceof javax.swing.JCheckBox ? c : box;
					}
					java.awt.Rectangle r = javax.swing.SwingUtilities.convertRectangle(box.getParent(), box.getBounds(),
							frame.getContentPane());
					assertEquals(box, javax.swing.SwingUtilities.getDeepestComponentAt(frame.getContentPane(),
							(int) r.getCenterX(), (int) r.getCenterY()), "width " + width);
				});
			}
		} finally {
			EventQueue.invokeAndWait(() -> frame.setSize(size));
		}
	}

	/** Ticks or clears the "Permanent" box beside the command line. */
	private static void permanent(JTextField input, boolean on) throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (java.awt.Component c : input.getParent().getComponents()) {
				if (c instanceof javax.swing.JCheckBox) {
					((javax.swing.JCheckBox) c).setSelected(on);
				}
			}
		});
	}

	private static java.awt.event.MouseEvent mouse(ViewPort view, int id, double x, double y) {
		return new java.awt.event.MouseEvent(view, id, System.currentTimeMillis(),
				java.awt.event.InputEvent.BUTTON1_DOWN_MASK, (int) x, (int) y, 1, false, java.awt.event.MouseEvent.BUTTON1);
	}

	/** The centre of the blue (or else the red) pixels that the view shows, null without any. */
	private static de.telnetec.math.Point2D2 centre(ViewPort view, boolean blue) {
		java.awt.image.BufferedImage image = view.renderImage(1.0);
		double x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < image.getWidth(); i++) {
			for (int j = 0; j < image.getHeight(); j++) {
				java.awt.Color c = new java.awt.Color(image.getRGB(i, j));
				int main = blue ? c.getBlue() : c.getRed();
				int other = blue ? c.getRed() : c.getBlue();
				if (main > 200 && other < 60 && c.getGreen() < 60) {
					x += i;
					y += j;
					n++;
				}
			}
		}
		return n == 0 ? null : new de.telnetec.math.Point2D2(x / n, y / n);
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
