/*
 * Calls zoomOut on the Euclidean port's view. The cast makes other port types throw
 * ClassCastException.
 */
package de.telnetec.actions;

import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class LessMesh extends CindyAction {
	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		EuclideanPort ep = (EuclideanPort) port;
		ep.view.zoomOut();
	}

}
