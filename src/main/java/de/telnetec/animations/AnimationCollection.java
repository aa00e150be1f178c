/*
 * Drives a list of AnimatedElement objects for one Dispatcher host: execute2 advances the host's
 * simulation time, steps each element and renders, and getDelay returns 20 or -1 to decide whether
 * the caller runs it again. The state variable and the pending flag are shared with
 * AnimationStateVariable, which puts this collection on the command queue when the state becomes
 * 0. reset clears the elements and nulls the host, so getDelay returns -1 until attach supplies a
 * host again.
 */
package de.telnetec.animations;

import app.ui.AnimationSettings;

import de.telnetec.Application;
import de.telnetec.geometry.AnimatedElement;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Steps the registered animations of a dispatcher.
 */
public final class AnimationCollection extends AnimationSettings {

    private static final Logger l = Logger.getLogger(AnimationCollection.class
            .getName());

    public final AnimationStateVariable state = new AnimationStateVariable(this,
            "AnimationState", 2);

    Vector<AnimatedElement> animations = new Vector<AnimatedElement>();

    private Dispatcher host;

    /**
     * While true, AnimationStateVariable does not schedule this collection again; getDelay clears
     * it when it returns -1 and so ends the repeats.
     */
    boolean pending = false;

    public AnimationCollection(Dispatcher host) {
        this.host = host;
    }

    @Override
    public final void execute2() {
        if (state.value != 0 || animations.isEmpty()) {
            return;
        }

        // Computes speedFactor frames per call, each followed by one render and a cleared
        // selection.
        for (int j = 0; j < speedFactor; ++j) {
            double sF = sizeFactor;

            boolean first = true;
            for (AnimatedElement ae : animations) {
                if (first) {
                    first = false;
                    // The simulation time grows once per frame, not once per element. For
                    // example, animSpeed 1 and sizeFactor 2 add 2.5 per frame.
                    host.simulationTime += (5. * animSpeed.value) / sF;
                }
                // Each element moves by animSpeed divided by sizeFactor, 0.5 for the values in the
                // comment above.
                ae.step(animSpeed.value / sF, host);
            }

            host.render(3);
            host.construction.selection = null;
        }
        Application.commandQueue.enqueue(host);
    }

    public final void writeScript(PrintWriter os) {

        // Writes the size, frame and speed settings, then one addAnimation line per non-null
        // element, using its toString.
        os.println("kernel.setAcc(" + sizeLevel + ");");
        os.println("kernel.setFrames(" + speedLevel + ");");
        os.println("kernel.setSpeed(" + animSpeed.value + ");");
        for (AnimatedElement ae : animations) {
            if (ae != null) {
                os.println("kernel.addAnimation(" + ae + ");");
            }
        }
    }

    public final void attach(Dispatcher host) {
        this.host = host;
        for (AnimatedElement ae : animations) {
            ae.registerObservers(host);
        }
    }

    public final void reset() {
        // Iterates a copy, so the loop does not fail if detach changes the animations vector.
        for (AnimatedElement animatedElement : new ArrayList<AnimatedElement>(animations)) {
            animatedElement.detach();
        }
        state.deleteObservers();
        animSpeed.deleteObservers();
        host = null;
        animations.removeAllElements();
    }

    public final void addAnimation(AnimatedElement el) {
        // An element already present by equals is ignored, so each is stepped once per frame.
        if (!animations.contains(el)) {
            animations.add(el);
        }
    }

    public final void removeAnimation(AnimatedElement el) {
        if (animations.contains(el)) {
            animations.removeElement(el);
        }
    }

    @Override
    public final long getDelay() {
        if ((state.value == 0) && (host != null)
                && (host.ports != null)) {
            return 20L;
        }
        pending = false;
        return -1L;
    }
}
