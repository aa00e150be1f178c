/*
 * Simulates a point mass bound to a construction point that is free, held on a line, or held on a
 * circle. setTimeStep reads the point's position and constraint geometry and clears the forces,
 * which then build up through addForceX/addForceY and render's velocity drag. integrate snapshots
 * the state, applyStep records per-stage derivatives, and setSamples adds their weighted sum back
 * onto that snapshot. collide then fits the velocity to the constraint and drags the point to the
 * new position. Inspector attributes, named script properties and writeState read and write the
 * physical parameters, and writeState emits the same calls the @Load setters accept.
 */
package de.telnetec.animations;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

@Load
public class Mass extends BehaviorAdaptor implements SimulationParameters {
    /**
     * Divides the force in applyStep, so it must be nonzero there.
     */
    public double mass = 1.0;
    public int charge = 0;
    /**
     * When set, render raises the damping once the speed exceeds 0.1.
     */
    public boolean clamp = false;
    /**
     * Force accumulators: computeForces and update reset them, and addForceX/addForceY and render
     * add to them.
     */
    public double forceX = 0.0;
    public double forceY = 0.0;
    public double velX = 0.0;
    public double velY = 0.0;
    public double radius = 1.0;
    public PGPoint point;
    public Velocity velocity;
    /**
     * 0 for a free point, LINE_TYPE or CIRCLE_TYPE for a constrained one; step derives it from the
     * point's algorithm.
     */
    public int pointType = 0;
    private static int defaultType = 0;
    public static int LINE_TYPE = 1;
    public static int CIRCLE_TYPE = 2;
    /**
     * Friction goes with damping, the decay rate derived from it; setFriction sets both and render
     * recomputes damping.
     */
    private double friction = 0.0;
    private double damping = 0.0;
    private boolean fixed = false;
    public Environment environment;
    private double savedX = 0.0;
    private double savedY = 0.0;
    /**
     * Snapshot taken by integrate and read by revert and setSamples.
     */
    double savedVelX = 0.0;
    double savedVelY = 0.0;
    /**
     * Ten slots per array, shared by two uses: per-stage derivatives (applyStep, setSamples) and
     * whole stored states (setElementState, selectElement, getEntry).
     */
    private double[] basisX = new double[10];
    private double[] basisY = new double[10];
    private double[] basisVelX = new double[10];
    private double[] basisVelY = new double[10];
    private double timeStep;
    /**
     * Constraint geometry cached by setTimeStep for applyStep and collide: the circle centre, or
     * the unit line direction.
     */
    private double centerX = 0.0;
    private double centerY = 0.0;
    private double dirX = 0.0;
    private double dirY = 0.0;
    public double posX;
    public double posY;
    public double startX;
    public double startY;
    public double savedVy;
    /**
     * Past positions used only by collide for points driven from outside, newest in pos1.
     */
    private double pos1X;
    private double pos1Y;
    private double pos2X;
    private double pos2Y;
    private double pos3X;
    private double pos3Y;
    private double pos4X;
    private double pos4Y;
    private static Attribute massAttr;
    private static Attribute frictionAttr;
    private static Attribute chargeAttr;
    private static Attribute radiusAttr;
    private static Attribute fixedAttr;
    private static Attribute clampAttr;
    private static final Vector<Attribute> attributes2;
    /**
     * Other masses linked to this one; a HashSet, so each is held once.
     */
    private Set<Mass> linked;
    /**
     * Raised while collide drags the point, so setForce ignores calls during that drag.
     */
    private boolean updatingPoint = false;
    /**
     * Reused for every drag target set in collide.
     */
    private Vec scratchVec;

    @Load
    public void setMass(double mass) {
        this.mass = mass;
    }

    @Load
    public void setFriction(double friction) {
        this.friction = friction;
        // Rate at which render's drag leaves 1 − friction of the velocity per unit time: friction
        // 0.5 gives −ln 0.5 ≈ 0.693, friction 0 gives 0, and friction 1 gives an infinite rate.
        this.damping = -Math.log(1.0 - friction);
    }

