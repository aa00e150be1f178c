/*
 * Couples two points through a line and, on each render call, pushes equal and opposite forces
 * onto whichever ends carry a SimulationParameters body. Modes 0 and 1 give a spring, mode 2 an
 * inverse-square attraction by masses and mode 3 an inverse-square repulsion by charges. In mode 1
 * the rest length can be read from the current point distance by step when autoLength is set, and
 * an attached Motor can scale it. Loading runs setParams and then the optional setEnvironment,
 * setMotor and noReadOnInit calls that writeState prints. The inspector attributes and the
 * expression properties read and write the same fields.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.KeyedIntAttribute;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec2;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@Load
public class Spring extends BehaviorAdaptor {

	/**
	 * setParams gives this line the spring as its behavior, and getElement returns it.
	 */
	public PGLine line;
	public PGPoint startPoint, endPoint;
	/**
	 * Scales every force mode: it is the spring constant in modes 0 and 1 and the coupling factor
	 * for masses or charges in modes 2 and 3.
	 */
	public double stiffness = 1.0;
	/**
	 * amplitude and phase mirror phasor.x and phasor.y, and every setter writes both so each pair
	 * stays equal.
	 */
	public double amplitude = 0.0, phase = 0.0;
	private double speed = 1.0;
	/**
	 * Only mode 1 uses it, because getEffectiveLength returns 0 in every other mode, so mode 0
	 * behaves as a spring of zero rest length.
	 */
	public double restLength = 0.0;

	/**
	 * Null unless setMotor found an index other than -1; while null, the mode-1 rest length is
	 * restLength unchanged.
	 */
	public Motor motor;

	/**
	 * Its damping value multiplies force and energy in modes 0 and 1; this fresh instance is used
	 * until setEnvironment replaces it with an entry of the simulated list.
	 */
	public Environment environment = new Environment();

	/**
	 * 0 and 1 are springs, 2 attracts by mass and 3 repels by charge; setParams maps the loaded
	 * number onto these values.
	 */
	public int mode = 0;
	/**
	 * Body of each point, or null for a bare point; render and getKineticEnergy refresh both, and
	 * getLength reads whatever was cached last.
	 */
	private SimulationParameters startBody, endBody;
	/**
	 * When true, step in mode 1 overwrites restLength with the current distance of the two points.
	 */
	public boolean autoLength = true;

	/**
	 * x holds the motor amplitude and y its phase, the two values handed to the motor sample
	 * together with speed.
	 */
	private Point2D2 phasor = new Point2D2();
	/**
	 * The ids 31, 43, 98, 34, 32, 33 and 227 that the attribute getter and setter switch on appear
	 * as the fourth argument of these constructors.
	 */
	private static Attribute stiffnessProp = new DoubleRangeAttribute(
			3, 22, 1, 31, 0.0, 5.0, true),
			forceModeProp = new KeyedIntAttribute(3, 22, 2, 43, 0, 3, "forceMode", true),
			autoLengthProp = new BooleanAttribute(3, 22, 3, 98, true),
			restLengthProp = new DoubleRangeAttribute(3, 22, 4,
					34, 0.0, 20.0, true),
			amplitudeProp = new DoubleRangeAttribute(3, 23, 5, 32, 0.0,
					1.0, true),
			phaseProp = new DoubleRangeAttribute(3, 23, 6, 33, 0.0, 1.0, true),
			speedProp = new DoubleRangeAttribute(3, 23, 7, 227, 0.0, 3.0, true);

	/**
	 * Shared by every Spring; getAttributes hands out this one static list.
	 */
	private final static Vector<Attribute> properties = new Vector<Attribute>(6);
	static {
		properties.add(stiffnessProp);
		properties.add(amplitudeProp);
		properties.add(phaseProp);
		properties.add(speedProp);
		properties.add(restLengthProp);
		properties.add(autoLengthProp);
		properties.add(forceModeProp);
	}

	/**
	 * Set by step and cleared again by update.
	 */
	public boolean initialized = false;

	@Override
	public final Vector<Attribute> getAttributes() {
		return properties;
	}

	@Override
	public final Object getAttributeValue(Attribute p) {
		// Amplitude and phase are read from phasor rather than from their fields, which hold the
		// same values.
		switch (p.getId()) {
			case 31:
				return stiffness;
			case 34:
				return restLength;
			case 98:
				return autoLength ? Boolean.TRUE : Boolean.FALSE;
			case 227:
				return speed;
			case 43:
				return mode;
			case 32:
				return phasor.x;
			case 33:
				return phasor.y;
		}

		return super.getAttributeValue(p);
	}

	@Override
	public final void setAttributeValue(Attribute a, AttributeValue v) throws InspectorException {
		switch (a.getId()) {
			case 31:
				stiffness = v.asDouble();
				break;
			case 34:
				restLength = v.asDouble();
				// With autoLength off, step leaves the new restLength in place and only refreshes
				// the cached bodies and initialized.
				if (!autoLength && mode == 1)
					step();
				break;
			case 43:
				mode = v.asInt();
				break;
			case 98:
				autoLength = v.asBoolean();
				break;
			case 227:
				speed = v.asDouble();
				break;
			case 32:
				amplitude = v.asDouble();
				phasor.x = amplitude;
				break;
			case 33:
				phase = v.asDouble();
				phasor.y = phase;
				break;
			default:
				super.setAttributeValue(a, v);
		}
	}

	@Override
	public final void step() {
		initialized = true;
		// initialized is already true when either point is missing, and nothing else changes then.
		if (startPoint == null | endPoint == null)
			return;

		// Points are held in homogeneous coordinates, so dividing by realZ gives the plane
		// position.
		double ax = startPoint.coord.realX / startPoint.coord.realZ;
		double ay = startPoint.coord.realY / startPoint.coord.realZ;
		double bx = endPoint.coord.realX / endPoint.coord.realZ;
		double by = endPoint.coord.realY / endPoint.coord.realZ;

		// Unlike render, a point without a body leaves the previously cached body in place.
		if (startPoint.getBehavior() instanceof SimulationParameters)
			startBody = (SimulationParameters) startPoint.getBehavior();

		if (endPoint.getBehavior() instanceof SimulationParameters)
			endBody = (SimulationParameters) endPoint.getBehavior();

		// take the current distance as rest length
		if (mode == 1 && autoLength) {
			restLength = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
		}

	}

	@Override
	public final void update() {
		// Only the flag is reset; restLength and the cached bodies stay as step left them.
		initialized = false;
	}

	@Load
	public void setParams(StringPGPair pgPair0, StringPGPair pgPair1, StringPGPair pgPair2, Complex stiffness,
			Complex restLength, Complex mode) {

		// The first pair must hold a LineSegment and the next two PGPoints, or the casts throw.
		this.line = (LineSegment) pgPair0.element;
		this.startPoint = (PGPoint) pgPair1.element;
		this.endPoint = (PGPoint) pgPair2.element;
		this.stiffness = stiffness.re;
		this.restLength = restLength.re;
		this.mode = (int) mode.re;

		// Loaded values 1 and 2 both become mode 1, with autoLength on and off; 3 and 4 become
		// modes 2 and 3. Example: file value 4 gives charge mode 3; value 0 and any other value
		// stay as read.
		switch (this.mode) {
			case 1:
				autoLength = true;
				break;
			case 2:
				this.mode = 1;
				autoLength = false;
				break;
			case 3:
			case 4:
				this.mode--;
				break;
		}

		// Only the line is tied to this behavior; the end points keep whatever behavior they
		// already have.
		if (pgPair0.element != null)
			pgPair0.element.setBehavior(this);
	}

	@Load
	public void noReadOnInit() {
		// writeState emits this call whenever autoLength is false, so on load it runs after
		// setParams and turns off the autoLength that a file mode of 1 had switched on.
		this.autoLength = false;
	}

	@Load
	public void setEnvironment(Complex index) {
		// -1 means no environment; any other value indexes context.animator.simulated, matching
		// the indexOf that writeState prints.
		int i = (int) index.re;
		if (i != -1)
			environment = (Environment) context.animator.simulated.get(i);
	}

	@Load
	public void setMotor(Complex motor, Complex phase, Complex speed) {
		int i = (int) motor.re;
		if (i != -1)
			this.motor = (Motor) context.animator.simulated.get(i);
		// The second argument becomes amplitude and phasor.x and the third becomes phase and
		// phasor.y, the order in which writeState prints phasor.x and phasor.y.
		this.phasor.set(phase.re, speed.re);
		this.amplitude = phase.re;
		this.phase = speed.re;
	}

	@Override
	public final void writeState(PrintWriter p, PhysicsSimulation i) {
		p.println("behavior {Spring();");
		p.println("          setParams(" + line + "," + startPoint + "," + endPoint + "," + stiffness + ","
				+ restLength + "," + (mode >= 2 ? mode + 1 : mode) + ");");
		if (i.simulated.contains(environment))
			p.println("           setEnvironment(" + i.simulated.indexOf(environment) + ");");
		if (motor != null)
			p.println(
					"           setMotor(" + i.simulated.indexOf(motor) + "," + phasor.x + "," + phasor.y + ");");
		if (!autoLength)
			p.println("           noReadOnInit();");
		writeLevels(p, this, i);
		p.println("         }");
	}

	/**
	 * Force on the start end from the latest render; the end receives its negation, and the
	 * property f reports it.
	 */
	private double forceX, forceY;

	@Override
	public final void render() {

		// Bodies are looked up afresh on every call so that a point that lost its body is treated
		// as a bare point.
		startBody = startPoint.getBehavior() instanceof SimulationParameters
				? (SimulationParameters) startPoint.getBehavior() : null;
		endBody = endPoint.getBehavior() instanceof SimulationParameters
				? (SimulationParameters) endPoint.getBehavior() : null;

		double motorRestLength = 0.0;
		if (mode == 1) {
			if (motor != null) {
				// Example: restLength 2, amplitude 0.5 and a motor sample of 1 give 2 × (1 − 0.5)
				// = 1, so the spring contracts while the sample is positive.
				motorRestLength = restLength * (1 - phasor.x * motor.sampleValue(phasor.y, speed));
			} else
				motorRestLength = restLength;
		}

		double ax = 0, bx = 0, ay = 0, by = 0;

		// A body supplies its position through getPosX and getPosY; a bare point uses its
		// affine coordinates.
		if (startBody != null) {
			ax = startBody.getPosX();
			ay = startBody.getPosY();
		} else {
			ax = startPoint.coord.realX / startPoint.coord.realZ;
			ay = startPoint.coord.realY / startPoint.coord.realZ;
		}

		if (endBody != null) {
			bx = endBody.getPosX();
			by = endBody.getPosY();
		} else {
			bx = endPoint.coord.realX / endPoint.coord.realZ;
			by = endPoint.coord.realY / endPoint.coord.realZ;
		}

		// Zero length skips every branch that would divide by it and yields no force.
		double length = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
		if (length != 0 && (mode == 1 || mode == 0)) {

			// Hooke force along the line, scaled by environment.damping. Example: start (3,0), end
			// (0,0), stiffness 2, rest 1, damping 1 gives forceX = −3 × 2 × 2 / 3 = −4, pulling
			// the start toward the end.
			forceX = -(ax - bx) * stiffness * (length - motorRestLength) / length * environment.damping;
			forceY = -(ay - by) * stiffness * (length - motorRestLength) / length * environment.damping;

		} else {
			// The inverse-square modes need a body at both ends, because they read masses or
			// charges.
			if (startBody == null || endBody == null || length == 0) {
				forceX = 0;
				forceY = 0;
			} else if (mode == 2) {
				// Directed toward the other end, so the pair attracts. Example: separation 2 along
				// x, stiffness 1 and masses 2 and 2 give −2 × 4 / 8 = −1.
				forceX = -(ax - bx) * stiffness * startBody.getMass() * endBody.getMass()
						/ (length * length * length);
				forceY = -(ay - by) * stiffness * startBody.getMass() * endBody.getMass()
						/ (length * length * length);
			} else if (mode == 3) {
				// Opposite in sign to mode 2, so like charges push apart; a Sun end reports charge
				// 0 and yields no force.
				forceX = (ax - bx) * stiffness * startBody.getCharge() * endBody.getCharge()
						/ (length * length * length);
				forceY = (ay - by) * stiffness * startBody.getCharge() * endBody.getCharge()
						/ (length * length * length);
			}
		}

		// Bare points receive nothing, and the end gets the negated force so that the pair's
		// forces cancel.
		if (startBody != null) {
			startBody.addForceX(forceX);
			startBody.addForceY(forceY);
		}
		if (endBody != null) {
			endBody.addForceX(-forceX);
			endBody.addForceY(-forceY);
		}

	}

	@Override
	public final double getKineticEnergy() {

		double potential = 0.0;

		startBody = startPoint.getBehavior() instanceof SimulationParameters
				? (SimulationParameters) startPoint.getBehavior() : null;
		endBody = endPoint.getBehavior() instanceof SimulationParameters
				? (SimulationParameters) endPoint.getBehavior() : null;

		double mrest = getEffectiveLength(mode);
		double length = getLength();

		if (mode == 1 || mode == 0) {

			// Example: stiffness 2, length 3, effective rest 1 and damping 1 give 0.5 × 2 × 4 = 4.
			potential = 0.5 * stiffness * (length - mrest) * (length - mrest) * environment.damping;

		} else {
			if (startBody == null || endBody == null) {
				potential = 0;
			} else if (mode == 2) {

				// Negative as for gravity, rising toward 0 as the ends move apart.
				potential = -stiffness * startBody.getMass() * endBody.getMass()
						/ (length);
			} else if (mode == 3) {
				potential = (stiffness * startBody.getCharge() * endBody.getCharge()
						/ (length));
			}
		}

		return potential;
	}

	/**
	 * The motor scaling matches render, so force and energy use the same rest length; every mode
	 * but 1 returns 0.
	 */
	private double getEffectiveLength(int mode) {

		double mrest = 0.0;
		if (mode == 1) {
			if (motor != null) {
				mrest = restLength * (1 - phasor.x * motor.sampleValue(phasor.y, speed));
			} else
				mrest = restLength;
		}
		return mrest;
	}

	/**
	 * Body positions take precedence over point coordinates, using the bodies last cached in the
	 * fields.
	 */
	private double getLength() {
		double ax = 0, bx = 0, ay = 0, by = 0;
		if (startBody != null) {
			ax = startBody.getPosX();
			ay = startBody.getPosY();
		} else {
			ax = startPoint.coord.realX / startPoint.coord.realZ;
			ay = startPoint.coord.realY / startPoint.coord.realZ;
		}
		if (endBody != null) {
			bx = endBody.getPosX();
			by = endBody.getPosY();
		} else {
			bx = endPoint.coord.realX / endPoint.coord.realZ;
			by = endPoint.coord.realY / endPoint.coord.realZ;
		}
		return Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
	}

	@Override
	public final int getPropertyId(String name) {
		// pe and potential map to the same id, 104.
		if (name.equals("l"))
			return 101;
		if (name.equals("f"))
			return 116;
		if (name.equals("lrest"))
			return 102;

		if (name.equals("ldiff"))
			return 103;

		if (name.equals("pe"))
			return 104;
		if (name.equals("potential"))
			return 104;

		if (name.equals("strength"))
			return 105;

		if (name.equals("amplitude"))
			return 106;
		if (name.equals("phase"))
			return 107;
		if (name.equals("speed"))
			return 125;

		return super.getPropertyId(name);
	}

	@Override
	public final MathValue getPropertyValue(int n) {
		switch (n) {
			case 105:
				return new Complex(stiffness);
			case 101:
				return new Complex(getLength());
			case 116:
				// The y component is negated relative to the stored force.
				return new Vec2(forceX, -forceY);
			case 102:
				return new Complex(getEffectiveLength(mode));
			case 103:
				// Effective rest length minus current length. Example: rest 1 and length 3 give −2
				// for a stretched spring.
				return new Complex(getEffectiveLength(mode) - getLength());
			case 104:
				return new Complex(getKineticEnergy());
			case 106:
				return new Complex(amplitude);
			case 107:
				return new Complex(phase);
			case 125:
				return new Complex(speed);

		}
		return super.getPropertyValue(n);
	}

	@Override
	public final void setPropertyValue(int n, MathValue complex, Construction2 world) {
		switch (n) {
			case 105:
				// A value that is null or not a Complex is ignored and leaves the field unchanged.
				if (complex != null && complex.getType() == MathValue.COMPLEX) {
					stiffness = ((Complex) complex).re;
				}
				break;
			case 102:
				if (complex != null && complex.getType() == MathValue.COMPLEX) {
					restLength = ((Complex) complex).re;
					// Negative rest lengths are clamped to 0.
					if (restLength < 0)
						restLength = 0;
				}
				break;

			case 106:
				if (complex != null && complex.getType() == MathValue.COMPLEX) {
					amplitude = ((Complex) complex).re;
					// phasor.x is updated as well, since render samples the motor through phasor.
					phasor.x = amplitude;
				}
				break;
			case 107:
				if (complex != null && complex.getType() == MathValue.COMPLEX) {
					phase = ((Complex) complex).re;
					phasor.y = phase;
				}
				break;
			case 125:
				if (complex != null && complex.getType() == MathValue.COMPLEX) {
					speed = ((Complex) complex).re;
				}
				break;

			default:
				super.setPropertyValue(n, complex, world);
		}
	}

	public final void updateRestLength() {

		// Unlike step, autoLength is not checked, so any mode-1 spring takes the current distance;
		// the point coordinates are used even when the ends carry bodies.
		double ax = startPoint.coord.realX / startPoint.coord.realZ;
		double ay = startPoint.coord.realY / startPoint.coord.realZ;
		double bx = endPoint.coord.realX / endPoint.coord.realZ;
		double by = endPoint.coord.realY / endPoint.coord.realZ;

		if (startPoint.getBehavior() instanceof SimulationParameters)
			startBody = (SimulationParameters) startPoint.getBehavior();

		if (endPoint.getBehavior() instanceof SimulationParameters)
			endBody = (SimulationParameters) endPoint.getBehavior();

		// take the current distance as rest length
		if (mode == 1) {
			restLength = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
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
