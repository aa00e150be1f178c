/*
 * Runs a click-driven mode that builds a locus from three picks made in order. The picks are a
 * mover whose algorithm is a PointSetAlgorithm, a road the mover travels on, and a tracer that
 * depends on the mover. mouseClicked keeps mover, road and tracer as shared state and fills one
 * slot per click; clicking an already chosen mover or road steps back. Once all three are set, it
 * builds a LocusInterval when the road is a LineSegment. Otherwise it builds a Locus that may be
 * swapped for a flat or conic locus, then inserts the result, commits history and resets for the
 * next locus.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.algorithms.Through;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.LineSegment;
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
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Implements defining loci by selecting a mover, directional and child point
 */
@Applet
public class DefineLocus extends BaseMode {
	private static final Logger log = Logger
			.getLogger("de.telnetec.modes.DefineLocus");
	/**
	 * The stored locus algorithm
	 */
	private Locus locus;
	/**
	 * Alternatives tried in place of the sampled Locus when it is not degenerate and
	 * Cindy.replaceLoci is set; intervalLocus is used only when the road is a LineSegment.
	 */
	private LocusConic conicLocus;
	private LocusFlat flatLocus;
	private LocusInterval intervalLocus;

	/**
	 * The elements under the mouse
	 */
	private HotlistPort picked;

	/**
	 * The selected mover
	 */
	private PGElement mover;

	/**
	 * The selected directional element
	 */
	private PGElement road;

	/**
	 * The selected locus element
	 */
	private PGElement tracer;

	/**
	 * Algorithms depending on the mover
	 */
	private ArrayList<Algorithm2> moverRelated;

	/**
	 * Suffix appended to the class name to look up the status text, e.g. "_Startup"; branches of
	 * mouseClicked overwrite it and the end of the click shows it.
	 */
	private String messageKey = "";

	/**
	 * Shared by all instances and used only to beep when a pick is rejected.
	 */
	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

	/**
	 * Creates the four locus algorithms; their transforms are set in setPort, and each used one is
	 * replaced by a fresh instance after its locus is inserted.
	 */
	public DefineLocus() {
		locus = new Locus();
		this.intervalLocus = new LocusInterval();
		this.conicLocus = new LocusConic();
		this.flatLocus = new LocusFlat();
	}

	@Override
	public final void enter() {
		super.enter();
		// Starts a fresh selection: clears the construction's selection and the three slots, and
		// binds picked to the port's renderer.
		port.construction.deselectAll();
		mover = null;
		road = null;
		tracer = null;
		picked = port.renderer;
		Application.commandQueue.enqueue(port);
		port.showStatus(Messages.getString(getClassName() + "_Startup"));
	}

	@Override
	public final void setPort(Dispatcher port) {
		super.setPort(port);
		// All four locus algorithms must use the construction's geometry, so they are wired here
		// whenever the mode is attached to a port.
		locus.setTransform(port.construction.getGeometry());
		conicLocus.setTransform(port.construction.getGeometry());
		flatLocus.setTransform(port.construction.getGeometry());
		intervalLocus.setTransform(port.construction.getGeometry());
	}

