/*
 * Item listener for choosing a publishing method in the publish dialog. On selection, any previous
 * provider has its fields applied and the panel cleared. The new item then becomes the provider,
 * receives the port as context and builds its controls into the shared panel. On deselection only
 * the reset happens, and the dialog is packed after every change so its size follows the panel.
 */
package de.telnetec.actions;

import de.telnetec.api.actions.PublishingMethod;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

final class PublishItemListener implements ItemListener {

    private JDialog dialog;

    private JPanel panel;

    private Publish publish;

    public PublishItemListener(Publish publish, JDialog dialog, JPanel panel) {
        this.publish = publish;
        this.dialog = dialog;
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        switch (e.getStateChange()) {
        case ItemEvent.SELECTED:
            // The null check covers the first selection, when no provider exists yet.
            if (this.publish.provider != null) {
                resetSelection();
            }
            this.publish.provider = (PublishingMethod) e.getItem();
            this.publish.provider.setContext(this.publish.port);
            this.publish.provider.buildPanel(this.panel);
            this.dialog.pack();
            break;
        case ItemEvent.DESELECTED:
            resetSelection();
            this.dialog.pack();
            break;
        }
    }

    /**
     * Fields are applied while provider still refers to the old method, before the panel is
     * emptied and the field cleared.
     */
    private void resetSelection() {
        final PublishingMethod publishingMethod = this.publish.provider;
        Publish.applyFields(this.publish);
        this.panel.removeAll();
        this.publish.provider = null;
    }
}
