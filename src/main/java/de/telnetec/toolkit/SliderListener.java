package de.telnetec.toolkit;

/**
 * Hears the start and end of a slider drag.
 */
public interface SliderListener {

    void dragStarted();

    void dragStopping();

    void dragStopped();
}
