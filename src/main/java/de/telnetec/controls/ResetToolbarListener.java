/*
 * Answers an action by queuing a ResetToolbarTask on the application command queue; the task
 * reaches the editor through the editor field.
 */
package de.telnetec.controls;

import de.telnetec.Application;

import app.ui.Job;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetToolbarListener implements ActionListener {
	final ToolbarEditor editor;

	ResetToolbarListener(ToolbarEditor fdToolbarEditor) {
		this.editor = fdToolbarEditor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Job job=(Job) new ResetToolbarTask(this);
		Application.commandQueue.enqueue(job);
		
	}
}
