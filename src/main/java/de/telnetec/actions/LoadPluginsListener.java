/*
 * Action listener for a browse button that opens a FileChooserDialog over one root directory,
 * restricted by GraphAlgorithm.class, and copies an approved selection into the target field. The
 * root comes from the path field only when both the directory and file flags of the shared
 * algorithm are set. Otherwise it is the plugin folder under the install directory.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JTextField;

final class LoadPluginsListener implements ActionListener {

    private JTextField pathField;

    private JDialog dialog;

    private JTextField targetField;

    private CreateGraphAlgorithm algorithm;

    LoadPluginsListener(final CreateGraphAlgorithm algorithm,
                        final JTextField pathField, final JDialog dialog,
                        final JTextField targetField) {
        this.algorithm = algorithm;
        this.pathField = pathField;
        this.dialog = dialog;
        this.targetField = targetField;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        final String dialogPath;
        if (algorithm.directoryEnabled && algorithm.fileEnabled) {
            dialogPath = pathField.getText();
        } else {
            // With install directory X and separator "/", the root becomes X/plugin.
            dialogPath = Application.getInstallDir()
                             + System.getProperty("file.separator") + "plugin";
        }

        CreateGraphAlgorithm.logger.debug(
            "Load from directory: " + dialogPath);

        // The chooser takes an array of roots; here the array holds just the one directory.
        final File[] roots = new File[1];
        roots[0] = new File(dialogPath);
        FileChooserDialog fileChooser =
            new FileChooserDialog(dialog, roots, GraphAlgorithm.class);
        fileChooser.pack();
        fileChooser.setVisible(true);
        // Only an approved choice is copied; otherwise the target field keeps its text.
        if (fileChooser.isApproved()) {
            targetField.setText(fileChooser.getSelectedPath());
        }
    }
}
