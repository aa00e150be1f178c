package de.telnetec.geometry.formula;

import java.util.ArrayList;

public class FormulaNode extends Formula implements FormulaContainer {
    public FormulaNode(CindyScriptCompiler compiler) {
    	super(compiler);
    }
    boolean dirty;
    @Override
	public void setDirty(final boolean on) {
	// The argument sets or clears the dirty state of the node.
	dirty=on;
    }
	@Override
	public String toFormulaString() {

	    // A dirty node prints in infix form from args[0] and args[1], so it needs at least two
	    // arguments. For example, name "+" gives "a+b".
	    if(dirty)
		return args[0].toFormulaString()+name+args[1].toFormulaString();

	    // Otherwise it prints as a call: the name followed by the argument list.
	    return name+argsToString();
	}

	@Override
	public boolean isContainer() {
		return true;
	}

    public int getType() {
	return FORMULA_NODE;
    }

    /** Returns the name of this node */
    public final String getName() {
	return name;
    }

    public final void setName(final String n) {
	name=n;
    }
    private String name="";

    /**
       Collects the named variables of the subtree starting with this node.
       Overridden by VariableRef.
    */
    @Override
	public ArrayList<VariableRef> collectVarsWith(final ArrayList<VariableRef> accu, final ArrayList<Formula> elements) {
	for (final Formula element : args)
	    element.collectVarsWith(accu, elements);
	return accu;
    }

       @Override
	public ArrayList<VariableRef> collectVars(final ArrayList<VariableRef> accu) {
       for (final Formula element : args)
	    element.collectVars(accu);
       return accu;
    }

    /**
     * Children are evaluated in order until the first missing value. The attribute is set only if
     * none is missing.
     */
    public final void reportTypeMismatch() {
	for ( final Formula thisFormula:args){
	    if((thisFormula).execute().isMissing()) return;
	}
	warnTypeMismatch(this.toFormulaString(),this.name);
	// only reached if none of our children is missing
    }

    protected boolean graphicsSaved;

    /**
     * gsave runs at most once until maybeRestoreGraphics restores, keeping save and restore paired.
     */
    protected final void saveGraphics() {
	if (!graphicsSaved) {
	    compiler.getDrawBuffer().gsave();
	}
	graphicsSaved = true;
    }

    protected final void maybeRestoreGraphics() {
	if (graphicsSaved) {
	    compiler.getDrawBuffer().grestore();
	    graphicsSaved = false;
	}
    }
}
