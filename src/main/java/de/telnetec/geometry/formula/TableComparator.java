package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.Hashtable;

/** comparator class that compares values by their entries in a table */
final class TableComparator
implements TableSettableComparator {

    private Hashtable table;

    public final void setTable(final Hashtable h) {
	table = h;
    }

    /**
     * Objects are ordered by the values they map to in the table. A key absent from the table maps
     * to null.
     */
    public final int compare(final MathValue o1, final MathValue o2) {
	MathValue v1 = (MathValue)table.get(o1);
	MathValue v2 = (MathValue)table.get(o2);
	return ValueComparisons.compare(v1,v2);
    }

}