	@Override
	public final void mouseClicked(MouseEvent e, Vec pos, ViewPort port) {
		// Refreshes picked, the elements under the mouse, for the click position; every test below
		// reads only from it.
		port.addAnchoredElement(picked, e.getX(), e.getY());

		// Labelled block: any break picking skips the rest of the selection logic and falls
		// through to the completion check and the status message.
		picking: {
		// first noninput must be a PointSetAlgorithm
		// and not equal to the mover
		if (mover == null) {
			// Stays "_Startup" only if no point or line was hit; the loops overwrite it after each
			// hit, so a click that hits elements but selects no mover beeps.
			messageKey = "_Startup";

			for (int i = 0; i < picked.countPoints(); i++) {
				PGPoint p = picked.getPoint(i);
				// selectMover fails on a second candidate and clears mover, so two movable
				// elements under the mouse leave no mover selected.
				if (p.algorithm instanceof PointSetAlgorithm && !selectMover(p)) {
					break picking;
				}
				messageKey = "_PointNotFree";
			}

			for (int i = 0; i < picked.countLines(); i++) {
				PGLine l = picked.getLine(i);
				if (l.algorithm instanceof PointSetAlgorithm && !selectMover(l)) {
					break picking;
				}
				messageKey = "_LineNotFree";
			}
			if (mover != null) {
				// Dependents of the mover's algorithm; only elements whose algorithm is in this
				// list may later become the tracer.
				moverRelated = this.port.construction.dependents.get(mover.algorithm);
				this.port.construction.setElementSelected(mover, true);
				// When the mover's algorithm already fixes its path, the road is its first input
				// and is selected automatically, skipping the road click.
				if (mover.algorithm instanceof PointOnLine) {
					road = mover.algorithm.getInputs()[0];
					this.port.construction.setElementSelected(road, true);
					messageKey = "_RoadLineUniquelyDeterminedSelectTracer";
				}

				else if (mover.algorithm instanceof PointOnCircle) {
					road = mover.algorithm.getInputs()[0];
					this.port.construction.setElementSelected(road, true);
					messageKey = "_RoadCircleUniquelyDeterminedSelectTracer";
				}

				else if (mover.algorithm instanceof Through) {
					road = mover.algorithm.getInputs()[0];
					this.port.construction.setElementSelected(road, true);
					messageKey = "_RoadPointUniquelyDeterminedSelectTracer";
				}

				else if (mover.algorithm instanceof FreePoint) {
					// A free point with no incident elements has no road to run on, so the pick is
					// undone.
					if (mover.elements.isEmpty()) {
						messageKey = "_PointHasNoRoad";
						toolkit.beep();
						this.port.construction.setElementSelected(mover, false);
						mover = null;
						moverRelated = null;
					} else {
						messageKey = "_SelectRoadCL";
					}
				}

				else {
					messageKey = "_SelectRoad";
				}
			}

			else {
				// No beep for a click on empty space; beep when something was hit but nothing
				// qualified.
				if (!messageKey.equals("_Startup")) {
					toolkit.beep();
				}
			}

		}
		// second noninput must be an element
		// and incident with the mover
		else if (road == null) {
			// Clicking the mover again cancels it and returns to the first step.
			if (picked.contains(mover)) {
				this.port.construction.setElementSelected(mover, false);
				messageKey = "_SelectNewMover";
				mover = null;
			} else {
				// test points
				if (mover instanceof PGPoint) {
					// lines incident to mover ?
					for (int i = 0; i < picked.countLines(); i++) {
						PGLine l = picked.getLine(i);
						if (mover.elements.contains(l) && !selectRoad(l)) {
							break picking;
						}
					}
					// conics incident to mover ?
					for (int i = 0; i < picked.countConics(); i++) {
						PGConic c = picked.getConic(i);
						if (mover.elements.contains(c) && !selectRoad(c)) {
							break picking;
						}
					}

				}
				// Beeps only when lines or conics were hit but none is incident to the mover; a
				// click on nothing just waits.
				if (road == null
						&& (picked.countLines() != 0 || picked.countConics() != 0)) {
					messageKey = "_RoadNotIncidentToMover";
					toolkit.beep();

				} else if (road != null) {
					messageKey = "_SelectTracer";
					this.port.construction.setElementSelected(road, true);
				}
			}

		} 
		// third noninput must be the tracer
		else if (tracer == null) {
			// Clicking the mover again drops both mover and road.
			if (picked.contains(mover)) {
				this.port.construction.setElementSelected(mover, false);
				this.port.construction.setElementSelected(road, false);
				mover = null;
				road = null;
				messageKey = "_SelectNewMover";

			} else if (picked.contains(road)) {
				this.port.construction.setElementSelected(road, false);
				road = null;
				messageKey = "_SelectNewRoad";
				// For these movers the road came from the algorithm, so dropping the road also
				// drops the mover; a free point keeps its mover and waits for a new road.
				if (mover.algorithm instanceof PointOnLine
						|| mover.algorithm instanceof PointOnCircle
						|| mover.algorithm instanceof Through) {
					this.port.construction.setElementSelected(mover, false);
					mover = null;
					messageKey = "_SelectNewMover";

				}
			} else {
				// points
				for (int i = 0; i < picked.countPoints(); i++) {
					PGElement x = picked.getPoint(i);
					boolean related = moverRelated.contains(x.algorithm);
					if (related && !selectTracer(x)) {
						break picking;
					}
				}
				// lines
				for (int i = 0; i < picked.countLines(); i++) {
					PGElement x = picked.getLine(i);
					boolean related = moverRelated.contains(x.algorithm);
					if (related && !selectTracer(x)) {
						break picking;
					}
				}
				// conics
				for (int i = 0; i < picked.countConics(); i++) {
					PGElement x = picked.getConic(i);
					boolean related = moverRelated.contains(x.algorithm);
					if (related && !selectTracer(x)) {
						break picking;
					}
				}
				// remaining picked elements
				for (int i = 0; i < picked.countOthers(); i++) {
					PGElement x = picked.getFirstOther(i);
					boolean related = moverRelated.contains(x.algorithm);
					if (related && !selectTracer(x)) {
						break picking;
					}
				}

				// Only picked points trigger the not-dependent beep; lines or conics that do not
				// depend on the mover are ignored silently.
				if (tracer == null && picked.countPoints() != 0) {
					messageKey = "_TracerNotDependentOnMover";
					toolkit.beep();

				} else if (tracer != null) {
					//the tracer is isolated if it depends on the mover but
					//not through another Through of the mover's dependents.
				    boolean tmp = 
					moverRelated.contains(tracer.algorithm) &&
    					!hasThroughDependent();
					// The tracer was chosen from moverRelated, so this is true exactly when no
					// other Through in moverRelated has the tracer among its dependents; it later
					// decides setFollowTracer.
					tracerIsolated = tmp;

					// A tracer reached through another PointOnLine dependent of the mover is
					// rejected, and a new tracer must be clicked.
					if (hasPointOnLineDependent()) {
		                messageKey = "_HasPointOnLine";
		                toolkit.beep();
		                tracer = null;
					} else {
						messageKey = "_GeneratingLocus";
						this.port.construction.setElementSelected(tracer, true);

					}
				}
			}

		}
		}

		// Builds a locus only once all three slots are filled; otherwise only the status is
		// updated.
		if (mover == null || road == null || tracer == null) {
			// did not complete loci
		} else {
			//Special Case for Segment
			if (road instanceof LineSegment){
				Application.commandQueue.enqueue(port);
				// Inputs go in the order mover, road, tracer; Locus below uses the same order.
				intervalLocus.setElements(new PGElement[] { mover, road, tracer });
				intervalLocus.createElements(this.port);
				intervalLocus.updateGeometry();
				intervalLocus.storeState();
				intervalLocus.computeFlags();
				PGElement d = intervalLocus.getOutputs()[0];
				((DraftingLocus)d).useConicTransform = (intervalLocus.targetPoint instanceof PGLine);
				d.setFollowTracer(!tracerIsolated);
				// The loci style is set before insertion and then overwritten from the tracer's
				// appearance; point tracers get thickness 3, other tracers a fill opacity of 2.
				d.appearance = this.port.tools.createLociStyle();
				this.port.insertElement(d);
				this.port.construction.setElementSelected(d, true);
				d.appearance.copyFrom(tracer.appearance);
				if (tracer instanceof PGPoint)
					d.appearance.thickness = 3;
				else
					d.appearance.setFillOpacity(2);

				this.port.construction.setElementSelected(mover, false);
				this.port.construction.setElementSelected(road, false);
				this.port.construction.setElementSelected(tracer, false);

				mover = null;
				road = null;
				tracer = null;
				// A fresh LocusInterval is needed because the old one now backs the inserted
				// locus; it gets the geometry transform just as in setPort.
				intervalLocus = new LocusInterval();
				intervalLocus.setTransform(this.port.construction.getGeometry());
				this.port.history.commit((UndoOperation) null);
				Application.commandQueue.enqueue(port);
		        this.port.showStatus(Messages.getString(getClassName() + messageKey));	
				log.debug("Segment defined");
		        return;
			}else{
				Application.commandQueue.enqueue(port);
				locus.setElements(new PGElement[] { mover, road, tracer });
				locus.createElements(this.port);
				locus.updateGeometry();
				locus.storeState();
				locus.computeFlags();
				PGElement d = null;
				PGElement c = null;
				// The sampled locus dp is always built, and it stays inserted unless a replacement
				// below takes its place.
				DraftingLocus dp = (DraftingLocus) locus.getOutputs()[0];
				// Flat and conic candidates are built from the same inputs and locusType only for
				// a non-degenerate locus with Cindy.replaceLoci set.
				if (!(locus.degenerate)&&Cindy.replaceLoci){
					System.err.println("insert");
					log.debug("Conic Locus");
					dp.dispatcher = this.port;
	                dp.refreshSamples();
					conicLocus.locusType = locus.locusType;
					conicLocus.setElements(locus.getInputs());
					conicLocus.createElements(this.port);
					PGElement conicOut = conicLocus.getOutputs()[0];
					conicOut.dispatcher = this.port;
					conicLocus.updateGeometry();
					conicLocus.storeState();
					conicLocus.computeFlags();

					log.debug("Flat Locus");
					flatLocus.locusType = locus.locusType;
					flatLocus.setElements(locus.getInputs());
					flatLocus.createElements(this.port);
					PGElement flatOut = flatLocus.getOutputs()[0];
					flatOut.dispatcher = this.port;
					flatLocus.updateGeometry();
					flatLocus.storeState();
					flatLocus.computeFlags();

					d = flatLocus.getOutputs()[0];
					c = conicLocus.getOutputs()[0];
					d.appearance = this.port.tools.createLociStyle();
					c.appearance = this.port.tools.createLociStyle();
					dp.useConicTransform = (locus.targetPoint instanceof PGLine);
				}
				// insertElement returns the element the port now holds, and the code compares that
				// result against dp below.
				PGElement insel = this.port.insertElement(dp);
				System.err.println("inserted "+insel);
				// Replacement is tried only when dp itself was inserted, first with the flat locus
				// d, then with the conic c. A candidate whose insertion returns dp takes dp's
				// place with a new loci style; otherwise the candidate is removed again.
				if (insel == dp && Cindy.replaceLoci && !locus.degenerate){
					System.err.println("test");
					PGElement inseld= this.port.insertElement(d);
					if (inseld == dp ){
						this.port.removeElement(dp);
						insel = this.port.insertElement(d);
						d.appearance = this.port.tools.createLociStyle();
					}
					else{
						this.port.removeElement(d);
						PGElement insec= this.port.insertElement(c);
						if( insec == dp){
							this.port.removeElement(dp);
							insel = this.port.insertElement(c);
							c.appearance = this.port.tools.createLociStyle();
						}
						else {
						    this.port.removeElement(c);
						}
					}
				}
				// insel is whichever element stayed inserted; it inherits the tracer's appearance,
				// and only a DraftingLocus also gets the thickness or fill change.
				this.port.construction.setElementSelected(insel, true);
				insel.appearance.copyFrom(tracer.appearance);
				insel.setFollowTracer(!tracerIsolated);
				if (insel instanceof DraftingLocus) {
					if (tracer instanceof PGPoint)
						insel.appearance.thickness = 3;
					else
						insel.appearance.setFillOpacity(2);
				}
				this.port.construction.setElementSelected(mover, false);
				this.port.construction.setElementSelected(road, false);
				this.port.construction.setElementSelected(tracer, false);

				mover = null;
				road = null;
				tracer = null;
				// Fresh algorithm objects for the next locus, since the used ones now back the
				// inserted element.
				locus = new Locus();
				conicLocus = new LocusConic();
				flatLocus = new LocusFlat();
				locus.setTransform(this.port.construction.getGeometry());
				conicLocus.setTransform(this.port.construction.getGeometry());
				flatLocus.setTransform(this.port.construction.getGeometry());
				this.port.history.commit((UndoOperation) null);
			}

		}
		// Every click that does not finish a segment locus ends here, repainting and showing the
		// message for messageKey.
		Application.commandQueue.enqueue(port);
        this.port.showStatus(Messages.getString(getClassName() + messageKey));	

	}

