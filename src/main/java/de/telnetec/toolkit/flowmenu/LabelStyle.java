/*
 * Builds a row of small colour buttons, one for each entry of ColorTable.PALETTE_INDEX, each
 * taking its colour from ColorTable.PALETTE. Pressing one finds the text component behind the
 * given field, either the field itself or the view of a scroll pane. It then replaces that
 * component's selection with a colour command built from the colour's red, green and blue values,
 * and gives the text focus back.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.toolkit.ColorTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A row of colour swatches under a text input: choosing one inserts a colour command at the
 * caret, which colours the formula text ("$...$") after it.
 */
public final class LabelStyle extends JPanel {

    /** Whether labels drawn in this style are shown in capitals. */
    boolean uppercase;

    /**
     * Kept as Object so that either a text component or a scroll pane around one can be passed;
     * with anything else the swatches do nothing.
     */
    private final Object field;

    public LabelStyle(final Object textField) {
        super(new FlowLayout(FlowLayout.CENTER, 2, 2));
        this.field = textField;
        int[] indices = ColorTable.PALETTE_INDEX;
        for (int i = 0; i < indices.length; i++) {
            Color c = ColorTable.PALETTE[indices[i]];
            JButton swatch = new JButton();
            swatch.setBackground(c);
            swatch.setOpaque(true);
            swatch.setBorderPainted(false);
            swatch.setPreferredSize(new Dimension(14, 14));
            swatch.addActionListener(new Insert(c));
            add(swatch);
        }
    }

    private JTextComponent textComponent() {
        if (field instanceof JTextComponent) {
            return (JTextComponent) field;
        }
        if (field instanceof javax.swing.JScrollPane) {
            java.awt.Component view = ((javax.swing.JScrollPane) field).getViewport().getView();
            if (view instanceof JTextComponent) {
                return (JTextComponent) view;
            }
        }
        return null;
    }

    /** Inserts "\color{r,g,b}" at the caret. */
    private final class Insert implements ActionListener {

        private final Color color;

        Insert(final Color color) {
            this.color = color;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            JTextComponent text = textComponent();
            if (text == null) {
                return;
            }
            // With no selection this inserts at the caret; pure red gives \color{255,0,0}.
            text.replaceSelection("\\color{" + color.getRed() + "," + color.getGreen() + ","
                    + color.getBlue() + "}");
            text.requestFocus();
        }
    }
}
