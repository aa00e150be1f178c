/*
 * Queued job that hides a closing window and, when the owning listener has disposeOnClose set,
 * disposes it as well.
 */
package de.telnetec.controls;

import app.ui.Job;

import java.awt.Window;

final class WindowHideTask extends Job {

    private Window window;
    private WindowCloseListener owner;
    WindowHideTask(WindowCloseListener owner, Window window) {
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
