package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

/**
 * One gesture of the move mode: Move picks a submode on each press (element drag, label drag,
 * text input, rubber band...) and hands it the rest of the press, drag and release and the keys.
 */
interface Submode {

    void onPress(Vec world, ViewPort view, Point screen);

    void onDrag(Vec world, ViewPort view, Point screen);

    void onRelease(Vec world, ViewPort view, Point screen);

    void onKeyPressed(KeyEvent e);

    void onKeyTyped(KeyEvent e);

    void onKeyReleased(KeyEvent e);
}
