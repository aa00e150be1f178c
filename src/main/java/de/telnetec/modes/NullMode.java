package de.telnetec.modes;

/**
 * A mode that does nothing with the mouse and the keys: the applet's mode while its mover is
 * animated.
 */
public class NullMode extends BaseMode {
}
