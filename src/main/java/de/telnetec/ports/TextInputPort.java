package de.telnetec.ports;

import de.telnetec.algorithms.InputHandler;
import de.telnetec.geometry.TextElement;

import java.awt.event.KeyEvent;

/**
 * View of an editable text element. Besides the label behaviour of TextLabel it takes the keys
 * typed while the move mode holds it as its text handle and writes the edited text back to the
 * element's input algorithm.
 */
public final class TextInputPort extends TextLabel {

    private StringBuilder text;
    private int caret;

    public TextInputPort(TextElement e, ViewPort port) {
        super(e, port);
    }

    private InputHandler input() {
        return element.algorithm instanceof InputHandler ? (InputHandler) element.algorithm : null;
    }

    private void beginEditing() {
        if (text == null) {
            InputHandler in = input();
            String current = in == null ? null : in.getText();
            text = new StringBuilder(current == null ? "" : current);
            caret = text.length();
        }
    }

    private void store() {
        ((TextElement) element).setTextValue(text.toString());
    }

    private void insert(char c) {
        beginEditing();
        text.insert(caret, c);
        caret++;
        store();
    }

    /**
     * Ends the editing; the next key starts again from the element's text.
     */
    public void resetEditing() {
        text = null;
        caret = 0;
    }

    /**
     * Key presses: the dead circumflex key, which sends no typed character on some keyboards,
     * deletion and caret movement.
     */
    public void handleCircumflexKey(KeyEvent e) {
        beginEditing();
        switch (e.getKeyCode()) {
        case KeyEvent.VK_DEAD_CIRCUMFLEX:
        case KeyEvent.VK_CIRCUMFLEX:
            insert('^');
            break;
        case KeyEvent.VK_BACK_SPACE:
            if (caret > 0) {
                text.deleteCharAt(caret - 1);
                caret--;
                store();
            }
            break;
        case KeyEvent.VK_DELETE:
            if (caret < text.length()) {
                text.deleteCharAt(caret);
                store();
            }
            break;
        case KeyEvent.VK_LEFT:
            if (caret > 0) caret--;
            break;
        case KeyEvent.VK_RIGHT:
            if (caret < text.length()) caret++;
            break;
        case KeyEvent.VK_HOME:
            caret = 0;
            break;
        case KeyEvent.VK_END:
            caret = text.length();
            break;
        default:
            break;
        }
    }

    /**
     * Key releases: Enter and Escape end the editing.
     */
    public void handleKeyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            resetEditing();
        }
    }

    /**
     * Typed characters go into the text at the caret.
     */
    public void handleKeyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == KeyEvent.CHAR_UNDEFINED || c < ' ' || c == 127 || c == '^') {
            return;
        }
        insert(c);
    }
}
