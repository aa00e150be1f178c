/*
 * A queued job whose execute2 runs compute; the output is left in result.
 */
package de.telnetec.api;

import app.ui.BaseJob;

public abstract class ComputeTask extends BaseJob {
    public Object result;

    public abstract void compute();

    @Override
    public final void execute2() {
	compute();
    }
}
