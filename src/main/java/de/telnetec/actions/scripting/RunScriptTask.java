/*
 * A job for the command queue; when the queue executes it, it has its action's frame run the shell
 * input through runShellTask.
 */
package de.telnetec.actions.scripting;

import app.ui.BaseJob;

final class RunScriptTask extends BaseJob {
    private RunScriptAction owner;

    RunScriptTask(RunScriptAction owner) {
        super();
        this.owner=owner;
    }

    @Override
    public void execute2() {{
                OpenScriptFrame frame = this.owner.frame;
                frame.runShellTask();
            }
        }
    }
