package de.telnetec.actions;

final class MediaBrowserOpener implements Runnable {
    private OpenMediaBrowser browser;

    MediaBrowserOpener(final OpenMediaBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        // Delegates entirely to the port's startBackup call.
        browser.port.startBackup();
    }
}
