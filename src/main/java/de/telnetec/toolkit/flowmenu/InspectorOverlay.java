/*
 * Paint hook that draws the inspector's radial menu centered at the mouse position recorded on the
 * press that opened it; it paints no highlight.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.HintPainter;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

final class InspectorOverlay implements HintPainter {

    public int mouseX;

    public int mouseY;

    private FlowMenuInspector inspector;

    private InspectorOverlay(FlowMenuInspector owner) {
        this.inspector = owner;
    }

    @Override
    public final void paintHighlight(Graphics2D g, ViewPort port) {
    }

    @Override
    public final void paint(Graphics2D g, ViewPort port) {
        inspector.menu.paint(port, g, mouseX, mouseY);
    }

    /**
     * Package constructor that FlowMenuInspector uses; the byte argument is not read.
     */
    InspectorOverlay(FlowMenuInspector owner, byte ignored) {
        this(owner);
    }
}
