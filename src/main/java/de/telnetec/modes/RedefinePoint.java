/*
 * Lets the user drag an existing point onto other elements to change how it is defined, while its
 * dependents follow. On press, the dependents are serialized to text together with a table that
 * maps names in the text to construction names. Unless shift is held, the point and its dependents
 * are removed and recorded for undo, the text is reloaded, and the point is fetched again by name.
 * During the drag, matching elements under the offset mouse position are selected. On click, the
 * point is replaced by an existing point or a new one, the dependents are reloaded, and the
 * press's undo record is committed.
 */
package de.telnetec.modes;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.NonAnimatedPointFilter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.math.Vec;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Redefines a point by dragging it onto other elements.
 */

@Application
public class RedefinePoint extends BaseMode {
    private static final Logger logger = Logger
        .getLogger("de.telnetec.modes.RedefinePoint");

    /**
     * Offset from the mouse to the point's screen position at press. It is added to every later
     * mouse position so the point does not jump to the cursor. For example, a point at (120,80)
     * pressed at (115,84) gives (5,-4).
     */
    private int dragOffsetX;

    private int dragOffsetY;

    private NonAnimatedPointFilter pickFilter = new NonAnimatedPointFilter();

    /**
     * Null when the press hit no point, which makes mouseMoved and mouseClicked do nothing.
     */
    private PGPoint mover;

    private ElementFilter dragger;

    private ArrayList<ElementPort> hitList = new ArrayList<ElementPort>();

    /**
     * Null when shift was held at press, so the click then commits no delete record.
     */
    private DeleteElementsCommand undoRecord;

    @Override
    public final int getLevel() {
	return 0;
    }

    private Vec dragDelta = new Vec(0, 0, 0);

    @Override
    public final void mousePressed(MouseEvent e, Vec worldpos,
				   ViewPort port) {
	ElementPort ep = port.findFilteredPort(pickFilter, e.getX(), e.getY());
	if (ep != null) {
	    mover = (PGPoint) ep.element;
	    Point p = new Point();
	    port.toScreen(mover.coord, p);
	    // record the offset between the point and the mouse
	    dragOffsetX = p.x - e.getX();
	    dragOffsetY = p.y - e.getY();

	    String moverName = mover.name;
	    if (logger.isDebugEnabled()) {
		logger.debug("mover = " + moverName);
	    }

	    // first of all, check to see what is dependent on this
	    // point.
	    ArrayList dependentAlgorithms = this.port.construction
		    .getDependentAlgorithms(mover);
	    if (logger.isDebugEnabled()) {
			logger.debug("==== dependent on mover  ");
			for (Iterator i = dependentAlgorithms.iterator(); i.hasNext();) {
		            Algorithm2 debugAlg = (Algorithm2) i.next();
			    logger.debug(debugAlg.toString());
			}
			logger.debug("====");
	    }

	    // Maps names used in the serialized text to construction names during ExerciseFiles.loadFromSource.
	    // The mover's entry is removed here.
	    Hashtable iv = collectNames(dependentAlgorithms);

	    iv.remove(mover.name);
	    logHashtable(iv);

	    mover.reduceInput(this.port.construction.getGeometry());

	    ArrayList<PGElement> writtenElements = new ArrayList<PGElement>();
	    String dependentAsString = serializeDependents(dependentAlgorithms,
							   writtenElements);

	    mover.clearCachedLabel();

	    // if shift is pushed, only redefine the point, don't
	    // delete
	    // dependants
	    if (!e.isShiftDown()) {
		// The point's own algorithm is left out so that only dependents are collected; the point
		// is then put first in the list, paired with its saved name.
		dependentAlgorithms.remove(mover.algorithm);
		ArrayList collected = this.port
			.collectElements(dependentAlgorithms,
					 iv);
		this.port.construction.setElementSelected(mover, false);
		this.port.removeElement(mover);

		collected.add(0, new StringPGPair(moverName, mover));
		undoRecord = new DeleteElementsCommand(collected,
						       this.port);
	    } else {
		undoRecord = null;
	    }

	    if (logger.isDebugEnabled()) {
		logger.debug("loading dependentAsString = " + dependentAsString);
	    }
	    try {
		// A load failure is only logged, and the mode carries on with whatever was rebuilt.
		ExerciseFiles.loadFromSource(this.port, dependentAsString, false, iv);
	    } catch (Exception ex) {
		logger.error("could not load dependentAsString", ex);
		logger.error("dependentAsString = " + dependentAsString);
	    }

	    this.port.fillAllPorts();
	    // The point is fetched again by name after reloading, and the filter below is built from
	    // that element.
	    mover = (PGPoint) this.port.construction.getElement(moverName);
	    dragger = new RelatedElementFilter(mover, this.port.construction);
	    if (logger.isDebugEnabled()) {
		logger.debug("===========END OF PRESSED============");
	    }
	} else {
	    mover = null;
	}
    }

