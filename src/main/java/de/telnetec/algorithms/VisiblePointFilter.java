package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementFilter;

/**
 * A filter that filters out all elements that occur temporarily.
 */
final class VisiblePointFilter extends ElementFilter {
    VisiblePointFilter() {
    }

    /**
     * Filters out all elements that occur temporarily.
     */
    @Override
    public final boolean accepts(PGElement o) {
        return !o.temporary;
    }
}
