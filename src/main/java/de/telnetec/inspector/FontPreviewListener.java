package de.telnetec.inspector;

import app.ui.AppLabel;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JDialog;

/**
 * Shows the sample text in the font family chosen in the font dialog and keeps it as the choice.
 */
final class FontPreviewListener implements ItemListener {

    private final AppLabel preview;

    private final String[] choice;

    private final JDialog dialog;

    FontPreviewListener(final AppLabel preview, final String[] choice, final JDialog dialog) {
        this.preview = preview;
        this.choice = choice;
        this.dialog = dialog;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED || e.getItem() == null) {
            return;
        }
        choice[0] = e.getItem().toString();
        preview.setFont(new Font(choice[0], Font.PLAIN, 18));
        dialog.pack();
    }
}
