package de.telnetec.ports;

import java.awt.event.MouseWheelEvent;

/**
 * Input of the text view: mouse and keys go to the current mode like in the other views, and the
 * wheel scrolls the rows below the header.
 */
final class TextPortInputListener extends GenericListener {

    TextPortInputListener(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        TextPort view = (TextPort) e.getSource();
        int top = view.scrollTop - e.getWheelRotation() * TextPort.lineHeight;
        int lowest = view.headerHeight - Math.max(0, view.totalHeight - (view.getHeight() - view.headerHeight));
        view.scrollTop = Math.max(lowest, Math.min(view.headerHeight, top));
        view.relayout();
        view.repaint();
    }
}
