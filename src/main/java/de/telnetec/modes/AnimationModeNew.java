/*
 * Runs a two-click dialogue that collects an element to move and the path it moves along, then
 * builds and inserts an animator for that pair. Each click loads the elements under the pointer
 * into the hotlist. While no mover is held, a click either takes a single locus, line or conic
 * whose first two algorithm inputs act as mover and road, or looks for exactly one point or line
 * with a point-set algorithm. Once a mover is held without a road, the next click picks an
 * incident line or conic. The fields moverElement, startRoad and startElement carry this state
 * between clicks, and statusKey chooses the message shown after each click.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.algorithms.Through;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.AnimatedElement;
import de.telnetec.geometry.ConicAnimator;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**
 * Animates a point along a road. The first click picks a mover, or a single locus (also one drawn
 * as a line or conic) whose first two inputs become mover and road. If the mover's own algorithm
 * does not give a road, a second click picks a line or circle incident to it.
 */
@Applet
public class AnimationModeNew extends BaseMode {

    /**
     * Elements under the pointer, refilled by each click; it is the dispatcher's renderer,
     * assigned on enter.
     */
    private HotlistPort hotlist;

    /**
     * Road the mover travels along; null until it is taken from the mover's algorithm or picked by
     * a later click.
     */
    private PGElement startRoad;

    /**
     * Element picked to move; a non-null mover with a null road means the mode waits for a road
     * click.
     */
    private PGElement moverElement;

    /**
     * Locus, line or conic picked as a whole; when set, its first two algorithm inputs are
     * animated and the mover and road fields are bypassed.
     */
    private PGElement startElement;

    /**
     * Suffix appended to the class name to look up the status message shown after each click.
     */
    private String statusKey = "";

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    @Override
    public final void enter() {
        super.enter();
        // Clears the selection and all three picks, so every entry starts at the first stage.
        port.construction.deselectAll();
        Application.commandQueue.enqueue(port);
        hotlist = port.renderer;
        moverElement = null;
        startRoad = null;
        startElement = null;
        port.showStatus(Messages.getString(getClassName() + "_Startup"));
    }

