/*
 * Renders a CindyFunction cell as the function's icon, or as its description text when it has no
 * icon; any other value gives an empty cell.
 */
package de.telnetec.controls;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a tool in the toolbar editor's table as its button icon.
 */
final class FunctionCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Passing an empty string lets the base renderer set colours and border without drawing
        // the value's toString.
        super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        // One component serves every cell, so the previous cell's icon must be cleared first.
        setIcon(null);
        if (value instanceof CindyFunction) {
            CindyFunction f = (CindyFunction) value;
            Image icon = f.hasIcon() ? f.getIcon(true) : null;
            if (icon != null) {
                setIcon(new ImageIcon(icon));
            } else {
                setText(f.getDescription());
            }
        }
        return this;
    }
}
