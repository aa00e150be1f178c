package de.telnetec.api.visage;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.api.CindyObject;
import de.telnetec.api.ComputeTask;
import de.telnetec.api.ConstructionObserver;
import de.telnetec.api.DrawBuffer;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.GuiUtils;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base class for algorithms that run step by step in their own thread and are
 * animated in a document.
 */

@API
public abstract class AnimatedAlgorithm {
    static final Logger log = Logger
            .getLogger("de.telnetec.api.visage.AnimatedAlgorithm");
    static int nextId;
    /**
     * Guards stepState. The algorithm thread and doStep callers hand control back and forth
     * through wait and notify on this object.
     */
    final Object lock = new Object();

    /**
     * The Dispatcher that belongs to the Algorithm.
     */
     public Dispatcher document;
    @API
    protected boolean flash=true;
    @API
    protected boolean waitAfterStep=true;
    /**
     * Pause in ms between steps when waitAfterStep is false.
     */
    @API
    protected int stepWait=300;

    Vector<PGElement> pendingElements = new Vector<PGElement>();

    // 1: running, 2: waiting for the next step, 3: stopped, 4: not started
    int stepState = 4;

    /** Steps asked for while a step was running (state 1); guarded by lock. */
    private int stepsAsked;

    Vector<Algorithm2> pendingSteps = new Vector<Algorithm2>();

    private ConstructionObserver stepListener = new AnimatedAlgorithmHook(
            this);

    public static PGElement createArrow(final PGElement a, final PGElement b, final Color c, final Dispatcher doc) {
        final ComputeTask ac = new ArcConstruction(doc, a, b, c);
        // The result is read right after runBlocking returns, so the task must have stored it by
        // then.
        GuiUtils.runBlocking(ac);
        return (PGElement) ac.result;
    }

    @API
    public CindyObject addCurvedArrow(Vertex v1, Vertex v2, Color color) {
        final ComputeTask vet = new VertexEdgeTask(this, v1, v2, color);
        GuiUtils.runBlocking(vet);
        return (CindyObject) vet.result;
    }

    /**
     * Attaches this algorithm to the document and registers its step listener
     * with the construction of the document.
     * 
     * @param document
     */
    public final void attach(Dispatcher document) {
        // Removing first keeps the listener from being registered twice when the same document is
        // attached again. document.construction must be non-null.
        if (this.document != null && this.document.construction != null) {
            this.document.construction.removeView(stepListener);
        }
        this.document = document;
        document.construction.addView(stepListener);
    }

    @API
    public void unsetVisualize() {
        flash=false;
    }

    @API
    public boolean isFlash() {
        return flash;
    }


    @API
    protected abstract void runAlgorithm();

    @API
    protected abstract void init();

    /**
     * Flashes the edge if flashing is enabled.
     * 
     * @param edge
     *                edge
     * @param color
     *                flash color
     * @param duration
     *                in msec
     */
    @API
    protected void flash(final Edge edge, final Color color,
            final long duration) {
        if(flash)
                edge.flash(color,duration);
    }

    /**
     * Flashes the vertex if flashing is enabled.
     * 
     * @param vertex
     *                vertex
     * @param color
     *                flash color
     * @param duration
     *                in msec
     */
    @API
    protected void flash(final Vertex vertex, final Color color,
            final long duration, final int num) {
        if(flash)
            vertex.flash(color,duration,num);
    }

    /**
     * Flashes the vertex if flashing is enabled.
     * 
     * @param vertex
     *                vertex
     * @param color
     *                flash color
     * @param duration
     *                in msec
     */
    @API
    protected void flash(final Vertex vertex, final Color color,
            final long duration) {
        if(flash)
            vertex.flash(color,duration);
    }

    /**
     * Flashes the edge if flashing is enabled.
     * 
     * @param edge
     *                edge
     * @param color
     *                flash color
     * @param duration
     *                in msec
     */
    @API
    protected void flash(final Edge edge, final Color color,
            final long duration, final int num) {
        if(flash)
                edge.flash(color,duration,num);
    }