    @Load
    public void setCharge(int charge) {
        this.charge = charge;
    }

    @Load
    public void setCharge(Complex charge) {
        // Truncates the real part toward zero, so 2.9 gives 2 and −2.9 gives −2.
        this.charge = (int) charge.re;
    }

    @Load
    public void setRadius(Complex radius) {
        this.radius = radius.re;
    }

    @Load
    public void setFixed() {
        this.fixed = true;
    }

    @Load
    public void setEnvironment(Complex index) {
        // An index of −1 keeps the Environment created in the constructor; any other index must
        // name an Environment in the animator's simulated list, or the cast fails.
        int i = (int)index.re;
        if (i != -1) {
            this.environment = (Environment) context.animator.simulated.get(i);
        }
    }

    public Mass() {
        new Complex();
        this.scratchVec = new Vec(0.0, 0.0, 0.0);
        // writeState saves this own Environment only if it is later found in the simulation's
        // list.
        this.environment = new Environment();
        this.linked = new HashSet<>();
    }

    @Override
    public final Vector<Attribute> getAttributes() {
        return attributes2;
    }

    @Override
    public final Object getAttributeValue(Attribute attribute) {
        int id = attribute.getId();
        switch (id) {
            case 25:
                return this.mass;
            case 26:
                return this.friction;
            case 27:
                return this.charge;
            case 28:
                if (fixed) {
                    return Boolean.TRUE;
                }

                return Boolean.FALSE;
            case 29:
                if (clamp) {
                    return Boolean.TRUE;
                }

                return Boolean.FALSE;
            case 112:
                return this.radius;
            case 290:
                return this.getScript();
            default:
                return super.getAttributeValue(attribute);
        }
    }

    @Override
    public final void setAttributeValue(Attribute attribute, AttributeValue value) throws InspectorException {
        // Friction goes through setFriction so that damping is derived again.
        int id = attribute.getId();
        switch (id) {
            case 25:
                this.mass = value.asDouble();
                return;
            case 26:
                this.setFriction(value.asDouble());
                return;
            case 27:
                this.charge = value.asInt();
                return;
            case 28:
                this.fixed = value.asBoolean();
                return;
            case 29:
                this.clamp = value.asBoolean();
                return;
            case 112:
                this.radius = value.asDouble();
                return;
            case 290:
                this.compileScript(value.asString());
                return;
            default:
                super.setAttributeValue(attribute, value);
                return;
        }
    }

    @Override
    public final void step() {
        // The three checks are independent, and if none matches, the previous pointType is kept.
        if (this.point.algorithm instanceof FreePoint) {
            this.pointType = defaultType;
        }

        if (this.point.algorithm instanceof PointOnCircle) {
            this.pointType = CIRCLE_TYPE;
        }

        if (this.point.algorithm instanceof PointOnLine) {
            this.pointType = LINE_TYPE;
        }

        this.syncFromPoint();
    }

    @Override
    public final double getPosX() {
        return this.posX;
    }

    @Override
    public final double getPosY() {
        return this.posY;
    }

    @Override
    public final double getMass() {
        return this.mass;
    }

    @Override
    public final int getCharge() {
        return this.charge;
    }

    @Override
    public final void addForceX(double fx) {
        this.forceX += fx;
    }

    @Override
    public final void addForceY(double fy) {
        this.forceY += fy;
    }

    private void syncFromPoint() {
        // Turns the homogeneous coordinates into x/z and y/z, used as both the position and the
        // step's start; z must be nonzero.
        double x = this.point.coord.realX / this.point.coord.realZ;
        double y = this.point.coord.realY / this.point.coord.realZ;
        this.posX = this.point.coord.realX / this.point.coord.realZ;
        this.posY = this.point.coord.realY / this.point.coord.realZ;
        this.startX = this.posX;
        this.startY = this.posY;
    }

    @Override
    public final void initialize() {
        this.syncFromPoint();
    }

