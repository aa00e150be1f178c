package de.telnetec.toolkit;

import java.util.EventObject;

/**
 * A drag on a slider.
 */
public class SliderEvent extends EventObject {

    public SliderEvent(final Object source) {
        super(source);
    }
}
