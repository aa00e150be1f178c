package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * What a toolbar is built for: the document and the view its tools work on.
 */
public interface ToolbarContext {

	Dispatcher getDispatcher();

	ViewPort getViewPort();
}
