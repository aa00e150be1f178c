package de.telnetec.controls;

import de.telnetec.inspector.AttributeValue;

/**
 * The colour index chosen in a colour panel, as an attribute value.
 */
final class PanelValue extends AttributeValue {

    private final ControlsPanel panel;

    PanelValue(final ControlsPanel panel) {
        this.panel = panel;
    }

    @Override
    public int asInt() {
        return panel.selector.value;
    }

    @Override
    public double asDouble() {
        return panel.selector.value;
    }

    @Override
    public String asString() {
        return String.valueOf(panel.selector.value);
    }
}
