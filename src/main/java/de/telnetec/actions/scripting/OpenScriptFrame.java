/*
 * Builds a script editor window of a script tree, an editor and a read-only console, and wires
 * them through listeners to the dispatcher's script model and compiler. execute builds the window
 * only when the model holds none, stores it there and afterwards only shows it. build must run
 * before runShellTask or runScriptTask, because it sets dispatcher, scriptApi, currentCompiler and
 * inputField. Each shell run records its input in history, which numHistory and curHistory index
 * for stepping through earlier inputs. Script output reaches the console only through
 * ConsoleOutput, which makes each change on the event thread.
 */
package de.telnetec.actions.scripting;

import app.ui.BaseJob;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ParenHighlighter;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.api.scripting.ScriptFormula;
import de.telnetec.api.scripting.ScriptOutputListener;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.formula.CindyScriptHighlighter;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

/**
 * The script editor: the tree of the event scripts (init, draw, move, mouse and key events,
 * timer, simulation, ...) on the left, the editor of the selected script with the console below
 * it on the right. In the "shell" entry each input runs at once and its result is printed;
 * shift-up and shift-down step through the earlier inputs.
 */
@Application
public class OpenScriptFrame extends CindyAction {

    /**
     * Used by ConsoleOutput to log a failed insert into the console.
     */
    static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.OpenScriptFrame");

