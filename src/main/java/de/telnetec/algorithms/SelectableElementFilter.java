package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementFilter;

/**
 * A filter that filters out all elements that occur temporarily and all
 * nonselectable elements.
 */
class SelectableElementFilter extends ElementFilter {
    protected SelectableElementFilter() {
    }

    /**
     * A shared instance. PointPicker still creates its own filter, so this one is not the only
     * instance.
     */
    private static ElementFilter instance = new SelectableElementFilter();

    public static ElementFilter getInstance() {
        return instance;
    }

    /**
     * Filters out all elements that occur temporarily and all nonselectable
     * ones.
     */
    @Override
    public boolean accepts(PGElement o) {
        // An element must be both non-temporary and selectable.
        return !o.temporary && o.isSelectable();
    }
}
