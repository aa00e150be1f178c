/*
 * Wraps a JFileChooser in a modal dialog. When the user approves or cancels, the chooser's action
 * listener records which it was and hides the dialog, so the caller's setVisible(true) returns.
 * The caller then asks isApproved and, only if that is true, getSelectedPath.
 */
package de.telnetec.actions;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Modal dialog that picks a class file (or a jar) below the first of the given roots; the type
 * names the kind of class looked for.
 */
final class FileChooserDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JFileChooser chooser;

    private boolean approved;

    FileChooserDialog(JDialog owner, File[] roots, final Class<?> type) {
        super(owner, type.getSimpleName(), true);
        // With no roots, the chooser starts in its default directory.
        chooser = new JFileChooser(roots.length > 0 ? roots[0] : null);
        chooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                String name = f.getName();
                // Directories pass the filter so the user can still browse into them.
                return f.isDirectory() || name.endsWith(".class") || name.endsWith(".jar");
            }

            @Override
            public String getDescription() {
                return type.getSimpleName() + " (*.class, *.jar)";
            }
        });
        chooser.addActionListener((ActionEvent e) -> {
            // Approve and cancel both hide the dialog; only approve sets the flag.
            approved = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand());
            setVisible(false);
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(chooser, BorderLayout.CENTER);
    }

    boolean isApproved() {
        // getSelectedPath needs a selected file, so call it only after this returns true.
        return approved && chooser.getSelectedFile() != null;
    }

    String getSelectedPath() {
        return chooser.getSelectedFile().getAbsolutePath();
    }
}
