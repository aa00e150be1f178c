/*
 * A queued job that refills the ToolbarEditor's table with functions built from its resetKey and
 * then repaints the editor window.
 */
package de.telnetec.controls;

import app.ui.BaseJob;

final class ResetToolbarTask extends BaseJob {
	private ResetToolbarListener owner;

	ResetToolbarTask(ResetToolbarListener fwResetToolbarListener) {
		this.owner = fwResetToolbarListener;
	}

	@Override
	public final void execute2() {
		this.owner.editor.tableModel.setFunctions(this.owner.editor.port.modeFactory.createFunctions(this.owner.editor.resetKey, false));
		this.owner.editor.dialog.repaint();
	}
}
