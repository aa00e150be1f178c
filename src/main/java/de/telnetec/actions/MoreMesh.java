package de.telnetec.actions;

import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Calls zoomIn on the Euclidean port's view. The cast makes other port types throw
 * ClassCastException.
 */
@Application
public class MoreMesh extends CindyAction {
	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		EuclideanPort ep = (EuclideanPort) port;
		ep.view.zoomIn();
	}

}
