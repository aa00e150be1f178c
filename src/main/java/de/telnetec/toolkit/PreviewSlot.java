package de.telnetec.toolkit;

import java.awt.Color;

import de.telnetec.inspector.ControlWidget;

/**
 * A label that also marks a drop place in the toolbar editor.
 */
public interface PreviewSlot extends ControlWidget, ToolkitComponent {

    void setBackground(Color color);

    void repaint();
}
