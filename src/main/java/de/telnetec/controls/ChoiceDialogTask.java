package de.telnetec.controls;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows a choice among buttons: values[i] is the index of the option shown at position i. The
 * index of the chosen option is stored in MessageDialog.dialogResult; closing the window gives
 * the one at the default position.
 */
final class ChoiceDialogTask implements Runnable {

    private final ApplicationWindow parent;

    private final String notice;

    private final String title;

    private final Object[] options;

    private final int[] values;

    private final int defaultIndex;

    ChoiceDialogTask(final ApplicationWindow parent, final String notice, final String title,
            final Object[] options, final int[] values, final int defaultIndex) {
        this.parent = parent;
        this.notice = notice;
        this.title = title;
        this.options = options;
        this.values = values;
        this.defaultIndex = defaultIndex;
    }

    @Override
    public void run() {
        Component owner = parent == null ? null : (Component) parent.getFrame();
        Object[] shown = new Object[values.length];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = options[values[i]];
        }
        int chosen = JOptionPane.showOptionDialog(owner, Messages.getString(notice),
                Messages.getString(title), JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, shown, shown[defaultIndex]);
        MessageDialog.dialogResult = values[chosen < 0 ? defaultIndex : chosen];
    }
}
