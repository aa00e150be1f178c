/*
 * Queued job that hides the window where Escape was typed and, when the owning listener has
 * disposeOnClose set, disposes it too.
 */
package de.telnetec.controls;

import app.ui.Job;

import java.awt.Window;

final class EscapeHideTask extends Job {
    private Window window;
    private WindowCloseListener owner;

    EscapeHideTask(WindowCloseListener owner, Window window) {
	this.owner = owner;
	this.window = window;
    }
    @Override
    public final void execute2() {
	window.setVisible(false);
	if (owner.disposeOnClose) window.dispose();
    }
    @Override
    public final void release() {}
}
