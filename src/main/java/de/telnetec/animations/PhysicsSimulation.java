/*
 * Runs a physics simulation over SimulationElement objects for one Dispatcher and exposes energies
 * and environment values as math attributes. Elements sit once in simulated and, per addElement
 * call, in the mode list elementsByType[mode]; Mass instances are also kept in masses. step
 * integrates each non-fixed element with a multi-stage scheme driven by the solver's nodes, matrix
 * and weights, halving the step until an embedded error estimate is small enough. The constructor
 * creates the one Environment and Motor, whose fields later addElement calls overwrite instead of
 * adding new instances.
 */
package de.telnetec.animations;

import de.telnetec.geometry.AnimatedElement;
import de.telnetec.geometry.AnimationObserver;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Point2D2;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Global physics simulation.
 */
public class PhysicsSimulation extends AnimatedElement implements MathValue {

    // additionally registered elements
    ArrayList<PGElement> elements2 = new ArrayList<PGElement>(10);

    /**
     * When set, step makes its hit element the construction's moving element before integrating.
     */
    public Move movement;

    public ArrayList<SimulationElement> simulated = new ArrayList<SimulationElement>();

    /**
     * Indexed by the mode passed to addElement, so modes must lie in 0 to 5; an element added
     * under several modes sits in several lists and is stepped and updated once per list.
     */
    public ArrayList<SimulationElement>[] elementsByType = new ArrayList[]{
        new ArrayList<SimulationElement>(),
        new ArrayList<SimulationElement>(),
        new ArrayList<SimulationElement>(),
        new ArrayList<SimulationElement>(),
        new ArrayList<SimulationElement>(),
        new ArrayList<SimulationElement>()};


    public Vector<SimulationElement> masses = new Vector<SimulationElement>();

    public Motor motor;

    public Environment environment;

    private Solver solver = new DefaultSolver();

    public PhysicsSimulation(Dispatcher host) {
        super(host);
        // environment and motor are still null here, so both are always created, attached to the
        // host and registered in mode 1.
        if (environment == null) {
            environment = new Environment();
            environment.attachTo(host);
            addElement(environment, 1);
        }
        if (motor == null) {
            motor = new Motor();
            motor.speed = 0.1;
            motor.phase = 0.0;
            motor.amplitude = 1.0;
            motor.attachTo(host);
            addElement(motor, 1);
        }
    }

    @Override
    public final String format(ExpressionFormatter f) {
        return "GLOBAL SIMULATION";
    }

    public final boolean isLocked2() {
        return false;
    }

    private static Vector<Attribute> EMPTY_PROPERTIES = new Vector<Attribute>(0);

    @Override
    public final Vector<Attribute> getAttributes() {
        return EMPTY_PROPERTIES;
    }

    @Override
    public final Object getAttributeValue(Attribute aAttribute) {
        // getAttributes is empty, so any Attribute asked for is rejected with
        // UnsupportedAttributeException, thrown unchecked through sneakyThrow.
        throw PhysicsSimulation.<RuntimeException>sneakyThrow(
                new UnsupportedAttributeException(this, aAttribute, null));
    }

    @Override
    public final void setAttributeValue(Attribute aAttribute, AttributeValue aValue) {
        throw PhysicsSimulation.<RuntimeException>sneakyThrow(
                new UnsupportedAttributeException(this, aAttribute, aValue));
    }

    @Override
    public final Inspectable2[] getChildren() {
        return new Inspectable2[]{environment, motor};
    }

    @Override
    public final void registerObservers(Dispatcher host) {
        // One observer watches both the speed and the running flag; the two direct update calls
        // apply their current values at once instead of waiting for a change.
        AnimationObserver observer = new AnimationObserver(this, host, this);
        animSpeed.addObserver(observer);
        animRunning.addObserver(observer);
        observer.update(animSpeed, null);
        observer.update(animRunning, null);
    }

    public final void updateAll() {
        // Iterates the mode lists, so fixed elements are updated too.
        for (ArrayList<SimulationElement> elms : elementsByType) {
            for (SimulationElement el : elms) {
                el.update();
            }
        }
    }

    public final void refresh() {
        prepareElements();
        renderElements();
    }

