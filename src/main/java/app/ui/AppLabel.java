/*
 * Label for preview slots, drawn in an 11-point plain font derived from the default font, showing
 * the text of the value passed in.
 */
package app.ui;

import de.telnetec.inspector.Clickable;
import de.telnetec.toolkit.PreviewSlot;

import java.awt.Font;

import javax.swing.JLabel;

public final class AppLabel extends JLabel implements PreviewSlot {
    public AppLabel(String preText) {
        Font f = getFont();
        Font f2 = new Font(f.getName(), Font.PLAIN, 11);
        setFont(f2);
        setText(preText);
    }

    /**
     * Ignores the listener, so the label never reports changes.
     */
    public final void addListener(Clickable listener) {
    }

    public final void setValue(Object value) {
        if (value == null)
            setText("");
        else
            setText(value.toString());
    }
}
