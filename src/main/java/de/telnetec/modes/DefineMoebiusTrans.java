/*
 * Builds a Moebius transformation once three source points and their three images have been
 * placed, inserting it as a single selected element and committing it to history.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrMoebius;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.HintPainter;
import de.telnetec.proguard.Application;

/**
 * 
 * Mode for constructing a Moebius transformation from three points and their images.
 *
 */
@Application
public final class DefineMoebiusTrans extends PointSequenceMode implements HintPainter {

	/**
	 * 
	 * @return 3 
	 */
	@Override
	protected final int requiredPointCount() {
		return 3;
	}

	/**
	 * @return 0
	 */
	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	public final void finish() {
		//fill scratchpath
		scratchPath.clear();
		// Interleaves each placed point with its pending image, e.g. p0, q0, p1, q1, p2, q2 for
		// three pairs.
		for (int i = 0; i < placedPoints.size(); i++) {
			scratchPath.add(placedPoints.elementAt(i));
			scratchPath.add(pendingPoints.elementAt(i));
		}
		ElementCollection c = scratchPath;

		//insert the moebius transformation
		TrMoebius d = new TrMoebius();
		d.setTransform(port.construction.getGeometry());
		// If TrMoebius rejects the arguments, nothing is inserted and the placed points are kept.
		if (d.acceptsArguments(c)) {
			d.createFromArguments(c);
			PGElement[] elements = d.createElements(port);
			d.updateGeometry();
			d.storeState();
			d.computeFlags();
			PGElement el = port.insertElement(elements[0]);
			port.construction.selectSingle(el);
			port.history.commit((UndoOperation) null);
			// Clears both point lists and the hint painter, so the next transformation starts
			// empty.
			placedPoints.removeAllElements();
			pendingPoints.removeAllElements();
			scratchPath.clear();
			currentView.removePainter(this);
			de.telnetec.Application.commandQueue.enqueue(port);
		}
	}

}