    public final void accumulateForces(double h, int order, double t,
            Point2D2 input, Point2D2 output) {
        // output is zeroed first and each non-fixed element adds its share, so the result is a sum
        // and stale values never carry over.
        output.x = 0;
        output.y = 0;

        for (SimulationElement el : simulated) {
            if (!el.isFixed()) {
                el.accumulateForces(h, order, t, input, output);
            }
        }
    }

    public final void advance() {
        // Steps every element of every mode list, fixed ones included, then recomputes forces and
        // renders once.
        for (ArrayList<SimulationElement> elms : elementsByType) {
            for (SimulationElement el : elms) {
                el.step();
            }
        }

        prepareElements();
        renderElements();
    }

    public final void startSimulation() {
        animRunning.setValue(true);
    }

    public final void stopSimulation() {
        animRunning.setValue(false);
    }

    // advances the simulation by the given time using adaptive step sizes
    @Override
    public final boolean step(double came, Dispatcher host) {
        // The first attempt uses the whole interval; later ones start from twice the last accepted
        // step, capped at what is left.
        double next = came;

        if (movement != null) {
            host.construction.setMovingElement(movement.getHitElement());
        }
        double elapsed = 0.0;
        // The 0.999 factor stops the loop within 0.1% of came, so a tiny rounding remainder does
        // not cost an extra step; e.g. came 0.1 with accepted steps 0.05 and 0.05 ends at elapsed
        // 0.1.
        while (((came > 0) && (elapsed < came * 0.999))
                || ((came < 0) && (elapsed > came * 0.999))) {
            double h = next;

            int stages = solver.getNodes().length;

            boolean success = false;
            // Each try sets the step and starts integrating, then for every solver stage j sets
            // node j, loads row j of the matrix, recomputes forces, renders and applies stage j.
            while (!success) {
                for (SimulationElement el : simulated) {
                    if (!el.isFixed()) {
                        el.setTimeStep(h);
                        el.integrate();
                    }
                }

                for (int j = 0; j < stages; ++j) {
                    for (SimulationElement el : simulated) {
                        if (!el.isFixed()) {
                            el.setDamping(solver.getNodes()[j]);
                        }
                    }
                    for (SimulationElement el : simulated) {
                        if (!el.isFixed()) {
                            el.setSamples(j, solver.getMatrix()[j]);
                        }
                    }
                    prepareElements();
                    renderElements();

                    for (SimulationElement el : simulated) {
                        if (!el.isFixed()) {
                            el.applyStep(j);
                        }
                    }
                }

                double index = 0;
                for (SimulationElement el : simulated) { // accumulate the error estimate
                    if (!el.isFixed()) {
                        // Combines the stages with the solution weights into state stages+1 and
                        // with the embedded weights into state stages+2; getEntry of the two gives
                        // each element's error contribution, summed over elements.
                        el.setSamples(solver.getNodes().length, solver.getWeights());
                        el.setElementState(solver.getNodes().length + 1);
                        el.setSamples(solver.getNodes().length, solver.getEmbeddedWeights());
                        el.setElementState(solver.getNodes().length + 2);
                        index += el.getEntry(solver.getNodes().length + 1,
                                solver.getNodes().length + 2);
                    }
                }

                // The error is scaled by the step: a sum of 4e-8 with h 0.1 gives sqrt 2e-4 / 0.1
                // = 2e-3, which exceeds 1e-3, so h halves to 0.05 and every element reverts before
                // retrying.
                index = Math.sqrt(index) / h;

                // check error estimate, adjust step size accordingly
                if (index > 1E-3 && h > 1E-7) {
                    h /= 2;
                    for (SimulationElement el : simulated) {
                        if (!el.isFixed()) {
                            el.revert();
                        }
                    }
                } else {
                    success = true;
                }
            }

            elapsed += h;
            // The floor 1e-16 keeps next above zero; e.g. h 0.05 after elapsed 0.05 of came 0.1
            // gives min(0.1, 0.05) = 0.05.
            next = Math.max(Math.min(h * 2, came - elapsed), 1E-16);
            for (SimulationElement el : simulated) {
                if (!el.isFixed()) {
                    // The accepted state is the embedded-weight result in state stages+2; velocity
                    // limiting, rendering and collisions then act on it in that order.
                    el.selectElement(solver.getNodes().length + 2);
                }
            }
            for (SimulationElement el : simulated) {
                if (!el.isFixed()) {
                    el.limitVelocity();
                }
            }
            renderElements();
            for (SimulationElement el : simulated) {
                if (!el.isFixed()) {
                    el.collide();
                }
            }
        }

        // Always reports success to the caller.
        return true;
    }

