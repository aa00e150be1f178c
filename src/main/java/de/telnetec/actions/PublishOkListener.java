/*
 * Action listener for the publish dialog's OK button: it applies the dialog fields, saves the
 * provider's settings, hides the dialog and only then runs the provider.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class PublishOkListener implements ActionListener {

    private final JDialog dialog;

    private Publish publish;

    public PublishOkListener(Publish publish, final JDialog dialog) {
        this.publish = publish;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        Publish.applyFields(this.publish);
        this.publish.provider.saveSettings();
        this.dialog.setVisible(false);
        // The provider runs after the dialog has been hidden.
        this.publish.provider.run();
    }
}
