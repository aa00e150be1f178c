package de.telnetec.ports;

/**
 * Something in a view that the user can drag with the mouse (a view of an element, a docked
 * control). The view brackets each move between beginDrag and endDrag of its view transform,
 * using the item's drag mode.
 */
public interface DragItem {

    /** How the view transform treats the drag (0: plain move). */
    int getDragMode();

    /** Called once before the item is moved. */
    void prepare();

    /** Moves the item to the given screen position. */
    void onDrag(int mouseX, int mouseY);
}