	@Override
	public final void mouseMoved(MouseEvent e, Vec pos, ViewPort port) {
	}

	/**
	 * True when a Through among the mover's dependents, other than the mover's own algorithm,
	 * lists the tracer's algorithm among its dependents; needs mover, tracer and moverRelated set.
	 */
	private boolean hasThroughDependent() {
		for (Algorithm2 clue : moverRelated) {
			//don't look at yourself
			if (clue == mover.algorithm) continue;
			if (clue instanceof Through) { 
				ArrayList list1 = 
					port.construction.dependents.get(clue);
				if(list1.contains(tracer.algorithm))
					return true;
			}
		}
		return false;
	}

	/**
	 * Same search as hasThroughDependent but for PointOnLine dependents; a hit makes mouseClicked
	 * reject the tracer.
	 */
	private boolean hasPointOnLineDependent() {
		for (Algorithm2 clue : moverRelated) {
			//don't look at yourself
			if (clue == mover.algorithm) continue;
			if (clue instanceof PointOnLine) {
				ArrayList list1 = 
					port.construction.dependents.get(clue);
				if(list1.contains(tracer.algorithm))
					return true;
			}
		}
		return false;
	}

	/**
	 * Fills mover if it is empty and returns true. A second call in one click clears mover, sets
	 * _MoverMustBeUnique, beeps and returns false so the caller stops; selectRoad and selectTracer
	 * follow the same rule.
	 */
	private boolean selectMover(PGElement t) {
		if (mover == null) {
			mover = t;
			return true;
		} else {
			mover = null;
			messageKey = "_MoverMustBeUnique";
			toolkit.beep();
			return false;
		}
	}

	private boolean selectRoad(PGElement t) {
		if (road == null) {
			road = t;
			return true;
		} else {
			road = null;
			messageKey = "_RoadMustBeUnique";
			toolkit.beep();
			return false;
		}
	}

	private boolean selectTracer(PGElement t) {
		if (tracer == null) {
			tracer = t;
			return true;
		} else {
			tracer = null;
			messageKey = "_TracerMustBeUnique";
			toolkit.beep();
			return false;
		}
	}
	
	/*
	 * true if the tracer depends on the mover, but not through
	 * another Through among the mover's dependents
	 */
	private boolean tracerIsolated = false;



}
