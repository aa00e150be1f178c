package app.ui;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.PortBucket;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import org.apache.log4j.Logger;

/**
 * A simple {@link Distiller} that collects those geometric elements that are
 * crossed by the current {@link Stroke}. The collection of objects is stored
 * together with the {@link StrokeGroup} under the key <code>&quot;Through&quot;</code>.
 */
public final class TraversedObjectsDistiller extends KeyedAnalyzer {
	private static final Logger log = Logger
			.getLogger("de.telnetec.strokes.distiller.TraversedObjsD");//$NON-NLS-1$

	private ElementCollection traversed;

	private ViewPort ports;

	private PortBucket hits;

	public TraversedObjectsDistiller() {
		// One bucket is reused for every point and cleared at the start of each addPoint.
		hits = new PortBucket();
	}

	@Override
	public final String getKey() {
		return "Through";//$NON-NLS-1$
	}

	@Override
	public final void attach(StrokeGroup machine) {
		this.traversed = new ElementCollection();
		machine.putProperty("Through", traversed);//$NON-NLS-1$
		// The canvas is fetched once per attach and used for every hit query of the stroke.
		this.ports = machine.getCanvas();
	}

	@Override
	public final void addPoint(StrokePt point) {
		// Cleared so the bucket holds only hits for the current point.
		this.hits.clear();
		ports.addElementList(this.hits, point.getX(), point.getY());

		// collect elements not yet recorded into result list
		for (int i = 0; i < this.hits.size(); ++i) {
			PGElement element = hits.get(i).element;
			// The contains check keeps each element once, in the order first crossed. Its cost
			// grows with the collection.
			if (!traversed.contains(element))
				traversed.add(element);
		}

		// Logs the whole collection after every point.
		for (int i = 0; i < traversed.size(); ++i)
			log.debug("" + i + traversed.getElementAt(i));
	}

	/**
	 * Returns the collection of traversed elements stored together with the
	 * given stroke group, or <code>null</code> if it has no such.
	 * 
	 * @param model
	 *            the stroke group the collection is associated with
	 * @return the collection of elements
	 */
	public static ElementCollection getTraversed(StrokeGroup model) {
		// Must match the key that attach stores under.
		return (ElementCollection) model.getProperty("Through");//$NON-NLS-1$
	}
}
