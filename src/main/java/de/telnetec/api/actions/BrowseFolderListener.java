/*
 * Opens a directory chooser at the folder typed in the publishing method's folder field and writes
 * the chosen folder's absolute path back into that field.
 */
package de.telnetec.api.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The "…" button of the HTML publishing panel: picks the folder the page is written to.
 */
final class BrowseFolderListener implements ActionListener {

    private final HtmlPublishingMethod method;

    BrowseFolderListener(HtmlPublishingMethod method) {
        this.method = method;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String current = method.folderField.getText();
        // With null or empty field text, the chooser opens at its default directory.
        JFileChooser chooser = new JFileChooser(current == null || current.isEmpty() ? null : new File(current));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling leaves the field unchanged. The null parent gives the dialog no owner window.
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
            method.folderField.setText(chooser.getSelectedFile().getAbsolutePath());
    }
}
