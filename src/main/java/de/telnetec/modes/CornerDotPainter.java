/*
 * Draws only a highlight: a filled dot in the view's bottom-right corner, in the scribble
 * proximity color, while the ordinary paint pass draws nothing.
 */
package de.telnetec.modes;

import de.telnetec.ports.HintPainter;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

final class CornerDotPainter
    implements HintPainter
{
    
    CornerDotPainter (ScribbleBB owner) {
    }
    
    @Override
    public void paintHighlight (Graphics2D g, ViewPort view) {
        // The dot's centre is 10 pixels in from each edge, and fillOval takes the top-left corner,
        // hence the shift of 5.
        int x = view.getWidth () - 10;
        int y = view.getHeight () - 10;
	g.setColor (ScribbleBB.proximityColor);
        g.fillOval (x - 5, y - 5, 10, 10);
    }
    
    @Override
    public void paint (Graphics2D g, ViewPort view) {
    }
    
}
