/*
 * Holds a geometric construction: its elements, a table from label to element, the algorithms that
 * compute them and the dependency tables used to recompute geometry after a move. New elements
 * enter through the add methods. These label the element, register its algorithm in the evaluation
 * contexts and link it to the point sets upstream. While the prover filter is set, they also look
 * for an equal existing element and merge into it, or for incident elements and link them. Drags
 * go through PointSetAlgorithm.addElement followed by updateAlgorithm, which reinitializes the
 * ready algorithms and reparses the texts. Selection lives in selectedElements, and views receive
 * each change as lists of newly selected and newly deselected elements.
 */
package de.telnetec.geometry;

import app.ui.Job;
import app.ui.ParserHelper;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Basis;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.InputHandler;
import de.telnetec.algorithms.EqualityTest;
import de.telnetec.algorithms.IncidenceTest;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.algorithms.TwoElementAlgorithm;
import de.telnetec.api.CindyObject;
import de.telnetec.api.ConstructionObserver;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.math.ParamHolder;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.BooleanFlag;
import de.telnetec.toolkit.StateHolder;

import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Construction2 implements ElementLookup, Observer {
	/**
	 * The category name is fixed, so the output is logged under the plain Construction category
	 * rather than under this class's name.
	 */
	private static final Logger log = Logger.getLogger("de.telnetec.geometry.Construction");
	/**
	 * Told by fireEvent of each equality or incidence relation found while an element is inserted.
	 */
	private final Vector<AlgorithmListener> listeners = new Vector<AlgorithmListener>();

	/**
	 * Keeps insertion order; writeScript walks it backwards, from the newest element to the
	 * oldest.
	 */
	public ElementVector elements = new ElementVector();

	/**
	 * Its value is the current Construction3 geometry, which getGeometry casts. This object
	 * observes it, so each notification clears the highlighted active view (see update).
	 */
	public StateHolder mode = new StateHolder("geometry");
	public String title, note;
	/**
	 * Moved first by every updateAlgorithm call; reset drops its tracer.
	 */
	public TracingMover labeler = new TracingMover(this);

	public int revision;
	/**
	 * Consulted on each insertion. While it is null, neither equalities nor incidences are
	 * searched, which is how addElementSkipProof skips the proof.
	 */
	public ElementFilter prover = RecomputeFilter.create(this);
	public boolean dirty;
	/** Set once a graph algorithm has been loaded into the construction. */
	public boolean hasGraph;
	/**
	 * Filled and emptied in step with changedAlgorithms by addChanged, removeChanged and
	 * clearChanged.
	 */
	private ElementVector pendingChanged = new ElementVector();
	/**
	 * Created empty for each PointSetAlgorithm when it is inserted. markDependents then lists
	 * there every algorithm whose input chain reaches that point set, the point set itself
	 * included.
	 */
	public Hashtable<Algorithm2, ArrayList<Algorithm2>> dependents = new Hashtable<Algorithm2, ArrayList<Algorithm2>>();

	/**
	 * Every registered algorithm is added to this context and to dataStore, and removed from both
	 * when pruned; reset recreates both around current.
	 */
	public TypeSevenElement evaluator = new TypeSevenElement();
	public DefaultUndoOperation dataStore = new DefaultUndoOperation();
	/**
	 * Recomputed by updateFlags over the last list it was given.
	 */
	public boolean allDefined = true, anyFixed;
	public boolean loading;
	/** While set, drags keep their start position and the elements are not moved. */
	public boolean frozen;
	public BooleanFlag moveBlocking = new BooleanFlag("moveBlocking", false);

	public boolean processing;
	/**
	 * Its param is cleared when the point set it refers to is pruned.
	 */
	public ParamHolder current = new ParamHolder();
	/**
	 * Set by reset and read by updateLoci.
	 */
	public boolean fresh;
	public PGElement selection;
	/**
	 * While false, found relations fire no events; addElementChecked clears it around the
	 * provisional insertion of an intersection's sibling point.
	 */
	boolean enabled = true;
	/**
	 * equalities holds the relations of the latest search, previous holds those the new element's
	 * algorithm already had, and added holds those that stageEquations reports as new.
	 */
	Vector<TwoElementAlgorithm> equalities = new Vector<TwoElementAlgorithm>(10), 
			previous = new Vector<TwoElementAlgorithm>(3);
	private Vector<TwoElementAlgorithm> added = new Vector<TwoElementAlgorithm>(3);
	boolean autoUpdate = true;
	/**
	 * Guards updateAlgorithm: a nested call made while the loop runs skips the loop and only
	 * updates the texts.
	 */
	private PointSetAlgorithm running;
	/**
	 * Registered algorithms in insertion order; an algorithm with several outputs is entered only
	 * once.
	 */
	private ArrayList<Algorithm2> algorithms = new ArrayList<Algorithm2>();
	private ArrayList<Algorithm2> changedAlgorithms = new ArrayList<Algorithm2>(3);

	private Hashtable<String, PGElement> elementsByLabel = new Hashtable<String, PGElement>();
	private ArrayList<InputHandler> texts = new ArrayList<InputHandler>();

	/**
	 * Per point set, the subset of its dependents that pruneDependents keeps.
	 */
	private Hashtable<Algorithm2, ArrayList<Algorithm2>> dependentsOfPoints = new Hashtable<Algorithm2, ArrayList<Algorithm2>>();
	/**
	 * The element that dragIfNotCurrent leaves alone.
	 */
	PGElement movingElement;
	private ArrayList<PGElement> selectedElements = new ArrayList<PGElement>();
	private Vector<ConstructionObserver> viewListeners = new Vector<ConstructionObserver>();
	private Vector<GeometryListener> handlers = new Vector<GeometryListener>();

	private BasisElement activeView;
	/**
	 * Scratch lists cleared at the start of every selection method. Views receive these very
	 * objects, which the next selection call clears again.
	 */
	private Collection<PGElement> changedOn = new java.util.ArrayList<PGElement>();
	private Collection<PGElement> changedOff = new java.util.ArrayList<PGElement>();

	/**
	 * reset sets the mode to the default geometry, and the observer is registered first so it also
	 * sees that change.
	 */
	public Construction2() {
		super();
		mode.addObserver(this);
		reset();
	}

	public final void setMovingElement(PGElement element) {
		movingElement = element;
	}

	/**
	 * A shallow copy: later relabelling does not touch it, but the elements are shared.
	 */
	public final Hashtable copyLabels() {
		return (Hashtable) elementsByLabel.clone();
	}

	/*
	 * recalculate geometry of all elements attached to algorithm
	 */
	public final void updateAlgorithm(PointSetAlgorithm pointSet) {
		// The labeler is moved before the recomputation, even when the call is nested.
		labeler.move(pointSet);
		// Each element's algorithm is initialized once per element, so an algorithm with two
		// outputs in the list runs twice. Only algorithms reporting isReady take part.
		if (running == null) {
			running = pointSet;
			for (PGElement element : elements) {
				Algorithm2 algorithm = element.algorithm;
				if (algorithm.isReady()) {
					algorithm.initialize(this);
				}
			}
			running = null;
		}
		updateTexts();
	}

	public final void reset() {
		dirty = false;
		allDefined = true;
		fresh = true;
		loading = false;
		current.param = null;
		evaluator = new TypeSevenElement();
		evaluator.add(current);
		dataStore = new DefaultUndoOperation();
		dataStore.add(current);
		algorithms.clear();
		changedAlgorithms.clear();
		elements.removeAllElements();
		pendingChanged.removeAllElements();
		dependents.clear();
		dependentsOfPoints.clear();
		elementsByLabel.clear();
		labeler.tracer = null;
		texts.clear();
		equalities.removeAllElements();
		added.removeAllElements();
		previous.removeAllElements();
		running = null;
		mode.setValue(Construction3.DEFAULT);
	}

	public final void clearListeners() {
		handlers.removeAllElements();
		listeners.removeAllElements();
	}

	public final void recalcChanged() {
		// The size is read once, so algorithms added to the list during the loop are not handled
		// here.
		int size = changedAlgorithms.size();
		for (int i1 = 0; i1 < size; i1++) {
			Algorithm2 algorithm = changedAlgorithms.get(i1);
			// Per algorithm the steps run in the same order: geometry, stored state, flags, then
			// update. After the loop, visibility, allDefined and anyFixed are refreshed for the
			// same list.
			algorithm.updateGeometry();
			algorithm.storeState();
			algorithm.computeFlags();
			algorithm.update();
		}
		updateFlags(changedAlgorithms);
	}

	public final void updateDependents(PointSetAlgorithm pointSet) {
		// Uses the list built by markDependents for this point set. Unlike recalcChanged, it
		// neither stores state nor calls update.
		ArrayList dependents2 = getDependents(pointSet);
		int size = dependents2.size();
		for (int i1 = 0; i1 < size; i1++) {
			Algorithm2 algorithm = (Algorithm2) dependents2.get(i1);
			algorithm.updateGeometry();
			algorithm.computeFlags();
		}
		updateTexts();
	}

	public final boolean removeElement(PGElement element, Dispatcher dispatcher) {
		// Deselecting first lets the views drop the element. They are notified only if it actually
		// was selected.
		setElementSelected(element, false);
		if (element.getBehavior() != null) {
			dispatcher.animator.removeElement(element.getBehavior());
		}
		boolean contains = elements.contains(element);
		if (contains) {
			// Incidence links are mutual (see linkDependencies), so the element is taken out of
			// each neighbour's list before its own list is cleared.
			element.detach();
			Vector neighbors = element.elements;
			for (Iterator iterator = neighbors.iterator(); iterator.hasNext();) {
				PGElement neighbor = (PGElement) iterator.next();
				neighbor.elements.removeElement(element);
			}
			neighbors.clear();
			elements.removeElement(element);
			elementsByLabel.remove(element.name);
			if (element.algorithm instanceof Text) {
				Text textHandler = (Text) element.algorithm;
				texts.remove(textHandler);
			}
			if (log.isDebugEnabled()) {
				log.debug("remove p.label = " + element.name);
			}
			// A null name marks the element as gone. pruneStale treats an algorithm with no named,
			// registered output as stale, so this has to happen before pruneAlgorithms.
			element.name = null;		
			pruneAlgorithms();
			if (log.isDebugEnabled()) {
				log.debug("p.algorithm = " + element.algorithm);
				log.debug("algs.contains(p.algorithm) = "
						+ algorithms.contains(element.algorithm));
			}
		}

		// Texts are reparsed even when the element was not in the construction; the result tells
		// whether it was.
		updateTexts();
		return contains;
	}

	private void pruneAlgorithms() {
		// Stale entries are first dropped from the dependents lists of every algorithm, stale ones
		// included, and then from algorithms itself. Only that last pass also clears contexts and
		// map entries.
		for(Algorithm2 algorithm:algorithms) {
			ArrayList dependentAlgs = getDependents(algorithm);
			if (dependentAlgs != null) {
				pruneStale(dependentAlgs, false);
			}
		}
		
		for(Algorithm2 algorithm:algorithms) {
			ArrayList dependentPoints = dependentsOfPoints.get(algorithm);
			if (dependentPoints != null) {
				pruneStale(dependentPoints, false);
			}
		}		
		pruneStale(algorithms, true);
	}
	
	/*
	 * removes every algorithm none of whose outputs is still registered under its label
	 */
	private boolean pruneStale(ArrayList<Algorithm2> list, boolean deepClean) {
		// An output is live only if its name is set and the label table maps that name to that
		// very object. An output whose label now belongs to another element therefore counts as
		// dead.
		for (int i1 = 0; i1 < list.size(); i1++) {
			Algorithm2 algorithm = list.get(i1);
			boolean stale = true;
			for(int i=0;i<algorithm.getOutputs().length;i++) {
				PGElement output = algorithm.getOutputs()[i];
				if(output.name != null && elementsByLabel.get(algorithm.getOutputs()[i].name) == algorithm.getOutputs()[i]) {
					stale = false;
					break;
				}
			}

			if (stale) {
				// Only the deep clean removes the algorithm from the evaluation contexts and drops
				// its tables.
				if (deepClean) {
					algorithm.removeFromContext(evaluator, dataStore);
				}
				Algorithm2 removed = list.get(i1);
				list.remove(i1);
				if (deepClean && removed instanceof PointSetAlgorithm) {
					if (current.param == removed) {
						current.param = null;
					}
					dependents.remove(removed);
					dependentsOfPoints.remove(removed);
				}
				// Steps back so the element that moved into the freed slot is checked next.
				// pruneAlgorithms ignores the result.
				i1--;
			}
		}
		return list.isEmpty();
	}

	public static DraftingLocus getFirstGraph(Vector<TwoElementAlgorithm> equalities2) {
		// Returns the owner of the first relation that has one, or null when none do or the vector
		// is empty.
		for (TwoElementAlgorithm g : equalities2) {
			if (g.owner != null) {
				return g.owner;
			}
		}
		return null;
	}
	
	private boolean findEqualities(PGElement element) {
		// Clears the relations of any earlier search. Outputs of the element's own algorithm,
		// hidden outputs and the element itself are never matched.
		boolean found = false;
		equalities.removeAllElements();
		previous.removeAllElements();
		// The preference defaults to true; when it is off, nothing is found and the result is
		// false.
		if (Preferences.getBoolean("cinderella.proveequality", true)) {
			for (Algorithm2 algorithm : algorithms) {
				if (algorithm != element.algorithm) {
					for (int i = 0; i < algorithm.getOutputs().length; i++) {
						PGElement existing = algorithm.getOutputs()[i];
						if (!existing.neverShow && existing.isSameAs(element) && existing != element) {
							EqualityTest equalityRelation = new EqualityTest();
							ElementCollection related = new ElementCollection();
							related.add(existing);
							related.add(element);
							equalityRelation.setElements(related.toArray());
							// Both elements go into the collection before the owner is taken, so
							// the first locus is looked up among them.
							equalityRelation.owner = related.getFirstLocus(0);
							equalityRelation.createElements(element.dispatcher);
							// Matches follow the order of algorithms, so equalities.get(0) is the
							// match whose algorithm was inserted earliest.
							equalities.addElement(equalityRelation);
							found = true;
						}
					}
				}
			}
		}

		return found;
	}

	public final boolean findCoincidences(PGElement element) {
		// Unlike findEqualities, this appends to equalities without clearing it, includes outputs
		// of the element's own algorithm, and skips outputs no longer in the element list.
		boolean found = false;
		for (Algorithm2 algorithm : algorithms) {
			for (int i = 0; i < algorithm.getOutputs().length; i++) {
				PGElement existing = algorithm.getOutputs()[i];
				if (!existing.neverShow && existing.isIncidentWith(element)
						&& existing != element && elements.contains(existing)) {
					IncidenceTest incidenceRelation = new IncidenceTest();
					ElementCollection related = new ElementCollection();
					related.add(existing);
					related.add(element);
					incidenceRelation.setElements(related.toArray());
					incidenceRelation.createElements(element.dispatcher);
					equalities.addElement(incidenceRelation);
					found = true;
				}
			}
		}

		return found;
	} 

	public final void linkDependencies() {
		// Only incidences create links; each pair is entered on both sides without duplicates.
		// EqualityTest entries are simply dropped when the vector is cleared.
		for (TwoElementAlgorithm algorithm : equalities) {
			if (algorithm instanceof IncidenceTest) {
				IncidenceTest incidenceTest = (IncidenceTest) algorithm;
				PGElement element1 = incidenceTest.getInputs()[0];
				PGElement element2 = incidenceTest.getInputs()[1];

				if (!element1.elements.contains(element2)) {
					element1.elements.addElement(element2);
				}

				if (!element2.elements.contains(element1)) {
					element2.elements.addElement(element1);
				}
			}
		}

		equalities.removeAllElements();
	}

	public final void stageEquations() {
		for (TwoElementAlgorithm algorithm : equalities) {
			// A relation found again is removed from previous, and only relations not there are
			// collected. added is not cleared here; callers clear it beforehand.
			if (!previous.removeElement(algorithm)) {
				added.addElement(algorithm);
			}
		}

		for(TwoElementAlgorithm algorithm:added) {
			fireEvent(new AlgorithmEvent(this, algorithm));
		}
	}

	@Override
	public final PGElement getElement(String label) {
		return elementsByLabel.get(label);
	}

	@Override
	public final boolean isNameAvailable(String label) {
		// Only a double quote makes a label unavailable; labels already in use are still reported
		// as available.
		if (label.indexOf('"') != -1) {
			return false;
		} else {
			return true;
		}
	}


	@Override
	public final void setLabel(PGElement element, String label) {
		// The old key is removed before renaming. A label already held by another element is
		// rebound to this one, replacing that entry.
		elementsByLabel.remove(element.name);
		element.name = label;
		element.algorithm.update();
		elementsByLabel.put(label, element);
		// The refresh runs later on the command queue.
		Application.commandQueue.enqueue((Job) new RefreshJob(this));
	}

	@Override
	public final String nextFreeName() {
		String name = "*?!#";
		int i = 0;
		// Counts up from zero to the first free index: if the prefix followed by 0 and by 1 are
		// both taken, the result ends in 2.
		while (elementsByLabel.containsKey(name + i)) {
			i++;
		}
		return (name + i);
	}

	public final synchronized void updateTexts() {
		// A view rebuilding a locus runs this on the event thread while the command queue may run
		// it too; each text is reparsed by one thread at a time.
		for (InputHandler text : texts) {
			// The text is taken out of every dependents list before reparsing, so links to inputs
			// it no longer uses disappear.
			for (Enumeration enumeration = dependents.keys(); enumeration.hasMoreElements();) {
				ArrayList list = getDependents((Algorithm2) enumeration
						.nextElement());
				list.remove(text);
			}
			text.setText(text.getText());
			// markDependents needs cleared flags; it then enters the text again in the lists of
			// the point sets its new inputs reach.
			clearFlags();
			markDependents(text, text);
			text.updateGeometry();
			text.update();
		}
	}

	public final void refreshTexts() {
		// Recomputes without reparsing or relinking, so the dependents lists stay as they are.
		for (InputHandler text : texts) {
			text.updateGeometry();
			text.update();
		}
	}


	public final PGElement addElementSkipProof(PGElement element, Dispatcher dispatcher) {
		// A fresh filter is created afterwards rather than the old one restored.
		prover = null;
		PGElement p = insertElement(element, dispatcher);
		prover = RecomputeFilter.create(this);
		return p;
	}
	

	/**
	 * Add an Element to this construction, checking whether this element is
	 * equal to an existing element. If an equal element exists, the label of
	 * the new element is used in the existing element, the new element is not
	 * added and the the existing element is returned. Otherwise the new element
	 * is added and returned.
	 * 
	 * @param element
	 *            the new element to be added
	 * @return an equal element, if found, or the insertion
	 */
	public final PGElement addElementChecked(PGElement element, Dispatcher dispatcher) {
		log.debug("adding "+element);
		log.debug("algorithm is "+element.algorithm);
		// if element is a new intersection point (conic with line), check whether this intersection
		// point is already there and only add an other intersection point dependent on the
		// provisional new point
		if (element.algorithm instanceof IntersectionConicLine) {
			// These algorithms have two outputs; this picks the sibling of the given element.
			PGPoint newOutput = (PGPoint) element.algorithm.getOutputs()[element.algorithm.getOutputs()[0] == element ? 1 : 0];
			if (newOutput.label == null) {
				// Inserting the unlabeled sibling provisionally checks whether it coincides with
				// an existing point. Events stay off meanwhile.
				enabled = false;
				PGPoint proverPoint = (PGPoint) insertElement(newOutput, dispatcher);
				// The sibling merged into an existing point, so the element is rebuilt as the
				// other intersection of the same two inputs away from that point. The new
				// algorithm is computed before it is inserted, and the original element is never
				// inserted.
				if (proverPoint != newOutput) {
					Algorithm2 algo = new OtherIntersectionCL();
					PGElement[] inputs = element.algorithm.getInputs();
					algo.setElements(new PGElement[] { inputs[0], inputs[1], proverPoint });
					algo.createElements(dispatcher);
					algo.setTransform(dispatcher.construction.getGeometry());
					algo.updateGeometry();
					algo.storeState();
					algo.computeFlags();
					enabled = true;
					return insertElement(algo.getOutputs()[0], dispatcher);
				} else {
					// No match: the provisional sibling is taken out again and the element is
					// inserted normally below.
					removeElement(newOutput, dispatcher);
					enabled = true;
				}
			}
		}
		else if (element.algorithm instanceof IntersectionCircleCircle) {
			// Same steps as the conic-line case, with the circle-circle variant of the other
			// intersection.
			PGPoint newOutput = (PGPoint) element.algorithm.getOutputs()[element.algorithm.getOutputs()[0] == element ? 1 : 0];
			log.debug(newOutput);
			if (newOutput.label == null) {
				enabled = false;
				PGPoint proverPoint = (PGPoint) insertElement(newOutput, dispatcher);
				log.debug("proverPoint = " + proverPoint);
				if (proverPoint != newOutput) {
					Algorithm2 algo = new OtherIntersectionCC();
					PGElement[] inputs = element.algorithm.getInputs();
					algo.setElements(new PGElement[] { inputs[0], inputs[1],
							proverPoint });
					algo.createElements(dispatcher);
					algo.setTransform(dispatcher.construction.getGeometry());
					algo.updateGeometry();
					algo.storeState();
					algo.computeFlags();
					enabled = true;
					return insertElement(algo.getOutputs()[0],
							dispatcher);
				} else {
					removeElement(newOutput, dispatcher);
					enabled = true;
				}
			}
		}
		return insertElement(element, dispatcher);
	}

	

	/**
	 * puts an element into the Construction and into the evaluator
	 * 
	 * @param element
	 */
	private PGElement insertElement(PGElement element, Dispatcher dispatcher) {
		PGElement inserted = insertUnannounced(element, dispatcher);
		// The observers (views, algorithm hooks) learn of the element that now stands in the
		// construction, with its algorithm's inputs and the elements it is incident with.
		ArrayList<PGElement> added = new ArrayList<PGElement>(1);
		added.add(inserted);
		// Parents are the algorithm's inputs, or an empty list when there is no algorithm or it
		// has no inputs.
		Collection algorithmParents = inserted.algorithm != null && inserted.algorithm.getInputs() != null
				? Arrays.asList(inserted.algorithm.getInputs()) : new ArrayList<PGElement>();
		// Iterates a copy, so an observer may add or remove views while being notified.
		for (ConstructionObserver observer : new ArrayList<ConstructionObserver>(viewListeners)) {
			observer.elementsAdded(added, algorithmParents, new ArrayList<PGElement>(inserted.elements));
		}
		return inserted;
	}

	private PGElement insertUnannounced(PGElement element, Dispatcher dispatcher) {
		// The element finally returned; it starts as the new element and changes when the element
		// is merged or snapped.
		PGElement proverMatch = element;
		Algorithm2 algorithm = element.algorithm;
		element.dispatcher = dispatcher;
		dirty = true;
		// The element is listed and linked to this lookup before labelling, so the equality and
		// snap checks below already see it.
		elements.addElement(element);
		element.attachLookup(this);
		if (element.name == null) {
			element.name = newLabel(element);
		} else if (elementsByLabel.get(element.name) != null) {
			log.error("Internal error. Label " + element.name
					+ " of new Element");
		}
		elementsByLabel.put(element.name, element);
		// Text handlers are reparsed and returned at once, without context registration,
		// dependency linking or any proof.
		if (algorithm instanceof InputHandler) {
			texts.add((InputHandler) algorithm);
			algorithms.add(algorithm);
			updateTexts();
			return proverMatch;
		}

		// Point sets get empty dependents lists before linkDependents, so markDependents can fill
		// them, starting with the point set itself.
		if (!algorithms.contains(algorithm)) {
			algorithms.add(algorithm);
			if (algorithm instanceof PointSetAlgorithm) {
				dependents.put(algorithm, new ArrayList<Algorithm2>());
				dependentsOfPoints.put(algorithm, new ArrayList<Algorithm2>());
			}
			algorithm.addToContext(evaluator, dataStore);
			linkDependents(algorithm);
		}
		
		//Equalities: 
		if (prover != null && findEqualities(element)
				&& prover.accepts(element)) {
			TwoElementAlgorithm relationAlgorithm = equalities.get(0);
			if (enabled) {
				fireEvent(new AlgorithmEvent(this, relationAlgorithm));
			}
			PGElement existingInstance = relationAlgorithm.getInputs()[0];
			if (existingInstance == element) {
				existingInstance = relationAlgorithm.getInputs()[1];
			}
			// removeElement clears the name, so the label is kept first and handed to the existing
			// element if that element has none.
			String oldlabel = element.name;
			removeElement(element, dispatcher);
			proverMatch = existingInstance;
			// An existing element without a name is not in the label table; it goes back into the
			// element list under the new element's label and gets its own incidence search.
			if (existingInstance.name == null) {
				elements.addElement(existingInstance);
				existingInstance.name = oldlabel;
				if (oldlabel == null) {
					log.error("Internal Error: oldlabel is null");
				}
				elementsByLabel.put(existingInstance.name, existingInstance);
				equalities.removeAllElements();

				findCoincidences(existingInstance);

				if (prover.accepts(existingInstance)) {
					linkDependencies();
				}
			}
			refreshLoci();
			updateTexts();

			return existingInstance;
		}
		
		//Snap grid
		if (dispatcher.getExercise().acceptsElement(element)) {
			// The exercise accepting the element is taken to mean the element is a PGFlat.
			PGFlat p = (PGFlat) element;
			// The last entry is the element just appended, so it is skipped.
			for (int i = 0; i < elements.size()-1; i++) {
				PGElement existingElement = elements.get(i);
				if (!existingElement.isLocked()
						&& existingElement.algorithm instanceof PointSetAlgorithm) {
					PointSetAlgorithm existingAlgorithm = (PointSetAlgorithm) existingElement.algorithm;
					if (existingAlgorithm.accepts(p.algorithm)) {

						proverMatch = existingElement;

						Vec v1 = new Vec(0, 0, 0), step = new Vec(0, 0, 0);

						p.coord.normalizeZ();

						// Ten steps, each combining the existing element's current normalized
						// coordinates weighted j with the new coordinates weighted 10 minus j. The
						// first step (j equal to 10) keeps the existing position, and later steps
						// weight the new position more. After each step, updateAlgorithm
						// recomputes the point set.
						for (int j = 10; j > 0; j--) {
							v1.assign(((PGFlat)existingElement).coord).normalizeZ().scale(j);
							step.assign(p.coord).scale(10 - j);
							v1.add(step);
							existingAlgorithm.addElement(existingElement, v1);
							updateAlgorithm(existingAlgorithm);
						}
						return proverMatch;
					}
				}
			}
		}

		//Coincidences:
		if (prover != null) {
			// previous is filled with the relations the element's algorithm already has, so
			// stageEquations reports only new ones.
			previous.removeAllElements();
			added.removeAllElements();
			if (element != null) {
				element.algorithm.addRelatedElements(previous, element);
			}
			findCoincidences(element);
			// The filter's answer is not used here; incidence links are made either way.
			prover.accepts(element);
			if (enabled) {
				stageEquations();
			}
			linkDependencies();
		}
		refreshLoci();
		updateTexts();
		return proverMatch;
	}

	/*
	 * first free predefined point or line name, otherwise the element's prefix with the lowest free index
	 */
	private String newLabel(PGElement element) {
		// Predefined names are tried in their given order; an element that is neither a point nor
		// a line goes straight to the numbered fallback.
		if (element instanceof PGPoint) {
			for (String candidate : Messages.pointNames()) {
				if (lookupLabel(candidate) == null) {
					return candidate;
				}
			}
		}
		if (element instanceof PGLine) {
			for (String candidate : Messages.lineNames()) {
				if (lookupLabel(candidate) == null) {
					return candidate;
				}
			}
		}
		int i = 0;
		String candidate;
		while (lookupLabel(candidate = element.getLabelPrefix() + i) != null) {
			i++;
		}
		// With prefix P and index 2, the caption becomes "$P_{2}$" and the label becomes P2.
		element.setCaption("$" + element.getLabelPrefix() + "_{" + i + "}$");
		return candidate;
	}

	/** Starts the traces of all elements afresh. */
	public final void clearTraces() {
		for (PGElement element : elements) {
			element.traceIndex = 0;
		}
	}

	/** Set once the construction is exported or shown as an exercise. */
	public boolean exerciseMode;

	public final void markAsExercise() {
		exerciseMode = true;
	}

	public final void addListener(AlgorithmListener listener) {
		listeners.addElement(listener);
	}

	public final void removeListener(AlgorithmListener listener) {
		listeners.removeElement(listener);
	}

	final void fireEvent(AlgorithmEvent event) {
		log.debug(event);
		// Vector's add and remove lock the same vector, so listeners cannot be added or removed
		// while an event is being delivered.
		synchronized (listeners) {
			for (AlgorithmListener listener : listeners) {
				listener.onAlgorithmEvent(event);
			}
		}
	}

	private void markDependents(Algorithm2 algorithm, Algorithm2 startingAlgorithm) {
		// The selected flag marks visited algorithms, so shared inputs are walked once; callers
		// must clear the flags first.
		boolean workingOnCourrentAlgorithm = true;
		while (workingOnCourrentAlgorithm) {
			if (algorithm.isSelected()) {
				break;
			}
			algorithm.setSelected(true);
			PGElement[] inputs = algorithm.getInputs();
			ArrayList dependents2 = getDependents(algorithm);
			// Only point sets have a list, so only they record the starting algorithm.
			if (dependents2 != null) {
				if (!dependents2.contains(startingAlgorithm)) {
					dependents2.add(startingAlgorithm);
				}
			}
			for(PGElement input:inputs) {
				markDependents(input.algorithm,startingAlgorithm);
			}
			
			// When the starting algorithm has a basis, the basis element's algorithm and its
			// inputs are walked too. On the next pass that algorithm is already selected, which
			// ends the loop.
			if( startingAlgorithm.getBasis()==null) {
				workingOnCourrentAlgorithm = false;
			} else {
				algorithm = startingAlgorithm.getStyle().getBasis().algorithm;
			}
		}
	}
	

	private void clearFlags() {

		// Only registered algorithms are reset; the flags of pruned ones keep their values.
		int size = algorithms.size();
		for (int i1 = 0; i1 < size; i1++) {
			Algorithm2 algorithm = algorithms.get(i1);
			algorithm.setSelected(false);
			algorithm.setDirty(false);
		}

	}

	private void markReachable(Algorithm2 algorithm) {

		// Marks the algorithm and everything upstream of it through its inputs.
		if (!algorithm.isSelected()) {
			algorithm.setSelected(true);
			PGElement inputs[] = algorithm.getInputs();
			int k = 0;
			int l = inputs.length;
			while (k < l) {
				PGElement input = inputs[k];
				markReachable(input.algorithm);
				k++;
			}
		}
	}

	public final void updateFreeElements() {
		for (PGElement element : elements) {
			// Only locks; elements already locked stay locked even if their algorithm is not
			// locked.
			if (element.algorithm.isLocked()) {
				element.setLocked(true);
			}
		}
	}

	
	/**
	 * Walks the inputs, skipping algorithms already visited (marked dirty), and marks each visited
	 * one dirty. For point sets it keeps only the dependents that are already point dependents or
	 * flagged by markReachable. The list is replaced only if at least one qualifies.
	 */
	private void pruneDependents(Algorithm2 algorithm) {
		if (algorithm.isMarkedDirty()) {
			return;
		}
		algorithm.setDirty(true);
		PGElement[] inputs = algorithm.getInputs();
		if (algorithm instanceof PointSetAlgorithm) {
			boolean changed = false;
			ArrayList list = new ArrayList();
			ArrayList dependents2 = getDependents(algorithm);
			ArrayList list1 = dependentsOfPoints.get(algorithm);
			for(Algorithm2 dependentAlgorithm:(ArrayList<Algorithm2>) dependents2) {
				// Kept are dependents already in the point list and those flagged by markReachable
				// in linkDependents.
				if (list1.contains(dependentAlgorithm) || dependentAlgorithm.isSelected()) {
					list.add(dependentAlgorithm);
					changed = true;
				}
			}
			if (changed) {
				dependentsOfPoints.remove(algorithm);
				dependentsOfPoints.put(algorithm, list);
			}
		}
		for (PGElement input:inputs) {
			pruneDependents(input.algorithm);
		}
	}

	/**
	 * Rebuilds the dependents lists from the present inputs of all algorithms, in the order in
	 * which inserting the algorithms builds them; the texts are marked again last.
	 */
	public final void refreshDependents() {
		for (ArrayList<Algorithm2> list : dependents.values()) {
			list.clear();
		}
		for (ArrayList<Algorithm2> list : dependentsOfPoints.values()) {
			list.clear();
		}
		// Iterates a copy. Texts are skipped here because updateTexts relinks each of them after
		// reparsing.
		for (Algorithm2 algorithm : new ArrayList<Algorithm2>(algorithms)) {
			if (algorithm instanceof InputHandler) {
				continue;
			}
			linkDependents(algorithm);
		}
		updateTexts();
	}

	/** Enters the algorithm in the dependents lists of its inputs, as inserting it does. */
	private void linkDependents(Algorithm2 algorithm) {
		// markDependents and markReachable both use the selected flag, and pruneDependents reads
		// the flags markReachable leaves. The flags are therefore cleared before each pass.
		clearFlags();
		markDependents(algorithm, algorithm);
		if (algorithm.getDegree() != 0) {
			clearFlags();
			markReachable(algorithm);
			pruneDependents(algorithm);
		}
	}

	public final ArrayList<Algorithm2> getDependents(Algorithm2 algorithm) {
		// Null for algorithms that are not point sets registered by insertion.
		return dependents.get(algorithm);
	}

	public final void addChanged(PGElement element) {
		// Duplicates are kept, so an element added twice is recomputed twice; removeChanged drops
		// one occurrence.
		pendingChanged.add(element);
		changedAlgorithms.add(element.algorithm);
	}

	public final void removeChanged(PGElement element) {
		pendingChanged.remove(element);
		changedAlgorithms.remove(element.algorithm);
	}

	/** Marks every algorithm changed, so that recalcChanged recomputes them all. */
	public final void markChanged() {
		changedAlgorithms.clear();
		changedAlgorithms.addAll(algorithms);
	}

	public final void clearChanged() {
		changedAlgorithms.clear();
		pendingChanged.clear();
	}

	public final void recomputeAll() {
		// Refreshes only visibility and the two summary flags; no geometry is recomputed.
		updateFlags(algorithms);
	}

	public final void updateFlags(ArrayList<Algorithm2> list) {
		int size = list.size();
		for (int i1 = 0; i1 < size; i1++) {
			Algorithm2 algorithm = list.get(i1);
			// Visibility of every output is refreshed before any validity is read.
			for (int i2 = 0; i2 < algorithm.getOutputs().length; i2++) {
				PGElement p = algorithm.getOutputs()[i2];
				p.refreshVisibility();
			}
		}

		// With an empty list, allDefined stays true and anyFixed false; one invalid output makes
		// allDefined false.
		allDefined = true;
		anyFixed = false;

		for(Algorithm2 algorithm:list) {
			for(int i=0;i<algorithm.getOutputs().length;i++) {
				PGElement output = algorithm.getOutputs()[i];
				allDefined &= output.isValidElement();
				anyFixed|=output.isLocked();
			}
		}
	}

	private Object lookupLabel(String label) {
		Object obj;
		if ((obj = elementsByLabel.get(label)) != null) {
			return obj;
		} else {
			return null;
		}
	}

	public final void writeScript(PrintWriter printwriter, boolean useForever,
			boolean onlyLocked, ParserHelper compiler, ArrayList<PGElement> coll) {
		// The selection-based pass: selected elements become marked and locked, locks spread from
		// algorithms reporting locked, and the three passes from the newest element backwards
		// prepare inputs before writing.
		if (useForever) {
			for (PGElement element : elements) {
				element.setMarked(element.isSelected());
				element.setLocked(element.isSelected());
				element.refreshVisibility();
			}

			updateFreeElements();

			for (int i = elements.size() - 1; i >= 0; i--) {
				PGElement element = elements.get(i);
				if (element.isLocked()) {
					element.algorithm.activateInputs(true);
				}
			}

			for (int i = elements.size() - 1; i >= 0; i--) {
				PGElement element = elements.get(i);
				if (element.isLocked() && element.hasMovableAlgorithm()) {
					if (element.algorithm.isLocked()) {
						// onlyLocked chooses between flagging the inputs as modified and clearing
						// the algorithm's cache.
						if (onlyLocked)
							element.algorithm.setInputsModified(true);
						else
							element.algorithm.clearCache();
					}
				}
			}

			for (int i = elements.size() - 1; i >= 0; i--) {
				PGElement element = elements.get(i);
				if (element.isLocked() && element.hasMovableAlgorithm()
						&& !element.reduceInput(getGeometry())) {
					element.algorithm.setInputsModified(true);
				}
			}
		}

		// A style is written before an algorithm only when it differs from the previous
		// algorithm's style. Styles that alternate are therefore written again each time they
		// change.
		Construction3 style = null;
		int size = algorithms.size();
		for (int i = 0; i < size; i++) {
			Algorithm2 algorithm = algorithms.get(i);
			if (!(algorithm instanceof Text)) {
				algorithm.isValid();
				Construction3 style2 = algorithm.getStyle();
				if (style2 != null && style2 != style) {
					style2.writeStyle(printwriter);
					style = style2;
				}
				algorithm.write(printwriter, useForever, compiler, coll);
			}
		}

		// Texts are written after all other algorithms, in insertion order.
		for(Algorithm2 algorithm:algorithms) {
			if(algorithm instanceof Text) {
				algorithm.write(printwriter, useForever, compiler, coll);
			}
		}

		// The geometry's own style is written only when not writing the selection-based variant.
		if (!useForever) {
			getGeometry().writeStyle(printwriter);
		}

		if (moveBlocking.value) {
			// The line names setBlocking, which carries @Load and restores the flag.
			printwriter.println("program.setBlocking();");
		}

	}

	
	public final void writeSubset(PrintWriter p1, ArrayList<Algorithm2> list,
			ArrayList<PGElement> coll) {
		Construction3 style = null;
		for(Algorithm2 algorithm:list) {
			if (!(algorithm instanceof Text)) {
				Construction3 style2;
				if ((style2 = algorithm.getStyle()) != null && style2 != style) {
					style2.writeStyle(p1);
					style = style2;
				}
				// Non-text algorithms are always written in the selection-based form with a fresh
				// helper each; texts are written after them, and the geometry style always comes
				// last.
				algorithm.write(p1, true, new ParserHelper(p1), coll);
			}
		}

		for(Algorithm2 algorithm:list) {
			if(algorithm instanceof Text) {
				algorithm.write(p1, false, new ParserHelper(p1), coll);
			}
		}

		getGeometry().writeStyle(p1);
	}

	@Load
	public void setBlocking() {
		moveBlocking.setValue(true);
	}

	public final void updateAllLoci() {
		updateLoci(algorithms);
	}

	public final void refreshLoci() {
		for (Algorithm2 algorithm : algorithms) {
			if (algorithm instanceof Locus) {
				algorithm.updateGeometry();
			}
		}
	}

	final void updateLoci(ArrayList list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Algorithm2 algorithm = (Algorithm2) list.get(i);
			if (algorithm instanceof Locus) {
				algorithm.updateGeometry();
				// Because && binds tighter than ||, update runs either while fresh with the base
				// point different from the selection, or whenever the locus element is marked for
				// update in animation.
				if (fresh && ((Locus) algorithm).basePoint != selection
						|| ((Locus) algorithm).getLocusElement() != null && ((Locus) algorithm).getLocusElement().updateInAnim) {
					algorithm.update();
				}
			}
		}
	}

	public final void recomputeAlgorithms() {
		int size = algorithms.size();
		for (int i1 = 0; i1 < size; i1++) {
			Algorithm2 algorithm = algorithms.get(i1);
			algorithm.updateGeometry();
			algorithm.update();
		}
	}

	public final Complex[] getCoordinates(String label) {
		PGElement p = elementsByLabel.get(label);
		if (p != null) {
			if (p instanceof PGFlat) {
				// A flat gives its three homogeneous coordinates as complex numbers built from
				// real and imaginary parts. A number gives its value array, and anything else, or
				// an unknown label, gives Complex.EMPTY.
				Vec v = ((PGFlat) p).coord;
				return new Complex[] {
						new Complex(v.realX, v.imagX),
						new Complex(v.realY, v.imagY),
						new Complex(v.realZ, v.imagZ) };
			} else if (p instanceof PGNumber) {
				return ((PGNumber) p).value.toArray();
			}
		}
		return Complex.EMPTY;
	}

	
	public final void moveLabeled(String label, Vec vec) {
		PGElement p = elementsByLabel.get(label);
		if (p != null) {
			ArrayList list = getDependents(p.algorithm);
			if (list != null) {
				// The cast expects the first list entry to be a point set; linking a point set
				// enters the point set itself first in its own list.
				PointSetAlgorithm algorithm = (PointSetAlgorithm) list.get(0);
				algorithm.addElement(p, vec);
				updateAlgorithm(algorithm);
			}
		}
	}

	final Hashtable<Algorithm2, ArrayList<Algorithm2>> getDependentsMap() {
		return dependentsOfPoints;
	}

	public final ArrayList<Algorithm2> getAlgorithms() {
		return algorithms;
	}

	public final boolean isIndependent(PGElement element1, PGElement dependencyOf) {
		// True when element1's algorithm is reached by walking inputs back from dependencyOf's
		// algorithm, including when both use the same algorithm.
		clearFlags();
		markReachable(dependencyOf.algorithm);
		return element1.algorithm.isSelected();
	}

	public final void dragElement(PGElement element, Vec vec) {
		if (element.algorithm instanceof PointSetAlgorithm) {
			PointSetAlgorithm algorithm = (PointSetAlgorithm) element.algorithm;
			// Only unlocked elements computed by a point set move; any other element is ignored.
			if (!element.appearance.locked) {
				algorithm.addElement(element, vec);
				updateAlgorithm(algorithm);
			}
		}
	}

	public final void dragIfNotCurrent(PGElement element, Vec vec) {
		if (element.algorithm instanceof PointSetAlgorithm) {
			PointSetAlgorithm algorithm = (PointSetAlgorithm) element.algorithm;
			if (!element.appearance.locked && element != movingElement) {
				algorithm.addElement(element, vec);
				updateAlgorithm(algorithm);
			}
		}
	}

	public final void queueDrag(PGElement element, Vec vec) {
		// The vector is copied because the move runs later on the command queue, while the caller
		// may reuse its own vector.
		vec = new Vec(vec);

		MoveElementOperation operation = new MoveElementOperation(this, element, vec);
		Application.commandQueue.enqueue(operation);
	}

	public final void addView(ConstructionObserver observer) {
		if (!viewListeners.contains(observer)) {
			viewListeners.add(observer);
			changedOff.clear();
			// A new view receives the current selection at once, with an empty list of deselected
			// elements.
			observer.selectionChanged(selectedElements, selectedElements, changedOff);
		}
	}


	public final void setActiveView(BasisElement view) {
		// While the current geometry is Circular, its basis loses the highlight.
		if (mode.value instanceof Circular) {
			BasisElement basis = getGeometry().getBasis();
			if (basis != null) {
				((Basis) basis.algorithm).highlighted = false;
			}
		}

		if (view != null) {
			((Basis) view.algorithm).highlighted = true;
			mode.setValue(view.euclidean);
			// activeView is set after mode.setValue, so a notification from mode during that call
			// (see update) clears the previous active view, not this one.
			activeView = view;
		} else {
			mode.setValue(Construction3.DEFAULT);
		}

	}

	public final void removeView(ConstructionObserver observer) {
		viewListeners.remove(observer);
		changedOn.clear();
		changedOff.clear();
		// The removed view gets empty change lists and the current selection, in a different
		// argument order than selectionChanged.
		observer.viewRemoved(changedOff, changedOff, selectedElements);
	}

	public final Construction3 getGeometry() {
		return (Construction3) mode.value;
	}

	public final Graph buildGraph(Dispatcher dispatcher, GraphAlgorithm algorithm) {
		Graph graph = new Graph(algorithm);
		HashMap map = new HashMap();
		for (PGElement element : elements) {
			// Vertices are elements whose vertex attribute is "v", indexed by name so the edges
			// can find their ends.
			String vertexMark = element.getUserAttribute("vertex");
			if (vertexMark != null && vertexMark.equals("v")) {
				Vertex vertex = graph.addVertex(new CindyObject(dispatcher, element));
				map.put(element.name, vertex);
			}
		}

		for (PGElement element : elements) {
			String edgeMark = element.getUserAttribute("edge");
			// Undirected edges take their two ends from the algorithm's inputs, and directed edges
			// from GraphAlgorithm.getEndpoints. An end that is not a marked vertex gives a null
			// lookup.
			if ("u".equals(edgeMark)) {
				PGElement[] ends = element.algorithm.getInputs();
				graph.addUndirectedEdge((Vertex) map.get(ends[0].name),
						(Vertex) map.get(ends[1].name), new CindyObject(
								dispatcher, element));
			}
			if ("d".equals(edgeMark)) {
				PGElement[] ends = GraphAlgorithm.getEndpoints(element);
				graph.addDirectedEdge((Vertex) map.get(ends[0].name),
						(Vertex) map.get(ends[1].name), new CindyObject(
								dispatcher, element));
			}
		}

		return graph;
	}

	public final void makeEdgesDirected(GraphAlgorithm algorithm) {
		for (PGElement element : elements) {
			if ("u".equals(element.getUserAttribute("edge"))) {
				element.setUserAttribute("edge", "d");
				algorithm.styleEdgeWithArrow(element);
			}
		}
	}

	public final void makeEdgesUndirected(GraphAlgorithm algorithm,
			Dispatcher dispatcher) {
		ArrayList list = new ArrayList();
		for (PGElement element : elements) {
			if ("d".equals(element.getUserAttribute("edge"))) {
				// Arrow conics are collected and removed after the loop, so the element list is
				// not changed while it is iterated; other directed edges are just restyled.
				if (element instanceof ArrowConic) {
					list.add(element);
				} else {
					element.setUserAttribute("edge", "u");
					algorithm.styleEdge(element);
				}
			}
		}

		for(Object object:list) {
			PGElement element = (PGElement)object;
			dispatcher.removeElement(element);
		}
	}

	@Override
	public void update(Observable observable, Object obj) {
		// Any change of mode unhighlights the active view and forgets it.
		if (observable == mode && activeView != null) {
			((Basis) activeView.algorithm).highlighted = false;
			activeView = null;
		}
	}

	public final ArrayList<Algorithm2> getDependentAlgorithms(PGElement element) {
		elements.clearSelection();
		// The element and every element whose algorithm reports locked end up locked. The result
		// starts with the element's algorithm, followed by each algorithm reporting locked.
		element.setLocked(true);
		updateFreeElements();
		ArrayList<Algorithm2> list = new ArrayList<Algorithm2>();
		list.add(element.algorithm);
		for (Algorithm2 algorithm : algorithms) {
			if (algorithm.isLocked()) {
				list.add(algorithm);
			}
		}
		return list;
	}

	public final void updateSelection(ElementCollection collection, boolean canSelect) {
		changedOn.clear();
		changedOff.clear();

		for (int i = 0; i < collection.size(); i++) {
			PGElement element = collection.getElementAt(i);
			// Only elements whose flag actually changed are reported, and the views are told once,
			// only if anything changed.
			if (setSelectedFlag(element,canSelect)) {
				(canSelect ? changedOn : changedOff).add(element);
			}
		}
		if (!changedOn.isEmpty() || !changedOff.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}
	}

	public final void deselectAll() {
		if (selectedElements.isEmpty()) {
			return;
		}

		changedOn.clear();
		changedOff.clear();

		// Every selected element is reported as deselected, and nothing is reported when the
		// selection was empty.
		changedOff.addAll(selectedElements);
		for (PGElement element : selectedElements) {
			element.setSelected(false);
		}
		selectedElements.clear();

		notifyViews(changedOn, changedOff);
	}

	public final void setSelectionAll(Collection<PGElement> coll, boolean toStack) {
		changedOn.clear();
		changedOff.clear();

		for (PGElement element : coll) {
			if (setSelectedFlag(element, true)) {
				changedOn.add(element);
			}
		}
		if (!changedOn.isEmpty() || !changedOff.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}

	}

	public final void setElementSelected(PGElement element, boolean selected) {
		changedOn.clear();
		changedOff.clear();
		if (setSelectedFlag(element, selected)) {
			(selected ? changedOn : changedOff).add(element);
			notifyViews(changedOn, changedOff);
		}
	}

	private boolean setSelectedFlag(PGElement element, boolean selected) {
		// selectedElements stays in step with the element flags. The early return keeps it free of
		// duplicates and lets callers report only real changes.
		if (element.isSelected() == selected) {
			return false;
		}
		element.setSelected(selected);
		if (selected) {
			selectedElements.add(element);
		} else {
			selectedElements.remove(element);
		}
		return true;
	}

	/**
	 * Marks the elements of the hotlist, for example those under the cursor. With exclusive set the
	 * marks of all other elements are cleared first; otherwise earlier marks are kept.
	 */
	public final void markAll(HotlistPort hotlist, boolean exclusive) {
		if (exclusive) {
			for (PGElement element : elements) {
				element.setMarked(false);
			}
		}
		for (int i = 0; i < hotlist.size(); i++) {
			hotlist.getElementAt(i).setMarked(true);
		}
	}

	public final void applySelection(HotlistPort hotlist) {
		if (hotlist.isEmpty()) {
			return;
		}
		changedOn.clear();
		changedOff.clear();

		for (int i = 0; i < hotlist.size(); i++) {
			PGElement element = hotlist.getElementAt(i);
			(element.isSelected() ? changedOff : changedOn).add(element);
			setSelectedFlag(element, !element.isSelected());
		}

		notifyViews(changedOn, changedOff);
	}

	public final void applySelectionList(AbstractList hotlist) {
		if (hotlist.isEmpty()) {
			return;
		}
		changedOn.clear();
		changedOff.clear();

		for (int i = 0; i < hotlist.size(); i++) {
			// Same toggling as applySelection, for a list of element ports.
			PGElement element = ((ElementPort) hotlist.get(i)).element;
			(element.isSelected() ? changedOff : changedOn).add(element);
			setSelectedFlag(element, !element.isSelected());
		}

		notifyViews(changedOn, changedOff);
	}

	public final void toggleSelection(PGElement element) {
		changedOn.clear();
		changedOff.clear();
		(element.isSelected() ? changedOff : changedOn).add(element);
		setSelectedFlag(element, !element.isSelected());
		notifyViews(changedOn, changedOff);
	}

	public final void selectAll() {
		changedOn.clear();
		changedOff.clear();
		// The list is replaced wholesale, but only elements not selected before are reported.
		selectedElements.clear();
		selectedElements.addAll(elements);
		Object pp[] = elements.toArray();
		for (int i = 0; i < pp.length; i++) {
			Object o = pp[i];
			PGElement element = (PGElement) o;
			if (!element.isSelected()) {
				changedOn.add(element);
			}
			element.setSelected(true);
		}

		if (!changedOn.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}
	}

	/**
	 * Select all items of a certain class.
	 * 
	 * @param c
	 *            The class of the selected items.
	 */
	public final void selectByClass(Class c) {
		changedOn.clear();
		changedOff.clear();
		// All previously selected elements start in the deselected list, and those still matching
		// are taken out of it again. So a matching element that was already selected appears in
		// neither list, a selected one not matching is reported off, and a newly matching one is
		// reported on.
		changedOff.addAll(selectedElements);
		selectedElements.clear();
		Object pp[] = elements.toArray();
		for (int i = 0; i < pp.length; i++) {
			Object obj = pp[i];
			PGElement element = (PGElement) obj;
			boolean isFromClass = c.isInstance(element);
			element.setSelected(isFromClass);
			if (isFromClass) {
				selectedElements.add(element);
				if (!changedOff.remove(element)) {
					changedOn.add(element);
				}
			}
		}
		notifyViews(changedOn, changedOff);
	}

	private void notifyViews(Collection<PGElement> col,
			Collection<PGElement> col1) {
		for (ConstructionObserver view : viewListeners) {
			// Each view gets the full selection together with the two change lists.
			view.selectionChanged(selectedElements, col, col1);
		}
	}

	public final void refreshViews() {
		changedOn.clear();
		// The same empty collection serves as both change lists, so views only refresh from the
		// full selection.
		notifyViews(changedOn, changedOn);
	}

	public final ArrayList<PGElement> getSelectedElements() {
		return selectedElements;
	}

	/**
	 * Set the selection to a given list of elements.
	 * 
	 * @param toSelect
	 *            The new list of selected elements.
	 */
	public final void selectElements(PGElement[] toSelect) {
		changedOn.clear();
		changedOff.clear();
		HashSet set = new HashSet();
		PGElement elements[] = toSelect;
		int i = 0;
		int j = toSelect.length;
		while (i < j) {
			PGElement element = elements[i];
			boolean flag;
			// The first pass selects and remembers the wanted elements; the second drops every
			// other selected element through the iterator, which keeps the list and the flags
			// consistent.
			if (flag = setSelectedFlag(element, true)) {
				changedOn.add(element);
			}
			set.add(element);
			i++;
		}

		Iterator iterator = selectedElements.iterator();
		while (iterator.hasNext()) {
			PGElement element = (PGElement) iterator.next();
			if (!set.contains(element)) {
				element.setSelected(false);
				iterator.remove();
				changedOff.add(element);
			}
		}

		if (!changedOn.isEmpty() || !changedOff.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}
	}

	/**
	 * Deselect a given list of members.
	 * 
	 * @param collection
	 *            List of items to deselect
	 * @param fromSelection
	 *            unused
	 */
	public final void deselectItems(Collection<ElementPort> collection, boolean fromSelection) {
		changedOn.clear();
		changedOff.clear();

		java.util.Iterator<ElementPort> iterator = collection.iterator();
		while (iterator.hasNext()) {
			ElementPort port = iterator.next();
			// Only elements that were selected are reported as deselected.
			if (setSelectedFlag(port.element, false)) {
				changedOff.add(port.element);
			}
		}
		if (!changedOn.isEmpty() || !changedOff.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}
	}

	
	public final void selectItemList(ArrayList<ElementPort> list) {
		changedOn.clear();
		changedOff.clear();

		HashSet set = new HashSet();
		// Same two passes as selectElements, for element ports.
		for (final ElementPort port : list) {
			boolean flag;
			if (flag = setSelectedFlag(port.element, true)) {
				changedOn.add(port.element);
			}
			set.add(port.element);
		}

		// deselect all other things
		Iterator iterator = selectedElements.iterator();
		while (iterator.hasNext()) {
			PGElement element = (PGElement) iterator.next();
			if (!set.contains(element)) {
				element.setSelected(false);
				iterator.remove();
				changedOff.add(element);
			}
		}

		if (!changedOn.isEmpty() || !changedOff.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}
	}

	public final void selectConstruction(ElementCollection collection) {
		changedOn.clear();
		changedOff.clear();

		HashSet set = new HashSet();
		// Same two passes as selectElements, for an element collection.
		for (int i = 0; i < collection.size(); i++) {
			PGElement element = collection.getElementAt(i);
			boolean flag;
			if (flag = setSelectedFlag(element, true)) {
				changedOn.add(element);
			}
			set.add(element);
		}

		// deselect all other things
		Iterator iterator = selectedElements.iterator();
		while (iterator.hasNext()) {
			PGElement element = (PGElement) iterator.next();
			if (!set.contains(element)) {
				element.setSelected(false);
				iterator.remove();
				changedOff.add(element);
			}
		}

		if (!changedOn.isEmpty() || !changedOff.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}

	}

	/**
	 * Set the selection to a given list of elements.
	 * 
	 * @param list
	 *            The new list of selected elements.
	 */
	public final void selectItemsFrom(AbstractList<ElementPort> list) {
		changedOn.clear();
		changedOff.clear();
		HashSet set = new HashSet();

		// Same two passes, for an indexed list of ports.
		for (int i = 0; i < list.size(); i++) {
			ElementPort port = list.get(i);
			boolean flag;
			if (flag = setSelectedFlag(port.element, true)) {
				changedOn.add(port.element);
			}
			set.add(port.element);
		}

		Iterator iterator = selectedElements.iterator();
		while (iterator.hasNext()) {
			PGElement element = (PGElement) iterator.next();
			if (!set.contains(element)) {
				element.setSelected(false);
				iterator.remove();
				changedOff.add(element);
			}
		}

		if (!changedOn.isEmpty() || !changedOff.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}
	}

	/**
	 * Set the selection to a given list of elements.
	 * 
	 * @param vector
	 *            The new list of selected elements.
	 */
	public final void selectElementsFrom(Vector<PGElement> vector) {
		changedOn.clear();
		changedOff.clear();
		HashSet set = new HashSet();

		// Same two passes, for a vector of elements; selectNonFixed uses this.
		for(PGElement element:vector) {
			boolean flag;
			if (flag = setSelectedFlag(element, true)) {
				changedOn.add(element);
			}
			set.add(element);
		}

		Iterator iterator = selectedElements.iterator();
		while(iterator.hasNext()) {
			PGElement element = (PGElement)iterator.next();
			if(!set.contains(element)) {
				element.setSelected(false);
				iterator.remove();
				changedOff.add(element);
			}
		}

		if (!changedOn.isEmpty() || !changedOff.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}
	}

	/**
	 * Select a single element, deselecting all others.
	 */
	public final void selectSingle(PGElement sel) {
		changedOn.clear();
		changedOff.clear();

		boolean flag;
		if (flag = setSelectedFlag(sel, true)) {
			changedOn.add(sel);
		}

		// Every selected element other than the given one is deselected and reported.
		Iterator iterator = selectedElements.iterator();
		while (iterator.hasNext()) {
			PGElement element = (PGElement) iterator.next();
			if (element != sel) {
				element.setSelected(false);
				iterator.remove();
				changedOff.add(element);
			}
		}

		if (!changedOn.isEmpty() || !changedOff.isEmpty()) {
			notifyViews(changedOn, changedOff);
		}
	}

	/*
	 * nudges each element that coincides with another one, at most five times
	 */
	public final void separateOverlaps(ViewPort viewPort) {
		for(PGElement element:elements) {
			if(!element.isLocked()) {
				int loopCounter = 0;
				while (true) {
					boolean overlapping = false;
					Iterator iterator = elements.iterator();
					while( iterator.hasNext()) {
						PGElement other = (PGElement)iterator.next();
						// Stops at the first other element equal to this one.
						if (element != other && element.isSameAs(other)) {
							overlapping = true;
							break;
						}
					}
					// Nudging stops when nothing overlaps, after five nudges, or when dragTo
					// reports no move. After each nudge the point set is recomputed, so the next
					// check sees the new position.
					if (!overlapping || loopCounter >= 5 || !element.dragTo(10, -10, viewPort)) {
						break;
					}
					loopCounter++;
					this.updateAlgorithm((PointSetAlgorithm) element.algorithm);
				}
			}
		}
	}

	public final void selectNonFixed() {
		Vector vector = new Vector();
		// The selection ends up exactly the unlocked elements; locked ones that were selected are
		// deselected.
		for (PGElement element : elements) {
			if(!element.isLocked()) {
				vector.add(element);
			}
		}
		selectElementsFrom(vector);
	}
	

	/**
	 * Add an Element (does not perform a proof).
	 * 
	 * @param element
	 *            the new element to be added
	 * @return the inserted element
	 */
	public final PGElement addElementDirect(PGElement element, Dispatcher dispatcher) {
		// Skips the intersection handling of addElementChecked; the prover filter still applies
		// while it is set.
		return insertElement(element, dispatcher);
	}

	public final void setAllSelectable() {
		 for(PGElement element:elements) {
			 element.setLocked(false);
		 }
	}

	 public final boolean replaceIfCompatible(PGElement old, PGElement newElement) {
		// The new element must be an instance of the old one's class. getDependentAlgorithms also
		// locks the old element and changes the lock states before the check.
		if( old.getClass().isInstance(newElement) ) {
			 System.out.println("compatible objects");
			 Collection dependentAlgorithms  = getDependentAlgorithms(old);
			 System.out.println("dependentAlgorithms = "+dependentAlgorithms);
			 // Refuses when the new element's algorithm is among those gathered for the old one.
			 if(dependentAlgorithms.contains(newElement.algorithm)) {
				 System.out.println("dependency check failed");
				 return false;
			 }

			for(Algorithm2 a:algorithms) {
				// Each registered algorithm is asked to replace the old element with the new one.
				a.replaceElement(old, newElement);
			}
			
			System.err.println("TODO: rebuild programs");
			return true;
		}
		else {
			return false;
		}
	}

	public static void lockAll(ArrayList<ElementPort> additional_selection) {
		for(ElementPort port:additional_selection) {
			port.element.setLocked(true);
		}
	}
	
	public static void unlockAll(ArrayList<ElementPort> additional_selection) {
		for(ElementPort port:additional_selection) {
			port.element.setLocked(false);
		}
	}

	 public final void writeScriptSimple(PrintWriter pw, boolean big,
	 ParserHelper compiler) {
	 // Writes without the selection-based pass and without an element collection.
	 writeScript(pw, false, false, compiler, null);
	 }

	 public final void notifyOthers(GeometryListener source) {
		 Iterator iterator = handlers.iterator(); 
		 do { 
			 if (!iterator.hasNext()) { 
				 break; 
			 }
			 GeometryListener handler = (GeometryListener) iterator.next();
			 // The handler that reported the change is not called back.
			 if(handler != source) {
				 handler.changed();
			 }
		 } while (true); 
		}

	public final void addHandler(GeometryListener handler) {
		handlers.add(handler);
	}

	public final void removeHandler(GeometryListener handler) {
		handlers.remove(handler);
	}

	public final void dragLabeled(String label, Vec vec) {
		PGElement element = elementsByLabel.get(label);
		// The move is queued, not applied at once.
		queueDrag(element, vec);
	}

}
