/*
 * Turns a segment into a gravity source. Its Gravity behavior is bound to the segment as anchor,
 * to the two picked end elements and to the animator's shared mass list. A Gravity is made when
 * the segment is added, and a new one replaces it on creation; only the second is registered with
 * the animator under 2. The segment is drawn as a solid arrow, and the placed and adjusted
 * elements get thickness 0.
 */
package de.telnetec.modes;

import de.telnetec.animations.Gravity;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

@Application
public class AddGravity extends MultiAdd {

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
		configureGravityElement(element);

		// This behavior is set but never registered; onElementCreated builds and registers a new
		// one.
		Gravity spr = new Gravity();
		spr.attachTo(port);
		element.setBehavior(spr);
		spr.anchor = (LineSegment) element;
		spr.pointA = (PGPoint) startElement;
		spr.pointB = (PGPoint) endElement;
		spr.masses = port.animator.masses;
	}

	@Override
	protected final void onElementCreated(PGElement element) {
		// A new Gravity is built with the same bindings and registered. Styling then runs a second
		// time, giving the same result.
		Gravity spr = new Gravity();
		spr.attachTo(port);
		element.setBehavior(spr);
		spr.anchor = (LineSegment) element;
		spr.pointA = (PGPoint) startElement;
		spr.pointB = (PGPoint) endElement;
		spr.masses = port.animator.masses;
		port.animator.addElement(spr, 2);
		configureGravityElement(element);
	}

	private static void configureGravityElement(PGElement element) {
		// Requires the element to have a pointer handler: a null return would throw a
		// NullPointerException here. It sets arrow type 1 and width 4.
		element.getPointerHandlerOrNull().setArrowType(1);
		element.getPointerHandlerOrNull().setArrowWidth(4);
		element.appearance.pointSize = 2;
		element.appearance.setFillIndex(1);
		element.appearance.dashed = false;
	}
	
	@Override
	protected final void onElementPlaced(PGElement element, int threshhold) {
		
		// Placed elements only get thickness 0. Adjusted ones are also made solid.
		element.appearance.thickness = 0;
	}

	@Override
	protected final PGElement adjustElement(PGElement element, int threshhold) {
		element.appearance.thickness = 0;
		element.appearance.dashed = false;
		return element;
	}

	@Override
	public final String getClassName() {
		return "addgravity." + algorithmClass.getName();
	}

}
