/*
 * Declares the operations PhysicsSimulation calls on each simulated element: per-step updates,
 * stage-wise integration with revert on a rejected step, force computation, rendering, collisions,
 * energies, state output and property access. The simulation calls the integration, force, render,
 * collision and energy methods only on elements whose isFixed is false, while step, update and
 * writeState reach fixed ones too.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.List;

/**
 * Element taking part in a physics simulation.
 */
public interface SimulationElement extends Inspectable2 {
    
    void step();

    void update();

    void initialize();

    void setTimeStep(double ts);

    void setDamping(double d);

    void computeForces();

    void integrate();

    void revert();

    /**
     * PhysicsSimulation sums getEntry(stages+1, stages+2) over elements and takes the square root
     * of the sum, after filling those two states with setSamples and setElementState.
     */
    double getEntry(int elmState, int stateId);

    void render();

    void accumulateForces(double h, int J, double t, Point2D2 input,
            Point2D2 output);

    void applyStep(int state);

    void setSamples(int state, double[] coef);

    void selectElement(int state);

    void collide();

    void limitVelocity();

    double getKineticEnergy();

    double getPotentialEnergy();

    void writeState(PrintWriter bw, PhysicsSimulation Q);

    void attachTo(Dispatcher host);

    boolean isFixed();

    int getPropertyId(String what);

    MathValue getPropertyValue(int what);

    void setPropertyValue(int what, MathValue value, Construction2 c2);

    void setElementState(int state);

    void setForce(Vec force, Vec m);

    void setMode(int mode);

    void detach(Dispatcher aHost);

    String getName();

    PGElement getElement();

    List<PGElement> getElements();
}
