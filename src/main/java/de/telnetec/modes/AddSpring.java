/*
 * Builds mass-and-spring structures from segments. Each segment gets a Spring on add, bound to its
 * algorithm's two inputs and the animator's motor and environment. On create, the Spring's line
 * and endpoints are refreshed, its rest length is recomputed, and it is registered with the
 * animator under 2. Adjusted endpoints get an uncharged Mass registered under 3 and 5; placed ones
 * get a Mass that is not registered. createSpring, configureSpringPort, getLevel and getClassName
 * are not final, so subclasses can change them.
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
public class AddSpring extends MultiAdd {

	private final static String legalParameterNames[] = new String[] { "algorithms.Segment" };

	@Load
	static public String[] legalParameters() {
		return legalParameterNames;
	}

	
	
	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	protected final void onElementAdded(PGElement element) {
		configureSpringPort(element);
		// The Spring comes from the overridable factory and keeps whatever mode it is built with.
		Spring spr = createSpring();
		element.setBehavior(spr);
		spr.attachTo(port);
		spr.line = (LineSegment) element;
		// The casts require the segment algorithm's inputs 0 and 1 to be points.
		spr.startPoint = (PGPoint) element.algorithm.getInputs()[0];
		spr.endPoint = (PGPoint) element.algorithm.getInputs()[1];
		spr.motor = port.animator.motor;
		spr.environment = port.animator.environment;
	}

	@Override
	protected final void onElementCreated(PGElement element) {
		// Only a Spring stored by onElementAdded is used; if the element has no behavior, nothing
		// is registered.
		Spring spr = (Spring) element.getBehavior();
		if (spr != null) {
			spr.line = (LineSegment) element.algorithm.getOutputs()[0];
			spr.startPoint = (PGPoint) element.algorithm.getInputs()[0];
			spr.endPoint = (PGPoint) element.algorithm.getInputs()[1];
			// The rest length is recomputed from the refreshed endpoints before the spring is
			// registered.
			spr.updateRestLength();
			configureSpringPort(element);
			port.animator.addElement(spr, 2);
		}
	}

	/**
	 * Only sets fill index 14, on both add and create.
	 */
	protected void configureSpringPort(PGElement element) {
		element.appearance.setFillIndex(14);
	}
	protected Spring createSpring() {
		return new Spring();
	}

	
	@Override
	protected final void onElementPlaced(PGElement element, int threshhold) {
		// A placed point gets a Mass that is never added to the animator.
		PGPoint startPoint = (PGPoint) element;
		Mass point = new Mass();
		point.attachTo(port);
		startPoint.setBehavior(point);
		point.point = startPoint;
		point.environment = port.animator.environment;		
	}
	
	@Override
	protected final PGElement adjustElement(PGElement element, int threshhold) {
		// Unlike in AddElectro, no charge is set on this Mass.
		Mass point = new Mass();
		point.attachTo(port);
		element.setBehavior(point);
		point.point = (PGPoint) element;
		point.environment = port.animator.environment;
		port.animator.addElement(point, 3);
		port.animator.addElement(point, 5);
		return element;
	}
	

	@Override
	public String getClassName() {
		return "addspring." + algorithmClass.getName();
	}
	
}
