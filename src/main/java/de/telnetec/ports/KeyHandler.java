package de.telnetec.ports;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * The one listener a view installs for its mouse, motion, wheel and key events.
 */
public interface KeyHandler extends MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {
}
