/*
 * Queued job that only calls Inspector.shutdown when run.
 */
package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.inspector.Inspector;

final class InspectorRefreshTask extends BaseJob {
    @Override
    public final void execute2() {
        Inspector.shutdown();
    }
}
