/*
 * Acts as a fixed attracting center at one point: each render adds to every Mass in
 * context.animator.masses a pull toward the point of strength times that mass over distance
 * squared. Force added to the sun itself is discarded. As a SimulationParameters it reports its
 * point as position, strength as mass and zero charge, so a Spring in mode 2 attracts toward it
 * and one in mode 3 exerts nothing. getKineticEnergy returns the summed potential energy of all
 * masses, and accumulateForces gives the pull at a given origin.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

@Load
public class Sun extends BehaviorAdaptor implements SimulationParameters {
	public PGPoint point;

	/**
	 * Serves both as the coupling constant of the pull and as the mass that getMass reports.
	 */
	private double strength = 10.0;
	/**
	 * Reassigned from context.animator.masses at each render and energy call.
	 */
	public Vector masses; // masses of the simulation

	/**
	 * Its id 18 is the one the attribute getter and setter switch on.
	 */
	private static Attribute strengthProp = new DoubleRangeAttribute(3, 27, 1, 18,
			0.0, 30.0, true);

	/**
	 * Shared by every Sun and holds only the strength attribute.
	 */
	private final static Vector propertyList = new Vector(1);
	static {
		propertyList.add(strengthProp);
	}

	// === graf. properties ==============================

	@Override
	public final Object getAttributeValue(Attribute p) {
		switch (p.getId()) {
			case 18:
				return strength;
		}

		return super.getAttributeValue(p);
	}

	@Override
	public final void setAttributeValue(Attribute a, AttributeValue v) throws InspectorException {
		switch (a.getId()) {
			case 18:
				strength = v.asDouble();
				break;
			default:
				super.setAttributeValue(a, v);
		}
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return propertyList;
	}

	/**
	 * Position is reported as x through getPosX and y through getPosY, so a Spring reads it
	 * like any other body.
	 */
	@Override
	public final double getPosX() {
		return point.coord.realX / point.coord.realZ;
	}

	@Override
	public final double getPosY() {
		return point.coord.realY / point.coord.realZ;
	}

	@Override
	public final void addForceX(double fx) {
	}

	@Override
	public final void addForceY(double fy) {
	}

	@Override
	public final double getMass() {
		return strength;
	}

	@Override
	public final int getCharge() {
		return 0;
	}

	@Override
	public final void accumulateForces(double dt, int mode, double dm, Point2D2 origin, Point2D2 resultCell) {

		// The force already contains dt and is scaled by dt again when added. Example: sun (2,0),
		// origin (0,0), strength 10 and dt 0.1 give 2 × 10 × 0.1 / 8 = 0.25, so resultCell.x grows
		// by 0.025.
		double ax = point.coord.realX / point.coord.realZ;
		double ay = point.coord.realY / point.coord.realZ;

		double bx = origin.x;
		double by = origin.y;

		double length = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));

		double forceX = (ax - bx) * strength * dt / (length * length * length);
		double forceY = (ay - by) * strength * dt / (length * length * length);

		resultCell.x += forceX * dt;
		resultCell.y += forceY * dt;

	}

	@Override
	public final void render() {
		// Every element of the list is cast to Mass.
		masses = context.animator.masses;

		double ax = point.coord.realX / point.coord.realZ;
		double ay = point.coord.realY / point.coord.realZ;

		for (int i = 0; i < masses.size(); i++) {

			Mass mass = (Mass) masses.elementAt(i);

			double bx = mass.posX;
			double by = mass.posY;

			double length = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));

			// mass.mass enters once, when added, so the force scales linearly with the mass.
			// Example: strength 10 and mass 2 at distance 2 give 2.5, and 5 is added.
			double forceX = (ax - bx) * strength / (length * length * length);
			double forceY = (ay - by) * strength / (length * length * length);

			mass.forceX += forceX * mass.mass;
			mass.forceY += forceY * mass.mass;
		}
	}

	@Override
	public final double getKineticEnergy() {
		// Example: strength 10 and one mass of 2 at distance 2 give −2 × 10 / 2 = −10.
		masses = context.animator.masses;

		double ax = point.coord.realX / point.coord.realZ;
		double ay = point.coord.realY / point.coord.realZ;

		double potenzielleEnergie = 0;

		// This local list shadows the field, which was just set to the same list.
		Vector masses = context.animator.masses;

		for (int i = 0; i < masses.size(); i++) {

			Mass mass = (Mass) masses.elementAt(i);

			double bx = mass.posX;
			double by = mass.posY;

			double length = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
			potenzielleEnergie += -mass.mass * strength / length;
		}
		return potenzielleEnergie;
	}

	@Load
	public void setParams(StringPGPair pgPair, Complex stiffness) {
		// Also makes the sun the point's behavior, so the pair must hold a PGPoint.
		point = (PGPoint) pgPair.element;
		strength = stiffness.re;
		pgPair.element.setBehavior(this);
	}

	@Override
	public final void writeState(PrintWriter p, PhysicsSimulation i) {
		p.println("behavior {Sun();");
		p.println("          setParams(" + point + "," + strength + ");");
		writeLevels(p, this, i);
		p.println("         }");
	}

	@Override
	public final int getPropertyId(String name) {
		// pe and potential both map to 104, and mass reads and writes strength.
		if (name.equals("pe"))
			return 104;
		if (name.equals("potential"))
			return 104;

		if (name.equals("mass"))
			return 118;

		return super.getPropertyId(name);
	}

	@Override
	public final MathValue getPropertyValue(int n) {
		switch (n) {
			case 118:
				return new Complex(strength);
			case 104:
				return new Complex(getKineticEnergy());
		}
		return super.getPropertyValue(n);
	}

	@Override
	public final void setPropertyValue(int n, MathValue complex, Construction2 world) {
		switch (n) {
			case 118:
				if (complex != null && complex.getType() == MathValue.COMPLEX) {
					strength = ((Complex) complex).re;
				}
				break;
			default:
				super.setPropertyValue(n, complex, world);
		}
	}

	@Override
	public final PGElement getElement() {
		return point;
	}
}
