package de.telnetec.algorithms;

import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.math.IntValue;
import de.telnetec.math.Vec;

import org.apache.log4j.Logger;

/**
 * The base class for algorithms with two outputs that are traced. The new
 * positions {@link #startA} and {@link #startB} are compared with the
 * previous positions {@link #currentA} and {@link #currentB}.
 */
public abstract class Tracing2Algorithm extends Algorithm {

    static {
        Logger.getLogger("de.telnetec.algorithms.Tracing2Algorithm");
    }

    /**
     * The new position of the first output.
     */
    public Vec startA = new Vec(0, 0, 0);

    /**
     * The new position of the second output.
     */
    public Vec startB = new Vec(0, 0, 0);

    /**
     * The previous position of the first output.
     */
    public Vec currentA = new Vec(0, 0, 0);

    /**
     * The previous position of the second output.
     */
    public Vec currentB = new Vec(0, 0, 0);

    /**
     * The state of the tracing. This is zero after a reset.
     */
    protected IntValue state = new IntValue();

    /**
     * A match is accepted only when the total movement is less than a third of the distance
     * between the two points.
     */
    private double tolerance = 3.0;

    public int side = 0;

    /**
     * Resets the tracing.
     */
    @Override
    public final void resetState() {
        state.value = 0;
    }

    /**
     * Decides which new position belongs to which output.
     */
    @Override
    public int computeFlags() {
        // Returns 0 plus the state when the outputs were reassigned, and 1 plus the state when the
        // move is left unresolved.
        double dstart = startA.distance(startB);
        double dcurrentstart = currentA.distance(startA);
        double dcurrentend = currentA.distance(startB);
        double dstartcurrent = currentB.distance(startA);
        double dendcurrent = currentB.distance(startB);
        double d = currentA.distance(currentB);
        // True when the previous positions were distinct, that is, more than 1E-6 apart.
        boolean vectorlike = d > 1E-6;

        // Keeps the direct pairing when A moved little to A and B to B. With d = dstart = 3 and
        // movements 0.4 + 0.5 = 0.9, 3/3 = 1 is greater than 0.9, so side becomes 0.
        if (d/tolerance > dcurrentstart + dendcurrent && dstart/tolerance > dcurrentstart + dendcurrent) {
            side = 0;
            assignPoints();
            return 0 + state.value;
        }
        // The same test with the pairing crossed, A to B and B to A, which swaps the outputs.
        if (d/tolerance > dcurrentend + dstartcurrent && dstart/tolerance > dcurrentend + dstartcurrent) {
            side = 1;
            assignPoints();
            return 0 + state.value;
        }
        // When the new positions coincide, either pairing gives the same result.
        if (dstart < 1E-5) {
            // the two new positions coincide
            if (vectorlike) {
                // Records that two distinct points have merged. While the state is 2, the
                // unresolved branch below is not taken.
                state.value = 2;
                assignPoints();
                return 0 + state.value;
            }
            assignPoints();
            return 0 + state.value;
        }
        
        // update move
        if (vectorlike && state.value != 2) {
            // The outputs keep their old positions, and the caller gets 1 plus the state.
            return 1 + state.value;
        }

        assignPoints();
        return 0 + state.value;
    }

    /**
     * Assigns the new positions to the outputs.
     */
    public void assignPoints() {
        // side 0 keeps the pairing A to points[0]; side 1 swaps it.
        if (side == 0) {
            ((PGFlat) points[0]).coord.assign(startA);
            ((PGFlat) points[1]).coord.assign(startB);
        } else {
            ((PGFlat) points[0]).coord.assign(startB);
            ((PGFlat) points[1]).coord.assign(startA);
        }
    }

    /**
     * Copies the new positions to the previous positions.
     */
    @Override
    public void storeState() {
        // Stores the positions in output order, so currentA always follows points[0] and currentB
        // follows points[1].
        if (side == 0) {
            currentA.assign(startA);
            currentB.assign(startB);
        } else {
            currentA.assign(startB);
            currentB.assign(startA);
        }
    }

    @Override
    public void syncFromPoints() {
        // Requires two PGFlat outputs.
        currentA.assign(((PGFlat) points[0]).coord);
        currentB.assign(((PGFlat) points[1]).coord);
    }

    @Override
    public void addToContext(TypeSevenElement construction, DefaultUndoOperation op) {
        super.addToContext(construction, op);
        // The tracing state and the previous positions are registered with both the construction
        // and the undo operation, and removeFromContext unregisters them the same way.
        construction.add(state);
        construction.add(currentA);
        construction.add(currentB);
        op.add(state);
        op.add(currentA);
        op.add(currentB);
    }

    @Override
    public void removeFromContext(TypeSevenElement construction, DefaultUndoOperation op) {
        super.removeFromContext(construction, op);
        construction.remove(state);
        construction.remove(currentA);
        construction.remove(currentB);
        op.remove(state);
        op.remove(currentA);
        op.remove(currentB);
    }

    @Override
    public int getDegree() {
        // Degree 1, while the base class reports 0.
        return 1;
    }
}
