package de.telnetec.modes;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class AddSun extends SingleAdd {

	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	protected final void onPointAdded(PGPoint point, ViewPort hitTester) {
		point.appearance.setFillIndex(5);
		point.appearance.thickness = 10;		
		super.onPointAdded(point, hitTester);
	}

	@Override
	protected final void finishPoint(PGPoint point, ViewPort hitTester) {
		// a new point becomes a sun as an existing one does
		selectExisting(point, hitTester);
	}

	@Override
	protected final void selectExisting(PGPoint point, ViewPort hitTester) {
		// The point gets a Sun behavior and the sun's styling.
		Sun sun = new Sun();
		sun.attachTo(port);
		point.setBehavior(sun);
		sun.point = point;
		
		port.animator.addElement(sun, 2);

		// Applies the sun styling. The mass list is attached after registration.
		onPointAdded(point, hitTester);

		sun.masses = port.animator.masses;
		port.ports.refreshViews();

		super.selectExisting(point, hitTester);		
	}
	
}