    @Override
    public final void update() {
        // Keeps the position but zeroes forces and velocity, so the mass restarts from rest.
        this.forceX = 0.0;
        this.forceY = 0.0;
        this.velX = 0.0;
        this.velY = 0.0;
    }

    @Load
    public void setParams(StringPGPair piv, Complex m, Complex f, Bool clamp) {
        // f is a retention factor stored as friction 1 − f: f = 1 means no friction and f = 0.8
        // gives 0.2. writeState writes 1 − friction back, so a reload gives the same value.
        this.point = (PGPoint)piv.element;
        this.mass = m.re;
        this.setFriction(1.0 - f.re);
        this.clamp = clamp.value;
        // Registers this object as the behavior of the point.
        piv.element.setBehavior(this);
    }

    @Override
    public final void setTimeStep(double timeStep) {
        // The position is read again each step, so moves of the point made outside the simulation
        // become the new start. computeForces then clears the forces from the previous step.
        this.posX = this.point.coord.realX / this.point.coord.realZ;
        this.posY = this.point.coord.realY / this.point.coord.realZ;
        this.startX = this.posX;
        this.startY = this.posY;
        this.savedVy = this.velY;
        this.timeStep = timeStep;
        this.computeForces();
        PointOnCircle circle;
        // The circle's conicVec is turned into centerX/centerY for the tangent in applyStep and
        // collide; the cast relies on step having set CIRCLE_TYPE only for a PointOnCircle.
        if (this.pointType == CIRCLE_TYPE) {
            circle = (PointOnCircle)this.point.algorithm;
            Vec center = circle.conicVec;
            this.centerX = center.realX / center.realZ;
            this.centerY = center.realY / center.realZ;
        }

        if (this.pointType == LINE_TYPE) {
            PointOnLine pl = (PointOnLine)this.point.algorithm;
            Vec coord = pl.getLine().coord;
            // unit direction of the line from its homogeneous coordinates
            this.dirX = coord.realY;
            this.dirY = -coord.realX;
            // Example: line coordinates (0, 2, c), the horizontal line y = −c/2, give direction
            // (2, 0), which normalizes to (1, 0).
            double len = Math.sqrt(this.dirX * this.dirX + this.dirY * this.dirY);
            this.dirX /= len;
            this.dirY /= len;
        }

    }

    @Override
    public final void computeForces() {
        // Only resets the accumulators; the mass adds no force of its own here.
        this.forceX = 0.0;
        this.forceY = 0.0;
    }

    @Override
    public final void render() {
        // Adds a linear drag −v·damping·mass, with damping computed again each call from friction,
        // the clamp and the environment's offset. With friction 0, offset 0, clamp on and speed
        // 0.5, the factor is 0.1/0.5 = 0.2, giving damping −ln 0.2 ≈ 1.61 where it would otherwise
        // be 0.
        double speed = Math.sqrt(this.velX * this.velX + this.velY * this.velY);
        double speedFactor = speed > 0.1 && clamp ? 0.1 / speed : 1.0;
        speedFactor *= 1.0 - this.environment.offset;
        this.damping = -Math.log((1.0 - this.friction) * speedFactor);
        // A zero product (friction 1 or offset 1) makes the logarithm −∞; capping the rate at 1e13
        // keeps the force a finite number.
        if (Double.isInfinite(this.damping)) {
            this.damping = 1.0E13;
        }

        // Adds to the accumulators rather than overwriting them, so forces already added through
        // addForceX/addForceY are kept.
        this.forceX += -this.velX * this.damping * this.mass;
        this.forceY += -this.velY * this.damping * this.mass;
    }

    @Override
    public final void integrate() {
        // setSamples and revert rebuild from this snapshot, so it must be taken before them.
        this.savedX = this.posX;
        this.savedY = this.posY;
        this.savedVelX = this.velX;
        this.savedVelY = this.velY;
    }

