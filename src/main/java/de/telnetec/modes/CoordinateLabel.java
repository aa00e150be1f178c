/*
 * Paints a Vec's formatted coordinates as a dark gray hint, 10 pixels right of and 10 pixels above
 * the stored position; setPosition must run before paint.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;

final class CoordinateLabel implements de.telnetec.ports.HintPainter {
    private int posX;
    private int posY;
    private Vec label;

    public final void setPosition(double xpos, double ypos, Vec label) {
        // The casts truncate toward zero, so 12.9 becomes 12.
        posX = (int) xpos;
        posY = (int) ypos;
        this.label = label;
    }

    @Override
    public final void paint(Graphics2D screen, ViewPort view) {
        screen.setColor(Color.darkGray);
        screen.drawString(label.toFormattedString(), posX + 10, posY - 10);
    }

    @Override
    public final void paintHighlight(Graphics2D screen, ViewPort view) {
    }
}
