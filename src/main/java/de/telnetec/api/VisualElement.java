package de.telnetec.api;

import de.telnetec.controls.InspectorControl;
import de.telnetec.controls.PortInteractor;

import java.awt.Point;

/**
 * Something a graph algorithm shows over the view: pseudocode, queues, stacks, the adjacency
 * matrix. getView builds the interactor that paints it and takes its mouse input; getPosition
 * is its offset from the anchor corner, getLayer its priority among the overlays.
 */
public interface VisualElement extends InspectorControl {

    PortInteractor getView();

    Point getPosition();

    int getLayer();

    default PortInteractor createHandle() {
        return getView();
    }

    default PortInteractor createInteractor() {
        return getView();
    }

    default Point getOffset() {
        return getPosition();
    }

    /** 0 top left, 1 bottom left, 2 top right, 3 bottom right */
    default int getAnchor() {
        return 0;
    }

    /** The corner the view places the overlay at (ViewPort.positionOverlay). */
    default int getPriority() {
        return getAnchor();
    }
}
