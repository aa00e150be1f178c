/*
 * Adds a horizontal line as a floor: it gets a Floor behavior that sees the animator's shared mass
 * list and is registered with the animator under 4.
 */
package de.telnetec.modes;

import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.proguard.Application;

@Application
public class AddFloor extends SingleAddHorizontalLine {

	@Override
	public final int getLevel() {
		return 0;
	}
	
	@Override
	protected final void onElementAdded(PGElement element) {
		Floor floor = new Floor();
		floor.attachTo(port);
		element.setBehavior(floor);
		floor.line = (PGLine) element;
		floor.masses = port.animator.masses;
		port.animator.addElement(floor, 4);

		element.appearance.pointSize = 2;
		element.appearance.setFillIndex(1);
	}
	
	@Override
	public final String getClassName() {
		// A fixed name, unlike the other modes, which build theirs from algorithmClass.
		return "addfloor.de.cinderella.algorithms.Join";
	}

}
