/*
 * Takes each entry's label text, or its toString when the label is null, and lets the default list
 * renderer draw it; then it applies the entry's colour and makes TitledListEntry headings bold.
 */
package de.telnetec.controls;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the entries of the toolbar chooser's lists with their label text and colour; headings
 * are bold.
 */
final class ToolbarCellRenderer extends DefaultListCellRenderer {

    ToolbarCellRenderer(final ToolbarChooser chooser, final byte unused) {
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value,
            final int index, final boolean isSelected, final boolean cellHasFocus) {
        Object shown = value;
        if (value instanceof ListEntry) {
            String text = ((ListEntry) value).getLabelText();
            shown = text == null ? value.toString() : text;
        }
        Component c = super.getListCellRendererComponent(list, shown, index, isSelected,
                cellHasFocus);
        // Selected rows keep the selection foreground that the base renderer set.
        if (value instanceof ListEntry && !isSelected) {
            c.setForeground(((ListEntry) value).getColor());
        }
        if (value instanceof TitledListEntry) {
            // This must follow the base call, which resets the font to the list's font for every
            // cell.
            c.setFont(c.getFont().deriveFont(Font.BOLD));
        }
        return c;
    }
}
