package de.telnetec.actions.scripting;

import static de.telnetec.ScriptFixture.menuAction;
import static de.telnetec.ScriptFixture.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.telnetec.Application;
import de.telnetec.MainWindowFixture;
import de.telnetec.api.Main;
import de.telnetec.api.scripting.ScriptGroup;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 2: a script written in the editor window for an event runs when that event happens. */
class OpenScriptFrameTest {

	@BeforeAll
	static void start() {
		Preferences.headless = true;
		Preferences.loadUserProperties("cinderella2");
		Application.launch();
	}

	@Test
	void scriptTypedForTheDrawEventRunsOnEachDraw() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Dispatcher d = Main.getApi(Main.startKernel()).getKernel();
		ScriptTreeModel model = d.getScriptAssignments();
		OpenScriptFrame action = menuAction(OpenScriptFrame::new, d);
		try {
			EventQueue.invokeAndWait(() -> action.execute(null, false));
			JFrame frame = model.getFrame();
			assertNotNull(frame);
			assertTrue(frame.isShowing());

			// The user picks the Draw group and clicks into the editor: an empty script is made.
			startScript(action, model, "Draw");
			EventQueue.invokeAndWait(() -> {
				assertNotNull(action.scriptSelector.getSelectedScript());
				action.inputField.textPane.setText("drawn = drawn + 1");
				action.inputField.textPane.getActionMap().get("textEntered")
						.actionPerformed(new ActionEvent(action.inputField.textPane, 0, "textEntered"));
			});
			MainWindowFixture.flush();
			assertEquals("drawn = drawn + 1", model.getScriptList("Draw").get(0).getSource());

			CindyScriptCompiler cs = (CindyScriptCompiler) d.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
			cs.compile("drawn = 0", "t").execute();
			model.runOccasion(2, null);
			model.runOccasion(2, null);
			assertEquals(2, cs.symbolTable.lookup("drawn", Complex.class, null).re);
		} finally {
			closeEditor(model);
		}
	}

	/**
	 * Job 3: Run keeps what was typed for each event, also after another event was chosen, and
	 * starts the scripts from the Init scripts on; a part that does not compile is marked. The
	 * syntax colouring follows the typing.
	 */
	@Test
	void runStartsFromInitAndMarksTheError() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Dispatcher d = Main.getApi(Main.startKernel()).getKernel();
		CindyScriptCompiler cs = (CindyScriptCompiler) d.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		ScriptTreeModel model = d.getScriptAssignments();
		OpenScriptFrame action = menuAction(OpenScriptFrame::new, d);
		try {
			EventQueue.invokeAndWait(() -> action.execute(null, false));
			javax.swing.JTextPane pane = action.inputField.textPane;
			// the syntax colouring of a new editor runs once, a moment after it opens
			Thread.sleep(500);
			startScript(action, model, "Init");
			EventQueue.invokeAndWait(() -> pane.setText("inits = 6 * 7"));
			startScript(action, model, "Draw");
			EventQueue.invokeAndWait(() -> pane.setText("f(a) := a; x = (1 + ]"));
			// and again a moment after the typing stops: the function defined in the text turns bold
			Thread.sleep(500);
			EventQueue.invokeAndWait(() -> {
				assertTrue(javax.swing.text.StyleConstants.isBold(pane.getStyledDocument().getCharacterElement(0).getAttributes()));
				pane.getActionMap().get("textEntered").actionPerformed(new ActionEvent(pane, 0, "textEntered"));
			});
			MainWindowFixture.flush();
			assertEquals("inits = 6 * 7", model.getScriptList("Init").get(0).getSource());
			assertEquals(42, cs.symbolTable.lookup("inits", Complex.class, null).re);
			// the part of the error gets the alarm background, the rest of the line does not
			EventQueue.invokeAndWait(() -> {
				javax.swing.text.StyledDocument doc = pane.getStyledDocument();
				java.awt.Color alarm = javax.swing.text.StyleConstants.getBackground(de.telnetec.api.scripting.ParenHighlighter.alarmStyle);
				assertEquals(alarm, javax.swing.text.StyleConstants.getBackground(doc.getCharacterElement(pane.getText().indexOf('+')).getAttributes()));
				assertTrue(!alarm.equals(javax.swing.text.StyleConstants.getBackground(doc.getCharacterElement(0).getAttributes())));
			});
		} finally {
			closeEditor(model);
		}
	}

	/** Picks the group of the event in the editor's tree and clicks into the editor, which makes a script. */
	private static void startScript(OpenScriptFrame action, ScriptTreeModel model, String event) throws Exception {
		EventQueue.invokeAndWait(() -> {
			Object events = model.getChild(model.getRoot(), 0);
			for (int i = 0; i < model.getChildCount(events); i++) {
				Object group = model.getChild(events, i);
				if (event.equals(((ScriptGroup) group).getEventKey())) {
					action.scriptSelector.selectPath(new TreePath(new Object[] {model.getRoot(), events, group}));
				}
			}
			assertEquals(event, action.scriptSelector.getSelectionKey());
			for (java.awt.event.FocusListener l : action.inputField.textPane.getFocusListeners()) {
				if (l instanceof FocusHandler) {
					l.focusGained(new FocusEvent(action.inputField.textPane, FocusEvent.FOCUS_GAINED));
				}
			}
		});
		EventQueue.invokeAndWait(() -> { });
	}

	@Test
	void simpleScriptTypedIntoTheTableShowsItsResultAndRunsOnEachDraw() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Dispatcher d = Main.getApi(Main.startKernel()).getKernel();
		ScriptTreeModel model = d.getScriptAssignments();
		OpenSimpleScript action = menuAction(OpenSimpleScript::new, d);
		try {
			EventQueue.invokeAndWait(() -> action.execute(null, false));
			ScriptTableModel table = model.getSimpleScripts();
			assertEquals(1, table.getRowCount());
			assertTrue(table.isCellEditable(0, 1));
			EventQueue.invokeAndWait(() -> table.setValueAt("y = 2 + 3", 0, 1));
			assertEquals(2, table.getRowCount());
			long end = System.currentTimeMillis() + 20000;
			while (!"5".equals(table.getValueAt(0, 2)) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertEquals("5", table.getValueAt(0, 2));

			CindyScriptCompiler cs = (CindyScriptCompiler) d.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
			cs.compile("y = 0", "t").execute();
			model.runOccasion(2, null);
			assertEquals(5, cs.symbolTable.lookup("y", Complex.class, null).re);

			// Clearing the statement leaves a single empty row.
			EventQueue.invokeAndWait(() -> table.setValueAt("", 0, 1));
			assertEquals(1, table.getRowCount());
			assertEquals("", table.getValueAt(0, 1));

			// Clear All empties the list; opening the window again gives the empty row back.
			model.refresh();
			EventQueue.invokeAndWait(() -> action.execute(null, false));
			assertEquals(1, table.getRowCount());
		} finally {
			EventQueue.invokeAndWait(() -> {
				if (action.window != null) {
					action.window.dispose();
				}
			});
		}
	}

	/** Ctrl-space lists the functions starting with the word before the caret; enter inserts the first. */
	@Test
	void completionInsertsTheChosenFunction() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Dispatcher d = Main.getApi(Main.startKernel()).getKernel();
		ScriptTreeModel model = d.getScriptAssignments();
		OpenScriptFrame action = menuAction(OpenScriptFrame::new, d);
		try {
			EventQueue.invokeAndWait(() -> action.execute(null, false));
			javax.swing.JTextPane pane = action.inputField.textPane;
			EventQueue.invokeAndWait(() -> {
				pane.setText("x = pri");
				pane.setCaretPosition(pane.getDocument().getLength());
				key(pane, java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_SPACE);
				assertEquals(2, popups());
				// escape closes the list and the documentation beside it
				key(pane, java.awt.event.KeyEvent.KEY_PRESSED, 0, java.awt.event.KeyEvent.VK_ESCAPE);
				assertEquals(0, popups());
				key(pane, java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_SPACE);
				key(pane, java.awt.event.KeyEvent.KEY_RELEASED, java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_SPACE);
				key(pane, java.awt.event.KeyEvent.KEY_PRESSED, 0, java.awt.event.KeyEvent.VK_ENTER);
			});
			EventQueue.invokeAndWait(() -> assertEquals("x = print(#)", pane.getText()));
			// the documentation shipped with the program describes the functions
			DocEntry print = null;
			for (DocEntry e : new CindyDocParser().getEntries()) {
				if (e.getName().equals("print")) {
					print = e;
				}
			}
			assertTrue(print.getDocumentation().contains("Writes the value"), print.getDocumentation());
		} finally {
			closeEditor(model);
		}
	}

	/** In the shell entry each input runs at once, its value is printed and shift-up brings it back; in a script shift-up selects again. */
	@Test
	void shellRunsTheInputAndKeepsAHistory() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Dispatcher d = Main.getApi(Main.startKernel()).getKernel();
		ScriptTreeModel model = d.getScriptAssignments();
		StringBuffer out = output(d);
		OpenScriptFrame action = menuAction(OpenScriptFrame::new, d);
		try {
			EventQueue.invokeAndWait(() -> action.execute(null, false));
			javax.swing.JTextPane pane = action.inputField.textPane;
			startScript(action, model, "Draw");
			TreePath drawn = ((javax.swing.JTree) action.scriptSelector.getComponent()).getSelectionPath();
			EventQueue.invokeAndWait(() -> {
				Object shell = null;
				for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
					if (model.getChild(model.getRoot(), i) instanceof de.telnetec.api.scripting.ShellLabel) {
						shell = model.getChild(model.getRoot(), i);
					}
				}
				action.scriptSelector.selectPath(new TreePath(new Object[] {model.getRoot(), shell}));
			});
			EventQueue.invokeAndWait(() -> {
				assertEquals("shell", action.scriptSelector.getSelectionKey());
				pane.dispatchEvent(new FocusEvent(pane, FocusEvent.FOCUS_GAINED));
				pane.setText("6*7");
				pane.getActionMap().get("textEntered").actionPerformed(new ActionEvent(pane, 0, "textEntered"));
			});
			long end = System.currentTimeMillis() + 20000;
			while (!out.toString().contains("42") && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertTrue(out.toString().contains("42"), out.toString());
			end = System.currentTimeMillis() + 5000;
			while (!pane.getText().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			EventQueue.invokeAndWait(() -> {
				assertEquals("", pane.getText());
				pane.getActionMap().get("up").actionPerformed(new ActionEvent(pane, 0, "up"));
				assertEquals("6*7", pane.getText());
			});
			// back in a script, shift-up selects text again
			EventQueue.invokeAndWait(() -> action.scriptSelector.selectPath(drawn));
			EventQueue.invokeAndWait(() -> {
				for (java.awt.event.FocusListener l : pane.getFocusListeners()) {
					l.focusGained(new FocusEvent(pane, FocusEvent.FOCUS_GAINED));
				}
				assertEquals(javax.swing.text.DefaultEditorKit.selectionUpAction, action.inputMap.get(javax.swing.KeyStroke.getKeyStroke("shift UP")));
			});
		} finally {
			closeEditor(model);
		}
	}

	private static void closeEditor(ScriptTreeModel model) throws Exception {
		EventQueue.invokeAndWait(() -> {
			if (model.getFrame() != null) {
				model.getFrame().dispose();
			}
		});
	}

	/** The number of completion windows (the list and the documentation) that show. */
	private static int popups() {
		int n = 0;
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			n += w instanceof javax.swing.JWindow && w.isShowing() ? 1 : 0;
		}
		return n;
	}

	/** Hands a key event to the editor's key listeners, as the focused editor gets it. */
	private static void key(javax.swing.JTextPane pane, int id, int modifiers, int code) {
		java.awt.event.KeyEvent e = new java.awt.event.KeyEvent(pane, id, 0, modifiers, code, java.awt.event.KeyEvent.CHAR_UNDEFINED);
		for (java.awt.event.KeyListener l : pane.getKeyListeners()) {
			if (id == java.awt.event.KeyEvent.KEY_PRESSED) {
				l.keyPressed(e);
			} else {
				l.keyReleased(e);
			}
		}
	}
}
