/*
 * Runnable that, when run, hands the stored About instance and enabled flag to the static
 * About.showAbout.
 */
package de.telnetec.actions;

final class AboutRefreshTask implements Runnable {
    private boolean enabled;

    private About about;

    AboutRefreshTask(final About about, final boolean enabled) {
        this.about = about;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        About.showAbout(about, enabled);
    }
}
