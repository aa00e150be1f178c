/*
 * Queued job that only calls Inspector.createTabButtons when run.
 */
package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.inspector.Inspector;

final class InspectorResetTask extends BaseJob {
	@Override
	public final void execute2() {
		Inspector.createTabButtons();
	}
}
