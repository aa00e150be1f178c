/*
 * Gives a point mass: whether newly added or picked from existing points, the point gets a fresh
 * Mass registered with the animator, after which the animator advances.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class AddFreeMass extends SingleAdd {

	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	protected final void onPointAdded(PGPoint point, ViewPort hitTester) {
		// a new point gets its mass registered with the simulation, as an existing one does
		attachMass(point, port);
		super.onPointAdded(point, hitTester);
	}

	@Override
	protected final void selectExisting(PGPoint point, ViewPort hitTester) {
		// Runs on every selection of an existing point, so each selection creates and registers
		// another Mass for that point.
		attachMass(point, port);
		super.selectExisting(point, hitTester);
	}
	
	
	
	
	/**
	 * Public and static so any Dispatcher can use it. It needs dispatcher2.animator to be set.
	 */
	public static void attachMass(PGPoint point, Dispatcher dispatcher2) {
		Mass mass = new Mass();
		mass.attachTo(dispatcher2);
		point.setBehavior(mass);
		mass.point = point;
		mass.environment = dispatcher2.animator.environment;
		dispatcher2.animator.addElement(mass, 3);
		dispatcher2.animator.addElement(mass, 5);
		// Both registrations happen before advance(), so the new mass is already known to the
		// animator when it advances.
		dispatcher2.animator.advance();		
	}
	

}
