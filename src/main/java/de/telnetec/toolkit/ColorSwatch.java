/*
 * Shows a colour as a filled button and tells listeners about colour changes. A press goes to a
 * DialogActionListener that is handed this swatch. setColor repaints and notifies every listener,
 * while setValue only repaints, so values set by code reach no listener.
 */
package de.telnetec.toolkit;

import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.ObjectValue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JButton;

/**
 * A button showing a colour; pressing it opens the colour dialog for it, and a colour set there
 * goes to the listeners.
 */
final class ColorSwatch extends JButton implements Widget, ColorHolder {

    private Color color;

    private final ArrayList<Clickable> listeners = new ArrayList<Clickable>();

    ColorSwatch(final Color color) {
        this.color = color;
        setPreferredSize(new Dimension(40, 18));
        addActionListener(new DialogActionListener(this));
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(final Color c) {
        color = c;
        repaint();
        // Iterates over a copy, so a listener that adds listeners during the notification causes
        // no ConcurrentModificationException.
        for (Clickable l : new ArrayList<Clickable>(listeners)) {
            l.valueChanged(new ObjectValue(c), false, null);
        }
    }

    @Override
    public void addListener(final Clickable listener) {
        listeners.add(listener);
    }

    @Override
    public void setValue(final Object value) {
        // Anything that is not a Color clears the swatch, which then paints as a plain button.
        color = value instanceof Color ? (Color) value : null;
        repaint();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        if (color != null) {
            g.setColor(color);
            // Inset 4 pixels on each side, leaving a rim of the button around the colour.
            g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
        }
    }
}