    @Override
    public final void mouseClicked(MouseEvent event, Vec vec,
            ViewPort viewPort) {
        // Fills the hotlist with the elements hit at the click position; every decision below
        // reads from it.
        viewPort.addAnchoredElement(hotlist, event.getX(), event.getY());

        // if pressed was while moverElement == null
        if (moverElement == null) {
            // Starting key; if it is still set when no mover is found, the click hit nothing and
            // no beep is played.
            statusKey = "_Startup";
            boolean startTrafficElement = false;

            // special cases: a single element whose inputs give mover and road
            if (hotlist.countLoci() == 1) {
                // A single hit locus takes precedence over the line, conic and mover checks; its
                // inputs later give mover and road.
                startElement = hotlist.getFirstLocus(0);
                startTrafficElement = true;

            } else if (hotlist.countLines() == 1 && hotlist.getLine(0).visible
                    && hotlist.getLine(0).algorithm instanceof Locus) {
                // A visible line built by a Locus algorithm also counts, but only when it is the
                // only line hit.
                startElement = hotlist.getLine(0);
                startTrafficElement = true;
            } else if (hotlist.countConics() == 1 && hotlist.getConic(0).visible
                    && hotlist.getConic(0).algorithm instanceof Locus) {
                startElement = hotlist.getConic(0);
                startTrafficElement = true;

            }

            // Otherwise exactly one hit point or line with a PointSetAlgorithm becomes the mover;
            // a second such hit clears the mover and stops the search.
            if (!startTrafficElement) {
                // test elements for moverElement
                boolean rightChosen = true;

                for (int k = 0; k < hotlist.countPoints(); k++) {
                    PGPoint pgp = hotlist.getPoint(k);
                    if (pgp.algorithm instanceof PointSetAlgorithm) {
                        rightChosen = selectMover(pgp);

                        if (!rightChosen) {
                            break;
                        }
                    }
                    // Set after each point is checked unless the loop breaks, so a duplicate keeps
                    // its own key; if no mover results, this key explains the beep.
                    statusKey = "_PointNotFree";
                }
                // Lines are searched only if the point search found no duplicate; a qualifying
                // point and a qualifying line together also count as two movers.
                if (rightChosen) {
                    for (int k = 0; k < hotlist.countLines(); k++) {
                        PGLine pgl = hotlist.getLine(k);
                        if (pgl.algorithm instanceof PointSetAlgorithm) {
                            rightChosen = selectMover(pgl);
                            if (!rightChosen) {
                                break;
                            }
                        }
                        statusKey = "_LineNotFree";
                    }
                }

                if (rightChosen) {
                    // A lone mover is selected; for the algorithm types below, input 0 is the
                    // element the mover lies on and becomes the road at once, so the animation
                    // starts in this same click.
                    if (moverElement != null) {
                        this.port.construction.setElementSelected(moverElement, true);

                        if (moverElement.algorithm instanceof PointOnLine) {
                            startRoad = moverElement.algorithm.getInputs()[0];
                            this.port.construction.setElementSelected(startRoad, true);
                        } else if (moverElement.algorithm instanceof PointOnCircle) {
                            startRoad = moverElement.algorithm.getInputs()[0];
                            this.port.construction.setElementSelected(startRoad, true);
                        } else if (moverElement.algorithm instanceof PointOnArc) {
                            startRoad = moverElement.algorithm.getInputs()[0];
                            this.port.construction.setElementSelected(startRoad, true);
                        } else if (moverElement.algorithm instanceof PointOnCircleBasis) {
                            startRoad = moverElement.algorithm.getInputs()[0];
                            this.port.construction.setElementSelected(startRoad, true);
                        } else if (moverElement.algorithm instanceof Through) {
                            startRoad = moverElement.algorithm.getInputs()[0];
                            this.port.construction.setElementSelected(startRoad, true);
                        } else if (moverElement.algorithm instanceof FreePoint) {
                            if (moverElement.elements.isEmpty()) { // If point is not incident to an element
                                statusKey = "_PointHasNoRoad";
                                toolkit.beep();
                                this.port.construction.setElementSelected(
                                        moverElement, false);
                                // Dropping the mover keeps the mode in the first stage.
                                moverElement = null;
                            } else {
                                // A free point lying on some element waits for a second click that
                                // chooses the road.
                                statusKey = "_SelectRoadCL";
                            }
                        }
                        else {
                            // Any other mover algorithm also waits for a road click, under a
                            // general prompt.
                            statusKey = "_SelectRoad";
                        }
                    } else {
                        if (!statusKey.equals("_Startup")) { // only beep if something
                            // is hit
                            toolkit.beep();
                        }
                    }
                }
            }
        }
        else if (startRoad == null) { // moverElement != null
            // Clicking the held mover again releases it and returns to the first stage.
            if (hotlist.contains(moverElement)) {
                this.port.construction.setElementSelected(moverElement, false);
                statusKey = "_SelectNewMover";
                moverElement = null;
            } else {
                // Only hit lines and conics that appear in the mover's elements list are
                // candidates; a second candidate clears the road with a beep.
                boolean roadSelected = true;

                if (moverElement instanceof PGPoint) {
                    for (int k = 0; k < hotlist.countLines(); k++) {
                        PGLine pgl = hotlist.getLine(k);
                        if (moverElement.elements.contains(pgl)) {
                            roadSelected = selectRoad(pgl);
                            if (!roadSelected) {
                                break; // for loop
                            }
                        }
                    }
                    if (roadSelected) {
                        for (int k = 0; k < hotlist.countConics(); k++) {
                            PGConic pgc = hotlist.getConic(k);
                            if (moverElement.elements
                                    .contains(pgc)) {
                                roadSelected = selectRoad(pgc);
                                if (!roadSelected) {
                                    break; // for loop
                                }
                            }
                        }
                    }
                }

                // A click that hit lines or conics but none incident beeps; a conic road without
                // euclideanMode is refused; otherwise a found road is selected. A click that hits
                // nothing leaves the state unchanged.
                if (roadSelected) {
                    // no road chosen && there are lines or conics
                    if (startRoad == null
                            && (hotlist.countLines() != 0 || hotlist
                                    .countConics() != 0)) {
                        statusKey = "_RoadNotIncidentToMover";
                        toolkit.beep();
                    } else if (startRoad instanceof PGConic
                            && !((PGConic) startRoad).euclideanMode) {
                        startRoad = null;
                        toolkit.beep();
                        statusKey = "_ConicsNotSupported";
                    } else if (startRoad != null){
                        this.port.construction.setElementSelected(startRoad, true);
                    }
                }
            }
        }
        // Either a mover with its road or a whole locus element ends the dialogue: the animation
        // is built, all picks are cleared and the mode returns to its first stage.
        if ((moverElement != null && startRoad != null) || startElement != null) {
            statusKey = "_RunningAnimation";
            // The running message appears before the build and is replaced by the startup message
            // at the end of this click.
            this.port.showStatus(Messages.getString(getClassName() + statusKey));
            if (startElement == null) {
                runAnimation(moverElement, startRoad);
            } else {
                // For a picked locus, input 0 is the mover and input 1 the road.
                runAnimation(startElement.algorithm.getInputs()[0], startElement.algorithm.getInputs()[1]);
            }
            moverElement = null;
            startRoad = null;
            startElement = null;
            this.port.construction.deselectAll();
            statusKey = "_Startup";
        }
        this.port.showStatus(Messages.getString(getClassName() + statusKey));

    }

