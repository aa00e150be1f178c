package de.telnetec.actions;

final class MediaBrowserOpener implements Runnable {
    private OpenMediaBrowser browser;

    MediaBrowserOpener(final OpenMediaBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        // startBackup shows the port's media browser window, made on first use.
        browser.port.startBackup();
    }
}
