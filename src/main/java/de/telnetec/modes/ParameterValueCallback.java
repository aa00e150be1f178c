package de.telnetec.modes;

import de.telnetec.toolkit.InputField;

import java.util.function.Consumer;

/**
 * Receives the value an interactive attribute asked the user for: it becomes the parameter value
 * of the mode and is shown in the dialog's input field.
 */
final class ParameterValueCallback implements Consumer<Object> {

    private final MultiAddParameter mode;
    private final InputField field;

    ParameterValueCallback(MultiAddParameter mode, InputField field) {
        this.mode = mode;
        this.field = field;
    }

    @Override
    public void accept(Object value) {
        String text = value == null ? "" : value.toString();
        mode.parameterValue = text;
        if (field != null) {
            field.setText(text);
        }
    }
}
