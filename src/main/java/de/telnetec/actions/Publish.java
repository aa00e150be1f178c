package de.telnetec.actions;

import de.telnetec.api.actions.HtmlPublishingMethod;
import de.telnetec.api.actions.PublishingMethod;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Publishes the construction through a method the user picks in a dialog; the method's own panel
 * holds its settings, and OK runs it.
 */
@Application
public class Publish extends CindyAction {

    /** The method whose panel the dialog shows, or null. */
    PublishingMethod provider;

    private static final String LAST_METHOD = "publishing.last";

    @Override
    public final void execute(ViewPort vp, boolean shiftdown) {
        PublishingMethod[] methods = { new HtmlPublishingMethod("html") };

        JDialog dialog = new JDialog(GuiUtils.windowOf(vp), "Publish");
        dialog.setModal(true);
        JPanel methodPanel = new JPanel(new GridLayout(0, 1));
        JComboBox<PublishingMethod> choice = new JComboBox<PublishingMethod>(methods);
        choice.setSelectedIndex(-1);
        choice.addItemListener(new PublishItemListener(this, dialog, methodPanel));

        JButton ok = new JButton(Messages.getString("OK"));
        ok.addActionListener(new PublishOkListener(this, dialog));
        JButton cancel = new JButton(Messages.getString("Cancel"));
        cancel.addActionListener(new PublishCancelListener(this, dialog));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancel);
        buttons.add(ok);

        dialog.getContentPane().add(choice, BorderLayout.NORTH);
        dialog.getContentPane().add(methodPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);

        // the method used last time comes up selected
        String last = Preferences.getProperty(LAST_METHOD);
        int index = 0;
        for (int i = 0; i < methods.length; i++)
            if (String.valueOf(methods[i]).equals(last))
                index = i;
        choice.setSelectedIndex(index);

        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    /**
     * Remembers the method whose fields were applied, so the next dialog selects it again.
     */
    static void applyFields(Publish publish) {
        if (publish.provider != null)
            Preferences.setString(LAST_METHOD, String.valueOf(publish.provider));
    }
}
