/*
 * Adapts ValueComparisons.compare to a raw Comparator. Arguments that are not MathValue instances
 * throw ClassCastException.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.Comparator;

final class ValueComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        MathValue v1 = (MathValue) o1;
        MathValue v2 = (MathValue) o2;

        return ValueComparisons.compare(v1, v2);
    }
}
