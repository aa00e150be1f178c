/*
 * A MathValue comparator whose ordering comes from a lookup table that is set before comparing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.Comparator;
import java.util.Hashtable;

interface TableSettableComparator extends Comparator<MathValue>{
    public void setTable(Hashtable table);
}
