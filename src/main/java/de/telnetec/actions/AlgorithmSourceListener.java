/*
 * Item listener for the directory check box that copies the box's state into the shared
 * algorithm's directoryEnabled flag and then resets the enabled state of two dependent groups of
 * controls. The directory path field, its browse button and the file check box follow the flag,
 * and the scope combo box gets the opposite. The file field and file button need both
 * directoryEnabled and fileEnabled. AlgorithmFileToggleListener keeps fileEnabled, so the two
 * listeners keep the controls consistent whichever box changes.
 */
package de.telnetec.actions;

import app.ui.CheckBox;
import app.ui.ComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JTextField;

final class AlgorithmSourceListener implements ItemListener {

    private CheckBox checkBox;

    private JTextField pathField;

    private JButton browseButton;

    private ComboBox control;

    private CheckBox fileCheckBox;

    private JTextField fileField;

    private JButton fileButton;

    private CreateGraphAlgorithm algorithm;

    AlgorithmSourceListener(final CreateGraphAlgorithm algorithm,
                            final CheckBox checkBox,
                            final JTextField pathField,
                            final JButton browseButton,
                            final ComboBox scopeCombo,
                            final CheckBox fileCheckBox,
                            final JTextField fileField,
                            final JButton fileButton) {
        this.algorithm = algorithm;
        this.checkBox = checkBox;
        this.pathField = pathField;
        this.browseButton = browseButton;
        this.control = scopeCombo;
        this.fileCheckBox = fileCheckBox;
        this.fileField = fileField;
        this.fileButton = fileButton;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        algorithm.directoryEnabled = checkBox.isSelected();

        pathField.setEditable(algorithm.directoryEnabled);
        pathField.setEnabled(algorithm.directoryEnabled);
        browseButton.setEnabled(algorithm.directoryEnabled);
        // The combo box is the other choice of source: it is greyed out while the directory is on
        // and active while it is off.
        control.setEnabled(!algorithm.directoryEnabled);

        fileCheckBox.setEnabled(algorithm.directoryEnabled);
        // fileEnabled keeps its last value while the directory is off, so turning the directory
        // back on restores the file field as the file box last left it.
        fileField.setEditable(
            algorithm.directoryEnabled && algorithm.fileEnabled);
        fileField.setEnabled(
            algorithm.directoryEnabled && algorithm.fileEnabled);
        fileButton.setEnabled(
            algorithm.directoryEnabled && algorithm.fileEnabled);
    }
}
