/*
 * Declares a one-line text input widget that callers fill and read, select parts of, focus, and
 * attach action, focus and key listeners to.
 */
package de.telnetec.toolkit;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

/**
 * A one-line text input.
 */
public interface InputField extends Widget, EditableTextField {

    void setText(String text);

    String getText();

    void setEnabled(boolean enabled);

    void selectAll();

    void selectRange(int start, int end);

    void requestFocus();

    void addActionListener(ActionListener listener);

    void addFocusListener(FocusListener listener);

    void addKeyListener(KeyListener listener);
}
