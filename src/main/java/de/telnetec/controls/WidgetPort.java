package de.telnetec.controls;

import de.telnetec.ports.ViewPort;

/**
 * A view shown inside a widget. The dispatcher keeps these by name in widgetPorts and takes them
 * out of its port list before the scripts are reloaded.
 */
public abstract class WidgetPort extends ViewPort {
}
