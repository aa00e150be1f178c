/*
 * Drives a Mass's velocity from a draggable arrow. On initialize and on every step, the vector
 * from the start point, which must carry a Mass, to the end point is multiplied by factor and
 * written into the mass. For a mass bound to a circle or a line, only the component along the
 * circle's tangent or along the line is kept. collide moves the end point to the mass position
 * plus velocity divided by factor, so the arrow follows the simulated velocity and a later step
 * reads the same velocity back.
 */
package de.telnetec.animations;

import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@Load
public class Velocity extends BehaviorAdaptor {

	public LineSegment line;
	/**
	 * Taken from the start point's behavior whenever that behavior is a Mass; otherwise the
	 * earlier value stays.
	 */
	public Mass mass;
	public PGPoint startPoint, endPoint;
	private Vec velocity = new Vec(0, 0, 0);
	/**
	 * factor converts arrow length into velocity, so an arrow 1 long with factor 2 means speed 2.
	 */
	private double startX, startY, endX, endY, factor = 1;
	private boolean enabled = true;
	private static Attribute factorProp = new DoubleRangeAttribute(3, 21, 1, 19,
			0.0, 5.0, true), enabledProp = new BooleanAttribute(3, 21, 2, 20,
					true);

	private final static Vector properties = new Vector(2);
	static {
		properties.add(factorProp);
		properties.add(enabledProp);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return properties;
	}

	@Override
	public final Object getAttributeValue(Attribute p) {
		switch (p.getId()) {
			case 19:
				return factor;
			case 20:
				return enabled ? Boolean.TRUE : Boolean.FALSE;
		}

		return super.getAttributeValue(p);
	}

	@Override
	public final void setAttributeValue(Attribute a, AttributeValue v) throws InspectorException {
		switch (a.getId()) {
			case 20:
				enabled = v.asBoolean();
				break;
			case 19:
				factor = v.asDouble();
				break;
			default:
				super.setAttributeValue(a, v);
		}
	}

	private void updateVelocity() {

		if (startPoint.getBehavior() instanceof Mass)
			mass = (Mass) startPoint.getBehavior();

		// While disabled, the mass keeps whatever velocity the simulation gives it.
		if (enabled) {
			startX = startPoint.coord.realX / startPoint.coord.realZ;
			startY = startPoint.coord.realY / startPoint.coord.realZ;

			endX = endPoint.coord.realX / endPoint.coord.realZ;
			endY = endPoint.coord.realY / endPoint.coord.realZ;

			double velX = (endX - startX) * factor;
			double velY = (endY - startY) * factor;

			Mass m = mass;
			// pointType 0 takes the arrow vector unchanged.
			if (m.pointType == 0) {
				m.velX = velX;
				m.velY = velY;
			}

			if (m.pointType == Mass.CIRCLE_TYPE) {

				double x = m.point.coord.realX / m.point.coord.realZ;
				double y = m.point.coord.realY / m.point.coord.realZ;
				PointOnCircle poc = (PointOnCircle) m.point.algorithm;
				Vec zentrum = poc.conicVec;
				double zentrumX = zentrum.realX / zentrum.realZ;
				double zentrumY = zentrum.realY / zentrum.realZ;

				double betragX = (x - zentrumX);
				double betragY = (y - zentrumY);
				// Distance from the point to the circle's center; the tangent below is the radius
				// turned a quarter turn and divided by it.
				double betrag = Math.sqrt((betragX) * (betragX) + (-betragY) * (-betragY));

				double tangX = -betragY / betrag;
				double tangY = betragX / betrag;

				// Only the tangential part is kept. Example: center (0,0), point (1,0) gives
				// tangent (0,1), and arrow velocity (2,3) becomes (0,3).
				double skal = tangX * velX + tangY * velY;

				m.velX = tangX * skal;
				m.velY = tangY * skal;

			}

			if (m.pointType == Mass.LINE_TYPE) {

				PointOnLine pol = (PointOnLine) m.point.algorithm;
				de.telnetec.math.Vec vec = pol.getLine().coord;
				// (realY, −realX) is perpendicular to (realX, realY) of the line's coordinates and
				// is normalized below.
				double lineX = vec.realY;
				double lineY = -vec.realX;
				double betrag = Math.sqrt((lineX) * (lineX) + (lineY) * (lineY));

				lineX = lineX / betrag;
				lineY = lineY / betrag;

				// Projection onto the line. Example: line coordinates (0,1,c) give direction
				// (1,0), and velocity (2,3) becomes (2,0).
				double skal = lineX * velX + lineY * velY;

				m.velX = lineX * skal;
				m.velY = lineY * skal;
			}
		}

	}

	@Override
	public final void step() {
		updateVelocity();
	}

	@Override
	public final void initialize() {
		updateVelocity();
	}

	@Override
	public final void collide() {

		// Dividing by factor inverts the scaling in updateVelocity. Example: position (1,1),
		// velocity (2,0) and factor 2 put the end point at (2,1), which gives back (2 − 1) × 2 =
		// 2.
		double x = mass.posX + (mass.velX / factor);
		double y = mass.posY + (mass.velY / factor);

		velocity.setXYZ(x, y, 1.0);

		// The end point is moved through the construction rather than assigned, using the reused
		// velocity vector as the target.
		context.construction.dragIfNotCurrent(endPoint, velocity);
	}

	@Load
	public void setParams(StringPGPair pgPair0, StringPGPair pgPair1, StringPGPair pgPair2, Complex factor,
			Bool enabled) {

		// The start point's behavior must already be a Mass, because the cast registers this arrow
		// on it.
		this.line = (LineSegment) pgPair0.element;
		this.startPoint = (PGPoint) pgPair1.element;
		((Mass) startPoint.getBehavior()).velocity = this;
		this.endPoint = (PGPoint) pgPair2.element;
		// The end point gets a fresh ElementBehavior, and the line takes this Velocity as its
		// behavior.
		this.endPoint.setBehavior(new ElementBehavior(this.endPoint));
		this.factor = factor.re;
		this.enabled = enabled.value;
		this.line.setBehavior(this);
	}

	@Override
	public final void writeState(PrintWriter p, PhysicsSimulation i) {
		p.println("behavior {Velocity();");
		p.println("          setParams(" + line + "," + startPoint + "," + endPoint + "," + factor + "," + enabled
				+ ");");
		writeLevels(p, this, i);
		p.println("         }");
	}

	@Override
	public final int getPropertyId(String name) {
		// factor is the only property added here; every other name goes to the superclass.
		if (name.equals("factor"))
			return 108;
		return super.getPropertyId(name);
	}

	@Override
	public final MathValue getPropertyValue(int n) {
		switch (n) {
			case 108:
				return new Complex(factor);
		}
		return super.getPropertyValue(n);
	}

	@Override
	public final void setPropertyValue(int n, MathValue complex, Construction2 world) {
		switch (n) {

			case 108:
				if (complex != null && complex.getType() == MathValue.COMPLEX) {
					factor = ((Complex) complex).re;
				}
				break;

			default:
				super.setPropertyValue(n, complex, world);
		}
	}

	@Override
	public final List<PGElement> getElements() {
		// Returns the line and both points, in that order.
		return Arrays.asList(line, startPoint, endPoint);
	}

	@Override
	public final PGElement getElement() {
		return line;
	}

}