    Dispatcher dispatcher;
    ScriptTreeModel scriptApi;
    ScriptTree scriptSelector;
    ScriptEditor inputField;
    InputMap inputMap;
    /**
     * Compiler used by the shell and given to the selected script; the editor's index listener
     * replaces it.
     */
    ScriptEngine2 currentCompiler;
    /**
     * Every non-blank shell input, oldest first.
     */
    final ArrayList<String> history = new ArrayList<String>();
    /**
     * Size of history after the last run. curHistory is the index currently shown, and it equals
     * numHistory while the editor holds new, unsent input.
     */
    int numHistory;
    int curHistory;
    /**
     * The unsent input, saved when "up" first leaves the end of the history.
     */
    String currentText = "";
    private JTextPane console;
    private ParenHighlighter highlighter;

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        // The frame is kept in the model, so one window exists per model and later calls reuse it.
        ScriptTreeModel model = port.getScriptAssignments();
        JFrame frame = model.getFrame();
        if (frame == null) {
            frame = new JFrame(port.appendFileName(Messages.getString(getClassName())));
            build(frame);
            frame.setSize(new Dimension(800, 600));
            model.setFrame(frame);
        }
        frame.setVisible(true);
        frame.toFront();
    }

    /** Fills the window with the script tree, the editor and the console. */
    public final void build(RootPaneContainer window) {
        // Taken from port here, so build works for any window passed in, not only the frame made
        // by execute.
        dispatcher = port;
        scriptApi = dispatcher.getScriptAssignments();
        // The compiler starts out as the one looked up by this class name.
        currentCompiler = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");

        scriptSelector = new ScriptTree(scriptApi);
        inputField = new ScriptEditor(dispatcher);
        // The text typed for a script is kept when another entry of the tree is chosen.
        scriptSelector.addListener((oldKey, oldScript, newKey, newScript) -> {
            // Saves only when the editor still shows the script being left, so the editor text is
            // never written into some other script.
            if (oldScript != null && oldScript == inputField.getCurrentScript()) {
                oldScript.setSource(inputField.textPane.getText());
            }
        });
        scriptSelector.addListener(inputField);
        scriptApi.addScriptListener(inputField);
        // The highlighter comes from the compiler active at build time. Switching compilers later
        // does not replace it.
        highlighter = currentCompiler.createHighlighter(inputField.textPane);
        // The colouring runs again a moment after the text stops changing.
        inputField.textPane.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Each insert or removal restarts the same 250 delay, so fast typing leads to one
                // colouring run after the pause.
                highlighter.resetTimer(250);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                highlighter.resetTimer(250);
            }

            // Attribute-only changes do not restart the timer, so a style change by itself never
            // schedules another colouring run.
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });

        inputField.textPane.addFocusListener(new FocusHandler(this));
        inputField.addTextListener(new ScriptTextListener(this));
        inputField.addIndexListener(index -> {
            // The index selects from the dispatcher's compiler list. The selected script is
            // switched to that compiler too, and with no selection only the shell's compiler
            // changes.
            currentCompiler = dispatcher.getCompilers().get(index);
            Script s = scriptSelector.getSelectedScript();
            if (s != null) {
                s.setCompiler(currentCompiler);
            }
        });
        // The play button and shift-Enter below both run through RunScriptAction.
        inputField.addPlayListener(new RunScriptAction(this));
        inputField.addInterruptListener(new ScriptStopListener(this));
        inputField.addInterruptListener(new StopPluginsListener(this));
        inputField.addSwitchToCindyListener(new ShowPortsListener(this));

        inputMap = inputField.textPane.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actions = inputField.textPane.getActionMap();
        // Bound only while the editor has focus; plain Enter still inserts a line break.
        inputMap.put(KeyStroke.getKeyStroke("shift ENTER"), "textEntered");
        actions.put("textEntered", new RunScriptAction(this));
        actions.put("down", new HistoryAction(this, "down"));
        actions.put("up", new AbstractAction("up") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Steps back through the input history, keeping the current input at the end.
                if (!"shell".equals(scriptSelector.getSelectionKey()) || curHistory <= 0) {
                    return;
                }
                // After three runs, numHistory and curHistory are both 3. The first "up" saves the
                // unsent text, moves to 2 and shows the latest input.
                if (curHistory == numHistory) {
                    currentText = inputField.textPane.getText();
                }
                curHistory--;
                inputField.setScriptText(history.get(curHistory));
            }
        });

        // The completion panel reads its formulas from the highlighter, so autocompletion exists
        // only for the CindyScript highlighter.
        if (highlighter instanceof CindyScriptHighlighter) {
            AutoCompletePanel completions = new AutoCompletePanel(dispatcher);
            completions.setFormulaSource((CindyScriptHighlighter) highlighter);
            // The instance is not kept; it is only constructed with the pane and the panel.
            new Autocomplete(inputField.textPane, completions);
        }

        console = new JTextPane();
        console.setEditable(false);
        scriptApi.addOutputListener(new ConsoleOutput());

        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, inputField.getComponent(),
                new JScrollPane(console));
        right.setResizeWeight(0.7);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(scriptSelector.getComponent()), right);
        main.setResizeWeight(0.25);
        Container content = window.getContentPane();
        content.setLayout(new BorderLayout());
        content.add(main, BorderLayout.CENTER);
    }

    /** Runs the input of the shell once and prints its result; called from the command queue. */
    final void runShellTask() {
        final String text = inputField.textPane.getText();
        // Blank input does nothing and is not added to history.
        if (text.trim().isEmpty()) {
            return;
        }
        // The input is recorded before it compiles, so an input that fails can still be recalled
        // and corrected.
        history.add(text);
        numHistory = history.size();
        curHistory = numHistory;
        currentText = "";
        // Clears the aborted flag so that an earlier stop does not cut this run short.
        scriptApi.aborted = false;
        Executable e = currentCompiler.compile(text, "shell");
        // When compile returns null nothing runs, and the editor keeps the text.
        if (e == null) {
            return;
        }
        // An asynchronous result is not executed here but handed to reportError under the "shell"
        // key.
        if (e.isAsync()) {
            scriptApi.reportError("shell", (ScriptFormula) e);
            return;
        }
        MathValue result = e.execute();
        scriptApi.appendLine(result.getLabel());
        // The editor is cleared on the event thread, since this method runs from the command
        // queue.
        SwingUtilities.invokeLater(() -> inputField.setScriptText(""));
        // Redraws the views so that changes made by the input show.
        dispatcher.repaint();
    }

    /**
     * Stores the edited text in the selected script, then compiles all scripts and starts them
     * from the Init scripts on, as Restart does.
     */
    final void runScriptTask() {
        // The edited text goes into the selected script first, so the reset below uses it.
        Script s = scriptSelector.getSelectedScript();
        if (s != null) {
            s.setSource(inputField.textPane.getText());
        }
        scriptApi.aborted = false;
        // The reset runs later on the command queue, not on the calling thread.
        de.telnetec.Application.commandQueue.enqueue(new BaseJob() {
            @Override
            public void execute2() {
                dispatcher.resetScripts();
            }
        });
    }

    /** Writes the script output into the console pane, errors in red. */
    private final class ConsoleOutput implements ScriptOutputListener {

        /**
         * Every console change is queued on the event thread. With replace set, the console is
         * emptied before the text is appended in the given colour.
         */
        private void add(String text, Color color, boolean replace) {
            SwingUtilities.invokeLater(() -> {
                SimpleAttributeSet a = new SimpleAttributeSet();
                StyleConstants.setForeground(a, color);
                try {
                    if (replace) {
                        console.setText("");
                    }
                    console.getDocument().insertString(console.getDocument().getLength(), text, a);
                } catch (BadLocationException ex) {
                    // A failed insert is only logged, and that text is lost.
                    logger.error(ex);
                }
            });
        }

        @Override
        public void printMessage(String message) {
            // A message replaces the whole console, while errors and output append to it.
            add(message, Color.black, true);
        }

        @Override
        public void printError(String message) {
            add(message, Color.red.darker(), false);
        }

        @Override
        public void printOutput(String output) {
            add(output, Color.black, false);
        }
    }
}
