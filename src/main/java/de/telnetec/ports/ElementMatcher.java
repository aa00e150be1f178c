package de.telnetec.ports;

import de.telnetec.geometry.ElementFilter;
import de.telnetec.geometry.PGElement;

/**
 * Element filter whose subclasses decide by a single predicate, {@link #matches(PGElement)};
 * the filter accepts exactly the elements that match.
 */
public abstract class ElementMatcher extends ElementFilter {

    /** True if the element passes this filter. */
    public abstract boolean matches(PGElement suspect);

    @Override
    public boolean accepts(PGElement suspect) {
        return suspect != null && matches(suspect);
    }
}