    /**
     * Prints every entry of the table, only at debug level.
     */
    public static void logHashtable(Hashtable iv) {
	if (logger.isDebugEnabled()) {
	    logger.debug("==== hash:");
	    for (Enumeration e = iv.keys(); e.hasMoreElements();) {
		Object key = e.nextElement();
		logger.debug("in hash: " + key + "->" + iv.get(key));
	    }
	    logger.debug("====");
	}
    }

    @Override
    public final void mouseMoved(MouseEvent e, Vec worldpos,
				 ViewPort port) {
	if (mover != null) {
	    hitList.clear();
	    // Hits are collected at the offset position, not at the raw mouse position.
	    port.collectPorts(hitList, dragger, dragOffsetX
				     + e.getX(), dragOffsetY
				     + e.getY());

	    this.port.construction.selectItemList(hitList);

	    // target is the same object as worldpos, so toWorld overwrites the caller's vector.
	    // mouseClicked relies on this when it creates the new point from worldpos.
	    Vec target = worldpos;
	    port.toWorld(dragOffsetX + e.getX(), dragOffsetY
			       + e.getY(), target);
	    // The point is drawn inverted when the hits cannot define it; dragDelta, passed to
	    // canCreate, is then given to the point's PointSetAlgorithm.
	    mover.appearance.setInverted(!HotlistPort.canCreate(hitList,
								target,
								dragDelta));
	    ((PointSetAlgorithm) mover.algorithm).addElement(mover, dragDelta);
	    this.port.addAlgorithm((PointSetAlgorithm) mover.algorithm);
	}
    }