    private double sumKinetic() {
        double sum = 0;
        for (SimulationElement el : simulated) {
            if (!el.isFixed()) {
                sum += el.getKineticEnergy();
            }
        }
        return sum;
    }

    private double sumPotential() {
        double sum = 0;
        for (SimulationElement el : simulated) {
            if (!el.isFixed()) {
                sum += el.getPotentialEnergy();
            }
        }
        return sum;
    }

    private void renderElements() {
        // The dispatcher renders first, then each non-fixed element draws itself.
        dispatcher.render(11);
        for (SimulationElement el : simulated) {
            if (!el.isFixed()) {
                el.render();
            }
        }
    }

    private void prepareElements() {
        for (SimulationElement el : simulated) {
            if (!el.isFixed()) {
                el.computeForces();
            }
        }
    }

    public final void addElement(SimulationElement el, int mode) {
        el.setMode(mode);
        // Environment and Motor arguments only copy their settings into the existing instances,
        // which are added to the mode list and to simulated only when that mode list lacks them;
        // reset passes these same instances back in.
        if (el instanceof Environment) {
            environment.offset = ((Environment) el).offset;
            environment.gravity = ((Environment) el).gravity;
            environment.damping = ((Environment) el).damping;

            environment.massInteraction = ((Environment) el).massInteraction;

            environment.chargeInteraction = ((Environment) el).chargeInteraction;
            environment.ballInteraction = ((Environment) el).ballInteraction;

            if (!elementsByType[mode].contains(environment)) {
                elementsByType[mode].add(environment);
                simulated.add(environment);
            }
            return;
        }

        if (el instanceof Motor) {
            motor.amplitude = ((Motor) el).amplitude;
            motor.speed = ((Motor) el).speed;
            motor.phase = ((Motor) el).phase;
            if (!elementsByType[mode].contains(motor)) {
                elementsByType[mode].add(motor);
                simulated.add(motor);
            }
            return;
        }

        // Other elements are added to the mode list even if already there, but simulated and
        // masses stay free of duplicates.
        elementsByType[mode].add(el);
        if ((el instanceof Mass) && !(masses.contains(el))) {
            masses.addElement(el);
        }

        if (!simulated.contains(el)) {
            simulated.add(el);
        }
        // Listeners are refreshed only for other elements; the Environment and Motor paths return
        // before this.
        dispatcher.updateListeners();
        dispatcher.inputHandler.attachListeners();
    }

    public final void writeElements(PrintWriter out, ArrayList<PGElement> set) {
        // A null set writes every simulated element; otherwise only the behaviors of the given
        // elements, skipping those without one.
        if (set == null) {
            for (SimulationElement el : simulated) {
                el.writeState(out, this);
            }
        } else {
            for (PGElement el : set) {
                SimulationElement p1 = el.getBehavior();
                if (p1 != null) {
                    p1.writeState(out, this);
                }
            }
        }
    }

    public final void removeElement(SimulationElement el) {
        simulated.remove(el);

        // Removing a Velocity also detaches it from its mass and zeroes that mass's velocity
        // components.
        if (el instanceof Velocity && ((Velocity) el).mass != null) {
            ((Velocity) el).mass.velocity = null;
            ((Velocity) el).mass.velX = 0;
            ((Velocity) el).mass.velY = 0;
        }
        masses.removeElement(el);
        // The element is removed from every mode list, whichever mode it was added with, as often
        // as it was added.
        for (ArrayList<SimulationElement> elms : elementsByType) {
            while (elms.remove(el)) {
            }
        }
        dispatcher.updateListeners();
    }

    /** Stops the simulation and clears every element but the environment and the motor. */
    public final void reset() {
        // pause comes first, so animRunning is false and every element has had update before the
        // lists are emptied; the environment and motor are then re-added in mode 1.
        pause();
        simulated.clear();
        masses.clear();
        elements2.clear();
        for (ArrayList<SimulationElement> elms : elementsByType) {
            elms.clear();
        }
        addElement(environment, 1);
        addElement(motor, 1);
    }

