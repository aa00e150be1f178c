package de.telnetec.toolkit;

import de.telnetec.inspector.ControlWidget;

/**
 * A toolkit component that edits a value.
 */
public interface Widget extends ControlWidget, ToolkitComponent {
}
