/*
 * Item listener for a check box that stores the box's state in the shared algorithm's fileEnabled
 * flag and then enables or disables a path field and browse button. The field and button are
 * usable only when both directoryEnabled and fileEnabled are true. A cleared directory flag
 * therefore keeps them off whatever this box says.
 */
package de.telnetec.actions;

import app.ui.CheckBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JTextField;

final class AlgorithmFileToggleListener implements ItemListener {

    private CheckBox checkBox;

    private JTextField pathField;

    private JButton browseButton;

    private CreateGraphAlgorithm algorithm;

    AlgorithmFileToggleListener(final CreateGraphAlgorithm algorithm,
        final CheckBox checkBox,
        final JTextField pathField,
        final JButton browseButton) {
        this.algorithm = algorithm;
        this.checkBox = checkBox;
        this.pathField = pathField;
        this.browseButton = browseButton;

    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        // The flag is written first because the three calls below read it back from the shared
        // algorithm object.
        algorithm.fileEnabled = checkBox.isSelected();

        pathField.setEditable(algorithm.directoryEnabled &&
          algorithm.fileEnabled);
        pathField.setEnabled(algorithm.directoryEnabled &&
          algorithm.fileEnabled);
        browseButton.setEnabled(algorithm.directoryEnabled &&
          algorithm.fileEnabled);
    }
}
