/*
 * Action that calls doStep on the current graph algorithm when one is set and does nothing
 * otherwise.
 */
package de.telnetec.api.actions;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

@Applet
@Application
public class Step extends CindyAction {

	@Override
	public final void execute(ViewPort view, boolean undo) {
		GraphAlgorithm algo = port.getGraphAlgorithm();
		if (algo != null) {
			algo.doStep();
		}
	}
}
