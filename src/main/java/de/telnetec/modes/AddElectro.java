/*
 * Builds charged mass-and-spring structures from segments. Each endpoint the user adjusts gets a
 * Mass with charge 1, registered with the animator under 3 and 5. Each segment gets a Spring in
 * mode 3 when it is added, but the spring only joins the animator once the segment is created. At
 * that point its line, endpoints and rest length are read again from the segment's algorithm. Both
 * the spring and the masses share the animator's environment.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

@Application
public class AddElectro extends MultiAdd {

	private final static String legalParameterNames[] = new String[] { "algorithms.Segment" };

	@Load
	static public String[] legalParameters() {
		return legalParameterNames;
	}

	
	
	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	protected final void onElementAdded(PGElement element) {
		configureSpringPort(element);
		// The spring is set up here but not registered. onElementCreated registers it, so a
		// segment that is added but never created never joins the simulation.
		Spring spr = new Spring();
		spr.mode = 3;
		element.setBehavior(spr);
		spr.attachTo(port);
		spr.line = (LineSegment) element;
		// Inputs 0 and 1 of the segment's algorithm are taken as start and end points. The casts
		// require both to be PGPoint.
		spr.startPoint = (PGPoint) element.algorithm.getInputs()[0];
		spr.endPoint = (PGPoint) element.algorithm.getInputs()[1];
		spr.motor = port.animator.motor;
		spr.environment = port.animator.environment;
	}

	@Override
	protected final void onElementCreated(PGElement element) {
		// Reuses the Spring stored by onElementAdded. If the element has no behavior, the whole
		// step is skipped and nothing is registered.
		Spring spr = (Spring) element.getBehavior();
		if (spr != null) {
			spr.line = (LineSegment) element.algorithm.getOutputs()[0];
			spr.startPoint = (PGPoint) element.algorithm.getInputs()[0];
			spr.endPoint = (PGPoint) element.algorithm.getInputs()[1];
			// The rest length is recomputed after the endpoints are refreshed, so it matches the
			// segment's final geometry.
			spr.updateRestLength();
			configureSpringPort(element);
			port.animator.addElement(spr, 2);
		}
	}

	private static void configureSpringPort(PGElement element) {
		element.appearance.setFillIndex(14);
	}

	@Override
	protected final void onElementPlaced(PGElement element, int threshhold) {
		// A placed point gets a Mass behavior, but the Mass is not added to the animator, unlike
		// in adjustElement.
		PGPoint startPoint = (PGPoint) element;
		Mass point = new Mass();
		point.attachTo(port);
		startPoint.setBehavior(point);
		point.point = startPoint;
		point.environment = port.animator.environment;		
	}
	
	@Override
	protected final PGElement adjustElement(PGElement element, int threshhold) {
		Mass point = new Mass();
		point.attachTo(port);
		element.setBehavior(point);
		point.point = (PGPoint) element;
		// Only adjusted points get a charge (1), and only they are registered under both 3 and 5.
		point.setCharge(1);
		point.environment = port.animator.environment;
		port.animator.addElement(point, 3);
		port.animator.addElement(point, 5);
		return element;
	}
	
	@Override
	public final String getClassName() {
		return "addelectro." + algorithmClass.getName();
	}

}
