/*
 * Job that evaluates the text of a port frame's command line with the CindyScript compiler. In a
 * permanent frame the text is kept as a Draw script named Commandline, either appended to the last
 * such script or added as a new one, and that script is compiled. In any other frame the text is
 * compiled once; a synchronous result runs at once and its result text goes to appendInline. Both
 * paths mark the port for redraw and queue it.
 */
package de.telnetec.actions;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.api.scripting.ScriptFormula;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.math.MathValue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JTextField;

final class CommandLineTask extends BaseJob {
    private KeyEvent event;

    private CommandLineKeyListener listener;

    CommandLineTask(final CommandLineKeyListener listener, final KeyEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public final void execute2() {
        final JTextField input = this.listener.frame.getInput();
        final ScriptEngine2 engine =
            this.listener.commandLine.port.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");

        final String script = input.getText();

        final int modifiers = this.event.getModifiers();

        // With Shift held the text stays in the field, so the same line can be edited and run
        // again; the script was already read above, so clearing loses nothing.
        if ((modifiers & KeyEvent.SHIFT_MASK) == 0) {
            input.setText("");
        }

        if (this.listener.frame.isPermanent()) {
            final ScriptTreeModel assignments =
                this.listener.commandLine.port.getScriptAssignments();

            final ArrayList<Script> scripts = assignments.getScriptList("Draw");

            // Text is appended only when the last Draw script has the custom name Commandline; for
            // example, after the lines a=1 and b=2 its source is "a=1;\nb=2".
            if (null != scripts && !scripts.isEmpty()
                && "Commandline".equals(scripts.get(scripts.size() - 1).getCustomName())) {
                // Append to the previous command line script instead of adding a new one
                final Script last = scripts.get(scripts.size() - 1);
                // The semicolon and newline join the old and new text into one sequence of
                // statements.
                last.setSource(
                    last.getSource().concat(";\n").concat(script));
            } else {
                assignments.addScript(script, "Commandline", "Draw",
                    "de.telnetec.geometry.formula.CindyScriptCompiler");
            }

            // Only the command line's Draw script is compiled, so the variables of earlier lines keep their values.
            final ArrayList<Script> drawScripts = assignments.getScriptList("Draw");
            assignments.compile("Draw", drawScripts.get(drawScripts.size() - 1));
        } else {
            // Non-permanent frames never store the line, and a null compile result skips both
            // execution and printing.
            final Executable exec = engine.compile(script, "CommandLine");
            if (null != exec) {
                if (!exec.isAsync()) {
                    // The frame is cleared before the line draws, so its drawing shows until the next redraw.
                    this.listener.commandLine.port.prepareFrame();
                    final MathValue result = exec.execute();
                    this.listener.commandLine.port.getScriptAssignments()
                        .appendInline(result.toText());
                } else {
                    // Asynchronous formulas are not run here; only their source and the
                    // executable's string form are printed, and the cast requires the executable
                    // to be a ScriptFormula.
                    this.listener.commandLine.port.getScriptAssignments().printText(
                        ((ScriptFormula) exec).getSourceText() + " in "
                            + exec);
                }
            }
        }

        // Both branches end here: the port is flagged for redraw and placed on the command queue.
        this.listener.commandLine.port.redrawNeeded = true;

        Application.commandQueue.enqueue(this.listener.commandLine.port);
    }
}
