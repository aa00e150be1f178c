package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

/**
 * Move mode on a text that works as a button: the press, drag and release go to the text's view,
 * which toggles the text's pressed state when the release is still on it.
 */
final class MoveSubmode implements Submode {

    private final Move owner;

    MoveSubmode(Move owner) {
        this.owner = owner;
    }

    @Override
    public void onPress(Vec world, ViewPort view, Point screen) {
        owner.edgeHandle.startDrag(screen);
    }

    @Override
    public void onDrag(Vec world, ViewPort view, Point screen) {
        owner.edgeHandle.drag(screen);
    }

    @Override
    public void onRelease(Vec world, ViewPort view, Point screen) {
        owner.edgeHandle.endDrag(screen);
    }

    @Override
    public void onKeyPressed(KeyEvent e) {
    }

    @Override
    public void onKeyTyped(KeyEvent e) {
    }

    @Override
    public void onKeyReleased(KeyEvent e) {
    }
}
