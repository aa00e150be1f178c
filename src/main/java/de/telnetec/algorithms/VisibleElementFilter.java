package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementFilter;

/**
 * A filter that filters out all elements that occur temporarily.
 */
final class VisibleElementFilter extends ElementFilter {
    VisibleElementFilter() {
    }

    /**
     * Filters out all elements that occur temporarily.
     */
    @Override
    public final boolean accepts(PGElement o) {
        // Rejects temporary elements and accepts all others.
        return !o.temporary;
    }
}
