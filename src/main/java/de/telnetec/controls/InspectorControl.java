package de.telnetec.controls;

import java.awt.Point;

/**
 * A place in a view where an overlay control of the animation controller sits.
 */
public interface InspectorControl {

    /** Builds the control shown in the slot. */
    PortInteractor createHandle();

    /** Where the slot is, from the top left of the view. */
    Point getPosition();

    int getPriority();
}
