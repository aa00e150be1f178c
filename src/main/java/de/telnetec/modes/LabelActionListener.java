/*
 * When the input field fires an action, its contents go to the MultiAddParameter through the
 * static applyInput, which the focus listener also uses.
 */
package de.telnetec.modes;

import de.telnetec.toolkit.InputField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LabelActionListener implements ActionListener {
    private InputField field;
    private MultiAddParameter target;

    LabelActionListener(MultiAddParameter target, InputField field) {
        this.target = target;
        this.field = field;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MultiAddParameter.applyInput(target, field);
    }
}
