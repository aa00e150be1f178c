package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementFilter;

/**
 * The default filter for an input port. This filter allows those PGElements
 * through that the base filter accepts and that are selectable.
 */
public final class DefaultElementFilter extends SelectableElementFilter {

	private static ElementFilter INSTANCE = new DefaultElementFilter();

	public static ElementFilter getInstance() {
		return INSTANCE;
	}

	@Override
	public final boolean accepts(PGElement e) {
		// isSelectable is only called after the base filter accepts, so it never runs for elements
		// the base filter rejects.
		return (super.accepts(e) && e.isSelectable()) ? true : false;
	}
}
