package de.telnetec.toolkit;

/**
 * A slider over an integer setting.
 */
public interface SliderComponent extends Widget {

    void setMinValue(int min);

    void setMaxValue(int max);

    /** Draws a tick per value; used for small ranges. */
    void enableTicks(boolean ticks);

    void addChangeListener(SliderListener listener);
}
