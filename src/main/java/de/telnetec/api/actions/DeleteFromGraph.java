/*
 * A release collects the element ports under the cursor, maps them to their elements and deletes
 * these in one call. The algorithm is then finished and the view rendered, while a click on empty
 * space changes nothing.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Mode of operation that deletes the elements under the mouse from the
 * construction.
 */
@Applet
@Application
public class DeleteFromGraph extends BaseMode {

	/**
	 * Both lists are reused across releases and cleared before each fill, so they hold only the
	 * latest click's hits.
	 */
	private ArrayList<ElementPort> hitElements = new ArrayList<ElementPort>();
	private ArrayList<PGElement> selectedElements = new ArrayList<PGElement>();

	@Override
	public final void mouseReleased(MouseEvent me, Vec pos, ViewPort view) {
		hitElements.clear();

		view.collectPortsAt(hitElements, me.getX(), me.getY());
		if (!hitElements.isEmpty()) {

			collectElements(hitElements, selectedElements);
			port.deleteElements(selectedElements);

			GraphAlgorithm algo = port.getGraphAlgorithm();
			if (algo != null) {
				algo.finish();
			}

			port.render(3);
		}
	}

	private void collectElements(ArrayList<ElementPort> hit,
			ArrayList<PGElement> s) {
		s.clear();
		for (int i = 0; i < hit.size(); i++) {
			ElementPort ep = hit.get(i);
			s.add(ep.element);
		}
	}
}
