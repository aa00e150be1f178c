package de.telnetec.toolkit;

/**
 * A text input whose text, caret and selection can be set by code; one line or several.
 */
public interface EditableTextField {

    String getText();

    void setText(String text);

    void requestFocus();

    int getCaretPosition();

    void setCaretPosition(int position);

    void selectRange(int start, int end);
}
