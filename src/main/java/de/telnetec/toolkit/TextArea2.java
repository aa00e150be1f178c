/*
 * Declares a multi-line text input that callers fill, append to and read. They move its caret and
 * selection by position, and reach its highlighter and key listeners directly.
 */
package de.telnetec.toolkit;

import java.awt.event.KeyListener;

import javax.swing.text.Highlighter;

/**
 * A multi-line text input.
 */
public interface TextArea2 extends Widget, EditableTextField {

    /** Sends the current text to the listeners. */
    void notifyChange();

    void setText(String text);

    String getText();

    void append(String text);

    void setEditable(boolean editable);

    int getCaretPosition();

    void setCaretPosition(int position);

    void selectRange(int start, int end);

    void setToolTipText(String text);

    Highlighter getHighlighter();

    void addKeyListener(KeyListener listener);

    void requestFocus();

    void repaint();
}