    @Override
    public final void revert() {
        // Fixed masses keep their current state.
        if (!this.fixed) {
            this.posX = this.savedX;
            this.posY = this.savedY;
            this.velX = this.savedVelX;
            this.velY = this.savedVelY;
        }
    }

    @Override
    public final void applyStep(int stepnum) {
        // Records the state's derivative for stage stepnum: the position changes at the velocity
        // and the velocity at force/mass. stepnum must be below 10.
        if (this.pointType == 0) {
            this.basisX[stepnum] = this.velX;
            this.basisY[stepnum] = this.velY;
            this.basisVelX[stepnum] = this.forceX / this.mass;
            this.basisVelY[stepnum] = this.forceY / this.mass;
        }

        if (this.pointType == CIRCLE_TYPE) {
            // tangent of the circle at the current position
            double dirX = this.posY - this.centerY;
            double dirY = -this.posX + this.centerX;
            double len = Math.sqrt(dirX * dirX + dirY * dirY);
            dirX /= len;
            dirY /= len;
            // Keeps only the force along the unit tangent. Example: centre (0,0) and position
            // (1,0) give tangent (0,−1); force (2,3) gives cf = −3 and acceleration (0,3)/mass,
            // with the radial part dropped.
            double cf = dirX * this.forceX + dirY * this.forceY;
            this.basisX[stepnum] = this.velX;
            this.basisY[stepnum] = this.velY;
            this.basisVelX[stepnum] = dirX * cf / this.mass;
            this.basisVelY[stepnum] = dirY * cf / this.mass;
        }

        if (this.pointType == LINE_TYPE) {
            // Same projection onto the line direction: direction (1,0) with force (2,3) leaves
            // acceleration (2,0)/mass.
            double cf = this.dirX * this.forceX + this.dirY * this.forceY;
            this.basisX[stepnum] = this.velX;
            this.basisY[stepnum] = this.velY;
            this.basisVelX[stepnum] = this.dirX * cf / this.mass;
            this.basisVelY[stepnum] = this.dirY * cf / this.mass;
        }

    }

    @Override
    public final void setSamples(int number, double[] coeffs) {
        // Rebuilds the state as the integrate snapshot plus timeStep times the
        // coefficient-weighted sum of the first number stage derivatives. Example: number 1,
        // coeffs {1}, savedX 2, basisX[0] 0.5 and timeStep 0.1 give posX 2.05, a plain Euler step.
        // Fixed or shadow points are not moved and only lose their velocity.
        if (!this.fixed && !this.point.appearance.shadow) {
            this.posX = this.savedX;
            this.posY = this.savedY;
            this.velX = this.savedVelX;
            this.velY = this.savedVelY;

            for(int i = 0; i < number; ++i) {
                this.posX += coeffs[i] * this.basisX[i] * this.timeStep;
                this.posY += coeffs[i] * this.basisY[i] * this.timeStep;
                this.velX += coeffs[i] * this.basisVelX[i] * this.timeStep;
                this.velY += coeffs[i] * this.basisVelY[i] * this.timeStep;
            }
        } else {
            this.velX = 0.0;
            this.velY = 0.0;
        }

    }

    @Override
    public final void setElementState(int number) {
        // Stores the whole state in a slot of the arrays applyStep uses for derivatives, so a slot
        // holds whichever was written last.
        this.basisX[number] = this.posX;
        this.basisY[number] = this.posY;
        this.basisVelX[number] = this.velX;
        this.basisVelY[number] = this.velY;
    }

    @Override
    public final void selectElement(int number) {
        // Restores a stored slot; fixed masses ignore it.
        if (!this.fixed) {
            this.posX = this.basisX[number];
            this.posY = this.basisY[number];
            this.velX = this.basisVelX[number];
            this.velY = this.basisVelY[number];
        }
    }