    public final void pause() {
        animRunning.setValue(false);
        updateAll();
    }

    @Override
    public final int getType() {
        return 16;
    }

    public final boolean isFixedType() {
        return false;
    }

    public final boolean accepts(MathValue t) {
        return false;
    }

    @Override
    public final String getLabel() {
        return "GLOBAL SIMULATION";
    }

    public final ValueList getFormula() {
        return null;
    }

    public final MathValue getResult() {
        return null;
    }

    public final MathValue asComplex() {
        return this;
    }

    @Override
    public final int getAttributeIndex(String aName) {
        // kinetic and ke, and potential and pe, map to the same ids; unknown names go to the
        // superclass.
        if (aName.equals("kinetic")) {
            return 1000;
        } else if (aName.equals("ke")) {
            return 1000;
        } else if (aName.equals("potential")) {
            return 1001;
        } else if (aName.equals("pe")) {
            return 1001;
        } else if (aName.equals("gravity")) {
            return 1002;
        } else if (aName.equals("friction")) {
            return 1003;
        } else if (aName.equals("radiusboost")) {
            return 1004;
        }
        return super.getAttributeIndex(aName);
    }

    @Override
    public final MathValue getAttribute(int what) {
        // Ids 1000 and 1001 sum energies over non-fixed simulated elements; 1002 to 1004 read the
        // environment's gravity, offset and forcePower; any other id gives Placeholder.INSTANCE.
        switch (what) {
            case 1000:
                return new Complex(sumPotential());
            case 1001:
                return new Complex(sumKinetic());
            case 1002:
                // Environment-backed ids give Placeholder.INSTANCE while no environment exists.
                if (environment == null) {
                    return Placeholder.INSTANCE;
                }
                return new Complex(environment.gravity);
            case 1003:
                if (environment == null) {
                    return Placeholder.INSTANCE;
                }
                return new Complex(environment.offset);
            case 1004:
                if (environment == null) {
                    return Placeholder.INSTANCE;
                }
                return new Complex(environment.forcePower);
            default:
                return Placeholder.INSTANCE;
        }
    }

    @Override
    public final void setAttribute(int what, MathValue aValue, Construction2 cons) {
        switch (what) {
            case 1002:
                // Values apply only when an environment exists and the value is COMPLEX; its real
                // part is used and anything else is ignored without error.
                if ((environment != null) && aValue != null && aValue.getType() == COMPLEX) {
                    environment.gravity = ((Complex) aValue).re;
                }
                return;
            case 1003:
                if ((environment != null) && aValue != null && aValue.getType() == COMPLEX) {
                    environment.offset = ((Complex) aValue).re;
                }
                return;
            case 1004:
                if (environment != null && aValue != null && aValue.getType() == COMPLEX) {
                    double powerSelection = ((Complex) aValue).re;
                    // Only exactly 0, 1 or 2 change forcePower; e.g. 1.5 leaves it as it was.
                    if (powerSelection == 0.0) {
                        environment.forcePower = 0;
                    }
                    if (powerSelection == 1.0) {
                        environment.forcePower = 1;
                    }
                    if (powerSelection == 2.0) {
                        environment.forcePower = 2;
                    }
                }
                return;
        }
        // Ids 1002 to 1004 return above, so only other ids reach the superclass.
        super.setAttribute(what, aValue, cons);
    }

    public final void addPGElement(PGElement pgElement) {
        // elements2 is a plain list: add keeps duplicates, removePGElement drops one occurrence
        // and removePGElements all of them.
        elements2.add(pgElement);
    }

    public final void removePGElement(PGElement pgElement) {
        elements2.remove(pgElement);
    }

    public final void removePGElements(ArrayList<PGElement> elements) {
        elements2.removeAll(elements);
    }

    public final void addPGElements(ArrayList<PGElement> elements) {
        elements2.addAll(elements);
    }

    // rethrows without declaring the checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast a no-op, so the original checked exception is thrown
        // unchanged while T is inferred as RuntimeException.
        throw (T) thrown;
    }
}