    @Override
    public final void mouseClicked(MouseEvent e, Vec worldpos,
				   ViewPort port) {
	// check if there is anything to be redefined
	if (mover != null) {
	    // trigger a new "mouseMoved" to detect potentially
	    // new associations
	    mouseMoved(e, worldpos, port);
	    this.port.construction.deselectItems(hitList, false);
	    // first of all, check to see what is dependent on this
	    // point.
	    ArrayList dependentAlgorithms = this.port.construction
		    .getDependentAlgorithms(mover);

	    if (logger.isDebugEnabled()) {
			logger.debug("==== dependent on mover  ");
			for (Iterator i = dependentAlgorithms.iterator(); i.hasNext();) {
			    Algorithm2 debugAlg = (Algorithm2) i.next();
			    logger.debug(debugAlg.toString());
			}
			logger.debug("====");
	    }

	    Hashtable iv = collectNames(dependentAlgorithms);
	    logHashtable(iv);

	    PGElement newPG = null;
	    // When a point lies under the mouse, the table maps the mover's name to it, so the
	    // reloaded dependents attach to that point.
	    PGPoint existingPoint = HotlistPort.findFirstPoint(hitList);

	    ArrayList writtenElements = new ArrayList();
	    if (existingPoint == null) {
			newPG = this.port.renderer.createFromSelection(hitList, worldpos, this.port.construction.getGeometry());
			newPG.name = mover.name;
			if (logger.isDebugEnabled()) {
			    logger.debug("newPG = " + newPG);
			    logger.debug("newPG.algorithm = "
					 + newPG.algorithm);
			}
			newPG.appearance = mover.appearance;
			// With a new point, the old point is added to the elements written out with the
			// dependents.
			writtenElements.add(mover);
	    } else {
			if (logger.isDebugEnabled()) {
			    logger.debug("existingPoint = " + existingPoint);
			    logger.debug("existingPoint.algorithm = "
					 + existingPoint.algorithm);
			}
			iv.put(mover.name, existingPoint.name);
	    }
			
	    String dependentAsString = serializeDependents(dependentAlgorithms, writtenElements);

	    // The point's own algorithm is dropped only after serializing and before collecting, so it
	    // is written out but not collected.
	    dependentAlgorithms.remove(mover.algorithm);
	    logHashtable(iv);

			this.port.collectElements(dependentAlgorithms, iv);

	    this.port.removeElement(mover);

	    logHashtable(iv);

	    // Pending selection and appearance records are dropped before the new element is inserted and the dependents are reloaded.
	    this.port.history.clearSelection();

	    if (newPG != null) {
			String newpgName = newPG.name;
			logger.debug("Adding to dispatcher " + newpgName);
			PGElement insertedElement = this.port.insertElement(newPG);
			// An unnamed new element is labelled with the saved name. Otherwise its name is mapped
			// to the inserted element's name, so the reloaded text refers to the inserted element.
			if (newPG.name == null) {
			    this.port.construction.setLabel(insertedElement, newpgName);
			    newPG.name = insertedElement.name;
			} else {
			    logger.debug("Adding to hash " + newPG.name + "->"
					 + insertedElement.name);
			    iv.put(newPG.name, insertedElement.name);
			}
	    }

	    logHashtable(iv);

	    if (logger.isDebugEnabled()) {
			logger.debug("loading dependentAsString = "
					 + dependentAsString);
	    }
	    ExerciseFiles.loadFromSource(this.port, dependentAsString,
					  false, iv);

	    // Commits the delete record made at press, which is null when shift was held.
	    this.port.history.commit(undoRecord);
	    this.port.fillAllPorts();
	    mover = null;
	}
    }

    /**
     * Clears selection and marks on all elements and shows each dependent algorithm from the
     * second on, skipping the first. It then writes the subset and the animator data of
     * writtenElements into one string.
     */
    private String serializeDependents(ArrayList dependentAlgorithms, ArrayList writtenElements) {
	for (PGElement pge : port.construction.elements) {
	    port.construction.setElementSelected(pge, false);
	    pge.setMarked(false);
	}

	// now "show" all dependent objects
	for (int i = 1; i < dependentAlgorithms.size(); i++) {
	    Algorithm2 oA = (Algorithm2) dependentAlgorithms.get(i);
	    oA.showAll(true, port.construction);
	}

	StringWriter out = new StringWriter();
	PrintWriter writer = new PrintWriter(out);

	port.construction.writeSubset(writer,
					    dependentAlgorithms, writtenElements);

	System.out.println("written elements writtenElements = "
			   + writtenElements);

	port.animator.writeElements(writer, writtenElements);

	String dependentAsString = out.toString();
	return dependentAsString;
    }

    /**
     * Maps every named input of every dependent algorithm to itself; unnamed inputs are skipped,
     * and repeated names collapse into one entry.
     */
    private static Hashtable collectNames(ArrayList dependentAlgorithms) {
	Hashtable iv = new Hashtable();
	for (Iterator j = dependentAlgorithms.iterator(); j.hasNext();) {
        Algorithm2 oA = (Algorithm2) j.next();
	    PGElement[] inputs = oA.getInputs();
	    for (int i = 0, stop = inputs.length; i < stop; i++) {
			PGElement elementAt = inputs[i];
			if (elementAt.name != null) {
			    iv.put(elementAt.name, elementAt.name);
			}
	    }
	}
	return iv;
    }
}