    @Override
    public final double getEntry(int i, int j) {
        // Squared distance between slots i and j over position and velocity: slots (0,0,0,0) and
        // (3,4,0,0) give 25, and identical slots give 0.
        double r = 0.0;
        r = r + (this.basisX[i] - this.basisX[j]) * (this.basisX[i] - this.basisX[j]);
        r = r + (this.basisY[i] - this.basisY[j]) * (this.basisY[i] - this.basisY[j]);
        r = r + (this.basisVelX[i] - this.basisVelX[j]) * (this.basisVelX[i] - this.basisVelX[j]);
        return r + (this.basisVelY[i] - this.basisVelY[j]) * (this.basisVelY[i] - this.basisVelY[j]);
    }

    @Override
    public final double getPotentialEnergy() {
        // Computes ½·m·|v|², which is also the kinetic/ke property: mass 2 and velocity (3,4) give
        // 25.
        return 0.5 * this.mass * (this.velX * this.velX + this.velY * this.velY);
    }

    @Override
    public final void collide() {
        PhysicsSimulation ps = context.animator;
        PGPoint p = this.point;
        // Points in the animator's elements2 are driven from outside, and the mass follows them
        // instead of moving them.
        if (ps.elements2.contains(p)) {
            // the point is moved from outside: follow it and estimate the velocity from past positions
            this.pos4X = this.pos3X;
            this.pos4Y = this.pos3Y;
            this.pos3X = this.pos2X;
            this.pos3Y = this.pos2Y;
            this.pos2X = this.pos1X;
            this.pos2Y = this.pos1Y;
            // The history shifts by one position per call, so pos4 ends up four calls behind the
            // new position.
            this.pos1X = this.posX;
            this.pos1Y = this.posY;
            this.posX = this.point.coord.realX / this.point.coord.realZ;
            this.posY = this.point.coord.realY / this.point.coord.realZ;
            this.forceX = 0.0;
            this.forceY = 0.0;
            // Velocity is half the distance to the position four calls back: recorded positions 0,
            // 1, 2, 3 and now 4 give (4 − 0)/2 = 2. Forces are cleared so they do not build up
            // while the point is driven.
            this.velX = (this.posX - this.pos4X) / 2.0;
            this.velY = (this.posY - this.pos4Y) / 2.0;
        } else {
            if (this.pointType == defaultType) {
                // Free points are dragged straight to the integrated position.
                this.scratchVec.setXYZ(this.posX, this.posY, 1.0);
                this.updatingPoint = true;
                context.construction.dragIfNotCurrent(this.point, this.scratchVec);
                this.updatingPoint = false;
            }

            if (this.pointType == CIRCLE_TYPE) {
                // Replaces the velocity with the unit tangent scaled to the current speed, signed
                // to agree with the old velocity. Example: centre (0,0), position (1,0) and
                // velocity (0.3,−0.4) give tangent (0,−1), speed 0.5, candidate (0,−0.5) and dot
                // product 0.2 ≥ 0, so the velocity becomes (0,−0.5): the speed is kept and the
                // radial part turns into tangential motion.
                double dirX = this.posY - this.centerY;
                double dirY = -this.posX + this.centerX;
                double len = Math.sqrt(dirX * dirX + dirY * dirY);
                dirX /= len;
                dirY /= len;
                double vel = Math.sqrt(this.velX * this.velX + this.velY * this.velY);
                dirX *= vel;
                dirY *= vel;
                vel = dirX * this.velX + dirY * this.velY;
                if (vel < 0.0) {
                    this.velX = -dirX;
                    this.velY = -dirY;
                } else {
                    this.velX = dirX;
                    this.velY = dirY;
                }

                this.scratchVec.setXYZ(this.posX, this.posY, 1.0);
                this.updatingPoint = true;
                context.construction.dragIfNotCurrent(this.point, this.scratchVec);
                this.updatingPoint = false;
            }

            if (this.pointType == LINE_TYPE) {
                // Projects the velocity onto the line direction: direction (1,0) and velocity
                // (3,4) give (3,0), so the speed drops from 5 to 3.
                double v = this.dirX * this.velX + this.dirY * this.velY;
                this.velX = v * this.dirX;
                this.velY = v * this.dirY;
                this.scratchVec.setXYZ(this.posX, this.posY, 1.0);
                this.updatingPoint = true;
                context.construction.dragIfNotCurrent(this.point, this.scratchVec);
                this.updatingPoint = false;
            }
        }

    }

