/*
 * Turns each newly built segment into a bouncer. When the segment is created, it gets a Bouncer
 * behavior bound to the segment, its two picked end elements and the animator's shared mass list,
 * and the behavior is registered with the animator. The add, place and adjust hooks only set
 * appearance.
 */
package de.telnetec.modes;

import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

@Application
public class AddBouncer extends MultiAdd {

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
		configureBouncerPort(element);
	}

	@Override
	protected final void onElementCreated(PGElement element) {
		// startElement and endElement are the two elements MultiAdd picked. The casts require them
		// to be points and the element to be a LineSegment; otherwise a ClassCastException is
		// thrown.
		Bouncer spr = new Bouncer();
		spr.attachTo(port);
		element.setBehavior(spr);
		spr.line = (LineSegment) element;
		spr.pointA = (PGPoint) startElement;
		spr.pointB = (PGPoint) endElement;
		spr.masses = port.animator.masses;		

		// Styling happens before the behavior is registered and the views are refreshed, so the
		// refresh already shows the new look.
		configureBouncerPort(element);
		port.animator.addElement(spr, 4);

		port.ports.refreshViews();
	}

	/**
	 * Sets point size 2, fill index 1 and solid stroke. It runs from both the add and create
	 * hooks, and repeating it gives the same result.
	 */
	private static void configureBouncerPort(PGElement element) {
		element.appearance.pointSize = 2;
		element.appearance.setFillIndex(1);
		element.appearance.dashed = false;
	}

	@Override
	protected final void onElementPlaced(PGElement element, int threshhold) {
		configureBouncerDamping(element);
	}

	@Override
	protected final PGElement adjustElement(PGElement element, int threshhold) {
		configureBouncerDamping(element);
		return element;
	}

	/**
	 * Despite its name, this only changes appearance: fill index 1 and thickness 3, for both
	 * placed and adjusted elements.
	 */
	private static void configureBouncerDamping(PGElement element) {
		element.appearance.setFillIndex(1);
		element.appearance.thickness = 3;
	}

	
	@Override
	public final String getClassName() {
		return "addbouncer." + algorithmClass.getName();
	}
	
}
