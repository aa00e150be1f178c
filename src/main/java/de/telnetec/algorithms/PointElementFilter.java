/*
 * Accepts only PGPoint elements that the inherited selectable filter also accepts. getInstance
 * hands out one shared filter object.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ElementFilter;

/**
 * A filter which allows only points through.
 */
public final class PointElementFilter extends SelectableElementFilter {

	private static ElementFilter INSTANCE = new PointElementFilter();

	public static ElementFilter getInstance() {
		return INSTANCE;
	}

	@Override
	public final boolean accepts(PGElement e) {
		return (super.accepts(e) && e instanceof PGPoint) ? true : false;
	}
}