    @Override
    public final void setForce(Vec loc, Vec magnitude) {
        PGPoint endPoint;
        // Moves the end point of the velocity arrow by the vector from loc to magnitude, each
        // brought to z = 1 by normalizeZ. It is skipped when there is no arrow or end point, or
        // while collide is dragging the point.
        if (this.velocity != null && !this.updatingPoint && (endPoint = this.velocity.endPoint) != null) {
            Vec l = new Vec(loc);
            Vec m = new Vec(magnitude);
            Vec c = new Vec(endPoint.coord);
            l.normalizeZ();
            m.normalizeZ();
            c.normalizeZ();
            c.add(m).subtract(l);
            context.construction.dragIfNotCurrent(endPoint, c);
        }

    }

    @Override
    public final void writeState(PrintWriter w, PhysicsSimulation ps) {
        // Writes the same calls the @Load setters accept, so reading the block back rebuilds the
        // mass. Radius and charge are written only when nonzero, fixed only when set, the script
        // only when non-empty, and the environment only as its index in ps.simulated, matching
        // setEnvironment.
        w.println("behavior {Mass();");
        w.println("          setParams(" + this.point + "," + this.mass + "," + (1.0 - this.friction) + "," + this.clamp + ");");
        if (this.radius != 0.0) {
            w.println("          setRadius(" + this.radius + ");");
        }

        if (this.charge != 0) {
            w.println("          setCharge(" + this.charge + ");");
        }

        if (this.fixed) {
            w.println("          setFixed();");
        }

        if (this.getScript() != null && !this.getScript().isEmpty()) {
            w.println("          setScript(" + ExerciseFiles.quoteString(this.getScript()) + ");");
        }

        if (ps.simulated.contains(this.environment)) {
            w.println("           setEnvironment(" + ps.simulated.indexOf(this.environment) + ");");
        }

        this.writeLevels(w, this, ps);
        w.println("         }");
    }

    @Override
    public final int getPropertyId(String name) {
        // "kinetic" and "ke" both map to 117, and unknown names go to the superclass.
        if (name.equals("vx")) {
            return 111;
        } else if (name.equals("vy")) {
            return 112;
        } else if (name.equals("v")) {
            return 113;
        } else if (name.equals("posx")) {
            return 122;
        } else if (name.equals("posy")) {
            return 123;
        } else if (name.equals("pos")) {
            return 124;
        } else if (name.equals("fx")) {
            return 114;
        } else if (name.equals("fy")) {
            return 115;
        } else if (name.equals("f")) {
            return 116;
        } else if (name.equals("kinetic")) {
            return 117;
        } else if (name.equals("ke")) {
            return 117;
        } else if (name.equals("mass")) {
            return 118;
        } else if (name.equals("charge")) {
            return 119;
        } else if (name.equals("radius")) {
            return 120;
        } else {
            return name.equals("friction") ? 121 : super.getPropertyId(name);
        }
    }

    @Override
    public final PGElement getElement() {
        return this.point;
    }

    @Override
    public final MathValue getPropertyValue(int id) {
        // y components are negated, so scripts see y pointing the opposite way to the internal
        // coordinates: internal velocity (1, 2) reads as vx 1 and vy −2.
        switch (id) {
            case 111:
                return new Complex(this.velX);
            case 112:
                return new Complex(-this.velY);
            case 113:
                return new Vec2(this.velX, -this.velY);
            case 114:
                return new Complex(this.forceX);
            case 115:
                return new Complex(-this.forceY);
            case 116:
                return new Vec2(this.forceX, -this.forceY);
            case 117:
                return new Complex(this.getPotentialEnergy());
            case 118:
                return new Complex(this.mass);
            case 119:
                return new Complex(this.charge);
            case 120:
                return new Complex(this.radius);
            case 121:
                return new Complex(this.friction);
            case 122:
                return new Complex(this.posX);
            case 123:
                return new Complex(-this.posY);
            case 124:
                return new Vec2(this.posX, -this.posY);
            default:
                return super.getPropertyValue(id);
        }
    }

