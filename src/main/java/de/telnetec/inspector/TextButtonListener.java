package de.telnetec.inspector;

import app.ui.TextAreaWrapper;

import de.telnetec.controls.Messages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The "..." button beside a text area attribute: edits the text in a larger window and, on OK,
 * puts it back into the area and sends it to the listeners.
 */
final class TextButtonListener implements ActionListener {

    private final Attribute attribute;

    private final TextAreaWrapper area;

    TextButtonListener(final ControlBuilder builder, final Attribute attribute,
            final TextAreaWrapper area) {
        this.attribute = attribute;
        this.area = area;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        JTextArea editor = new JTextArea(area.getText(), 20, 60);
        JScrollPane pane = new JScrollPane(editor);
        pane.setPreferredSize(new Dimension(600, 400));
        int answer = JOptionPane.showConfirmDialog(null, pane,
                AbstractInspector.labelText(attribute), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            area.setText(editor.getText());
            area.notifyChange();
        }
    }
}
