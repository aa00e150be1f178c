/*
 * Runs the entered text. For the shell selection it enqueues a RunScriptTask on the application
 * command queue, which later calls runShellTask. For any other selection it calls runScriptTask
 * right away.
 */
package de.telnetec.actions.scripting;

import app.ui.Job;

import de.telnetec.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunScriptAction extends AbstractAction {
    final OpenScriptFrame frame;
    public RunScriptAction(OpenScriptFrame frame) {
        super("textEntered");
        this.frame = frame;
        
    }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (frame.scriptSelector.getSelectionKey().equals("shell")) {
            	Application.commandQueue.enqueue((Job) new RunScriptTask(this));
            } else {
            	frame.runScriptTask();
            }
        }
    }
