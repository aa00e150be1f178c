/*
 * Zooms the Euclidean view to fit and reloads the document's scripts, committing one "Fetch"
 * command to history. The port is cast, so other port types throw ClassCastException.
 */
package de.telnetec.actions;

import de.telnetec.geometry.ObjectCommand;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.EuclideanPortState;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class Fetch extends CindyAction {
	@Override
	public final void execute(ViewPort port, boolean shiftdown) {

		// The state is captured once and passed as both the old and the new state of the command.
		EuclideanPortState old = new EuclideanPortState((EuclideanPort) port);
		ObjectCommand cmd = new ObjectCommand(old, old, port, port, "Fetch");
		((EuclideanPort) port).zoomToFit();
		this.port.getScriptAssignments().document.reloadScripts();
		this.port.history.commit(cmd);
	}
}