    /**
     * Indicates that a step is finished and waits until the next step may
     * run.
     */
    @API
    protected void stepDone() {
        awaitStep(false);
    }

    /**
     * Runs on the algorithm thread. A step asked for while this one ran goes on at once.
     * Otherwise, in waiting mode it reports state 2, wakes a waiting finish, and sleeps until
     * doStep sets state 1. Interrupts are logged and the wait goes on.
     */
    void awaitStep(boolean mustwait) {
        Application.commandQueue.enqueue(document);
        synchronized (lock) {
            if (mustwait) {
                stepsAsked = 0;
            }
            if (stepsAsked > 0 && stepState == 1) {
                // a step asked for while this one ran
                stepsAsked--;
            } else if (mustwait || waitAfterStep) {
                stepState = 2;
                lock.notify();
                while (stepState == 2) {
                    try {
                        log.debug("stepDone sleeping.");
                        lock.wait();
                        log.debug("stepDone woke up");
                    } catch (InterruptedException ie) {
                        log.debug("interrupted");
                    }
                }
            } else {
                // Timed mode waits at most stepWait ms, ends early on notify, then resumes as
                // running.
                stepState = 2;
                try {
                    lock.wait(stepWait);
                } catch (InterruptedException ie) {
                    log.debug("interrupted");
                }
                if (stepState == 2) {
                    stepState = 1;
                }
            }
            // A stop that arrived while waiting unwinds the algorithm thread with StopSignal.
            if (stepState == 3) {
                log.debug("throwing Stop");
                throw new StopException(this,(byte) 0);
            }
        }

    }

    /**
     * Queues the removal of the elements a previous run created, before the algorithm runs
     * again.
     */
    static void prepare(AnimatedAlgorithm algorithm) {
        Application.commandQueue.enqueue(new ElementRemovalTask(algorithm));
    }

    /**
     * Sets up the algorithm and starts it in a new thread.
     */
    @API
    public void setupAlgorithm(final boolean finishAlgorithm) {
        // The repaint completes on the event thread before the algorithm thread starts.
        final RepaintTask rset = new RepaintTask(this);
        GuiUtils.runAndWaitEdt(rset);
        synchronized (lock) {
            log.debug("setting up algorithm");
            final AlgorithmRunner itr = new AlgorithmRunner(this,
                    finishAlgorithm);
            // Started while holding lock, so the new thread cannot take the lock until setup
            // leaves this block.
            final Thread t = new Thread(itr, "anim_alg");
            t.start();
        }
    }

    /**
     * Lets the algorithm thread run its next step; asked while a step is still
     * running, the next step follows that one.
     */
    @API
    public final void doStep() {
        // States 3 and 4 are ignored. A running step is not waited for: it may need the command
        // queue (GuiUtils.runBlocking) that the Step action runs on.
        synchronized (lock) {
            switch (stepState) {
            case 4:
                log
                        .debug("doStep but status " + stepState
                                + ", doing nothing.");
                break;
            case 1:
                stepsAsked++;
                break;
            case 2:
                log.debug("doStep, notifying algorithmthread");
                stepState = 1;
                lock.notify();
                break;
            case 3:
                log
                        .debug("doStep but status " + stepState
                                + ", doing nothing.");
                break;
            }
        }
    }


    /**
     * @pre document != null
     */
    @API
    public final void finish() {
        // A null document is rejected; in headless mode nothing is started.
        if (document == null) {
            throw new IllegalArgumentException();
        }
        if (Preferences.headless) {
            return;
        }
        final KernelStateHandler rs = new KernelStateHandler(this);
        {
            // Runs in a new thread, so finish returns at once.
            new Thread(rs).start();
        }

    }

    @API
    public String getKernelID() {
        return document.kernelId;
    }

    /**
     * Returns the draw buffer of the document.
     * 
     * @return The drawBuffer value
     */
    @API
    @Load
    public DrawBuffer getDrawBuffer() 
    {
        return document.getDrawBuffer(Integer.MIN_VALUE);
    }


}
