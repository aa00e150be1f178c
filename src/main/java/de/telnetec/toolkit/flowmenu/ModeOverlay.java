/*
 * Paint hook that draws the mode's radial menu centered at the mouse position recorded on the
 * press that opened it; it paints no highlight.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.HintPainter;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

final class ModeOverlay implements HintPainter {

    public int mouseX;

    public int mouseY;

    private FlowMenuMode mode;

    private ModeOverlay(FlowMenuMode owner) {
        this.mode = owner;
    }

    @Override
    public final void paintHighlight(Graphics2D g, ViewPort port) {
    }

    @Override
    public final void paint(Graphics2D g, ViewPort port) {
        mode.menu.paint(port, g, mouseX, mouseY);
    }

    /**
     * Package constructor that FlowMenuMode uses; the byte argument is not read.
     */
    ModeOverlay(FlowMenuMode owner, byte ignored) {
        this(owner);
    }
    
}
