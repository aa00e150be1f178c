/*
 * Created with a view and a text, and meant to be queued on the event thread.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

/**
 * Appends one text to a ConsoleView on the event thread.
 */
final class ConsoleWriteTask implements Runnable {

    private final ConsoleView view;
    private final String text;

    ConsoleWriteTask(ConsoleView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            // Inserting at the document's length appends at the end, in the view's cindyStyle.
            view.document.insertString(view.document.getLength(), text, view.cindyStyle);
        } catch (BadLocationException e) {
            // On failure the text is dropped and the error logged.
            ConsoleView.logger.error(e);
        }
    }
}
