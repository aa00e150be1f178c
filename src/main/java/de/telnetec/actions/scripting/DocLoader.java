package de.telnetec.actions.scripting;

/**
 * Reads the documentation entries in the background, so the first completion needs not wait.
 */
final class DocLoader implements Runnable {

    private final CindyDocParser parser;

    DocLoader(CindyDocParser parser) {
        this.parser = parser;
    }

    @Override
    public void run() {
        parser.getEntries();
    }
}
