/*
 * Queued job that prints the kernel being shut down to standard output and then disposes it.
 */
package de.telnetec.api;

import app.ui.BaseJob;

final class ShutdownTask extends BaseJob {
    private Main main;

    ShutdownTask(Main main) {
	   super();
	   this.main = main;
    }

    @Override
    public final void execute2() {
	   System.out.println("Now calling shutdown for "+main.kernel);
	   main.kernel.dispose();
    }
}