    @Override
    public final void setPropertyValue(int id, MathValue value, Construction2 construction) {
        // Null or empty values are ignored without reaching the superclass, and values of the
        // wrong type are ignored silently. y inputs are negated back, so setting vy to 3 stores
        // velY −3 and reads as 3 again. Ids 117 and 122–124 have no case here and go to the
        // superclass.
        if (value != null && !value.isEmpty()) {
            switch (id) {
                case 111:
                    if (value.getType() == MathValue.COMPLEX) {
                        this.velX = ((Complex)value).re;
                    }

                    return;
                case 112:
                    if (value.getType() == MathValue.COMPLEX) {
                        this.velY = -((Complex)value).re;
                    }

                    return;
                case 113:
                    if (value.getType() == MathValue.LIST && ((ValueList)value).isVec2()) {
                        Vec2 v = ((ValueList)value).toVec2();
                        this.velX = v.re1;
                        this.velY = -v.re2;
                    }

                    return;
                case 114:
                    if (value.getType() == MathValue.COMPLEX) {
                        this.forceX = ((Complex)value).re;
                    }

                    return;
                case 115:
                    if (value.getType() == MathValue.COMPLEX) {
                        this.forceY = -((Complex)value).re;
                    }

                    return;
                case 116:
                    if (value.getType() == MathValue.LIST && ((ValueList)value).isVec2()) {
                        Vec2 v = ((ValueList)value).toVec2();
                        this.forceX = v.re1;
                        this.forceY = -v.re2;
                    }

                    return;
                case 118:
                    if (value.getType() == MathValue.COMPLEX) {
                        this.mass = ((Complex)value).re;
                    }

                    return;
                case 119:
                    if (value.getType() == MathValue.COMPLEX) {
                        // Truncates toward zero: 2.7 gives 2.
                        this.charge = (int)((Complex)value).re;
                    }

                    return;
                case 120:
                    if (value.getType() == MathValue.COMPLEX) {
                        this.radius = value.getReal();
                    }

                    return;
                case 121:
                    if (value.getType() == MathValue.COMPLEX) {
                        // Goes through setFriction so that damping is derived again.
                        this.setFriction(value.getReal());
                    }

                    return;
                default:
                    super.setPropertyValue(id, value, construction);
            }
        }
    }

    public final void addLinkedMass(Mass m) {
        // hit runs only when m was not linked yet; adding the same mass twice does nothing more.
        if (this.linked.add(m)) {
            this.hit(m);
        }

    }

    public final void removeLinkedMass(Mass m) {
        this.linked.remove(m);
    }

    static {
        // Ids 25–29 and 112 are the ones the attribute getter and setter switch on, and the list
        // order is the order getAttributes returns.
        massAttr = new DoubleRangeAttribute(3, 20, 1, 25, 0.0, 3.0, true);
        frictionAttr = new DoubleRangeAttribute(3, 20, 2, 26, 0.0, 1.0, true);
        chargeAttr = new IntRangeAttribute(3, 20, 3, 27, -5, 5, true);
        radiusAttr = new DoubleRangeAttribute(3, 20, 4, 112, 0.0, 5.0, true);
        fixedAttr = new BooleanAttribute(3, 20, 5, 28, true);
        clampAttr = new BooleanAttribute(3, 20, 6, 29, true);
        // dragAttr (the script, id 290) from the superclass is appended after this class's own attributes.
        attributes2 = new Vector<>();
        attributes2.add(massAttr);
        attributes2.add(frictionAttr);
        attributes2.add(chargeAttr);
        attributes2.add(radiusAttr);
        attributes2.add(fixedAttr);
        attributes2.add(clampAttr);
        attributes2.add(dragAttr);
    }
}
