package de.telnetec.toolkit;

/**
 * A slider over a number model, from min to max.
 */
public interface SliderControl extends Widget {

    void setMin(double min);

    void setMax(double max);

    void setTicksVisible(boolean visible);
}
