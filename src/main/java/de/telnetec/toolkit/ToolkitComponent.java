package de.telnetec.toolkit;

import java.awt.Dimension;

/**
 * A component built by the toolkit.
 */
public interface ToolkitComponent {

    Dimension getPreferredSize();
}
