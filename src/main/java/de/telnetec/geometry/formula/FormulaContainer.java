/*
 * Setters for a node that holds other formulas: its named arguments, children, name and dirty
 * state, plus an attached string slice.
 */
package de.telnetec.geometry.formula;

import de.telnetec.toolkit.StringSlice;

import java.util.ArrayList;
import java.util.List;

public interface FormulaContainer {

    public abstract void setNamedArgs(final ArrayList<NamedArgument> accu);

    public abstract void setChildren(final List<Formula> children);

    public abstract void setName(final String n);

    public abstract void setDirty(boolean on);

	public abstract void attach(final StringSlice s);

}
