/*
 * Toggling the checkbox stores its new state under its scope in the panel's scopeEnabled map.
 * reload then rebuilds the entries.
 */
package de.telnetec.actions.scripting;

import de.telnetec.geometry.formula.Scope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Shows or hides the entries of one scope of the completion list.
 */
final class CheckBoxListener implements ActionListener {

    private final AutoCompletePanel panel;
    private final Scope scope;
    private final JCheckBox checkBox;

    CheckBoxListener(AutoCompletePanel panel, Scope scope, JCheckBox checkBox) {
        this.panel = panel;
        this.scope = scope;
        this.checkBox = checkBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // put replaces any earlier flag, so the map holds one flag per scope.
        panel.scopeEnabled.put(scope, checkBox.isSelected());
        panel.reload();
    }
}