    /**
     * Records the first candidate mover and returns true. A second candidate clears the mover,
     * sets the uniqueness message, beeps and returns false so the caller stops searching. For
     * example, two point-set points hit at once leave no mover.
     */
    private boolean selectMover(PGElement esm) {
        if (moverElement == null) {
            moverElement = esm;
            return true;
        } else {
            moverElement = null;
            statusKey = "_MoverMustBeUnique";
            toolkit.beep();
            return false;
        }
    }

    /**
     * Same rule as selectMover, applied to the road: the second incident candidate clears the road
     * and returns false.
     */
    private boolean selectRoad(PGElement esm) {
        if (startRoad == null) {
            startRoad = esm;
            return true;
        } else {
            startRoad = null;
            statusKey = "_RoadMustBeUnique";
            toolkit.beep();
            return false;
        }
    }

    /**
     * Stores the pair in the fields, clears the selection, builds the animator, selects it and
     * commits one history step; the caller resets the fields afterwards.
     */
    private void runAnimation(PGElement mover, PGElement road) {
        moverElement = mover;
        startRoad = road;
        port.construction.deselectAll();
        ConicAnimator animator = buildAnimation(port, moverElement, startRoad);
        port.construction.setElementSelected(animator, true);
        port.history.commit((UndoOperation) null);
    }

    /**
     * Builds an AnimationAlg over mover and road in the construction's geometry and creates its
     * output. That element is attached to the dispatcher and registered with the input handler as
     * an AnimatedElement. Geometry is then updated, state stored and flags computed before the
     * element is inserted and the result returned as a ConicAnimator.
     */
    private static ConicAnimator buildAnimation(Dispatcher dispatcher,
            PGElement movingPoint, PGElement road) {
        AnimationAlg anim = new AnimationAlg();
        anim.setTransform(dispatcher.construction.getGeometry());
        PGElement easp = movingPoint;
        anim.setElements(new PGElement[] { easp, road });
        PGElement[] ces = anim.createElements(dispatcher);
        ces[0].attachTo(dispatcher);
        dispatcher.inputHandler.addObject((AnimatedElement) ces[0]);
        anim.updateGeometry();
        anim.storeState();
        anim.computeFlags();
        return (ConicAnimator) dispatcher.insertElement(ces[0]);
    }

    /**
     * Static entry point that builds and inserts an animator without touching this mode's picks,
     * selection or history.
     */
    public static void animate(final PGElement movingPoint,
            final PGElement road, Dispatcher dispatcher) {
        buildAnimation(dispatcher, movingPoint, road);
    }

    /**
     * Hovering does nothing in this mode.
     */
    @Override
    public final void mouseMoved(MouseEvent event, Vec vec, ViewPort viewPort) {
    }
}
