/*
 * When the input field loses focus, its contents go to the MultiAddParameter, just as an action
 * event on the field does.
 */
package de.telnetec.modes;

import de.telnetec.toolkit.InputField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class LabelFocusListener extends FocusAdapter {
    private InputField field;
    private MultiAddParameter target;

    LabelFocusListener(MultiAddParameter target, InputField field) {
        super();
        this.target = target;
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        MultiAddParameter.applyInput(target, field);
    }
}
