/*
 * Serves as the common base of script expression nodes. Each node holds its children in args,
 * optional named arguments, the source slice it was parsed from, and the compiler that built it.
 * Subclasses override execute to compute a MathValue, often through the static helpers evaluateArg
 * or evaluateAsList, which unwrap geometric elements into vector values. The node also acts as a
 * MathValue itself, so most value queries return fixed neutral answers. setChildren and attach or
 * setCodeRange fill the node while the tree is built, and substitute and the collect methods walk
 * the tree afterwards.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.StringSlice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base class for all formulas.
 */

public class Formula implements Executable,MathValue {

	  private final static Logger LOG = Logger.getLogger(Formula.class.getName());

	/**
	 * Shared zero-length array, so a node without children has args of length 0 rather than null,
	 * and loops over args need no null check.
	 */
	private final static Formula[] NO_ARGS = new Formula[0];

	/**
	 * Initial code slice for every node. setCodeRange overwrites code only while it is still
	 * empty, so the first range set or an earlier attach wins.
	 */
	private final static StringSlice EMPTY_CODE = new StringSlice("");


	/**
	 * Casts a value with type code 11 to PGElement and returns its getVec2Formula; any other value
	 * passes through unchanged. A null v throws, because getType is called on it first.
	 */
	public static MathValue resolveElement(MathValue v) {
		if(v.getType() == 11) {
			PGElement elem = (PGElement)v;
			return elem.getVec2Formula();
		} else {
			return v;	
		}

	}
	
	/**
	 * Maps null to the shared Placeholder, so callers always get a non-null value.
	 */
	public static MathValue nullToEmpty(MathValue v) {
		if(v == null) {
			return Placeholder.INSTANCE;
		} else {
			return v;
		}
	}

	@Override
	public String describe(ExpressionFormatter ref) {
		return getLabel();
	}
	
	@Override
	public final void onTransform(Vec mat) {
		
	}
	
	/**
	 * Depends on compiler being non-null, since it goes straight to the compiler's settings.
	 */
	public final void warn(String message) {
		compiler.getSettings().warn(message);

	}
	public final void warnTypeMismatch(String attribute, String exp) {
		// An attribute longer than 40 characters is cut to its first 37 characters plus three
		// dots, so at most 40 characters are shown; for example, a 50-character attribute becomes
		// 37 characters followed by '...'.
		if (attribute.length() > 40) {
		attribute = attribute.substring(0,37)+"...";
		}

		warn("Potential type mismatch in \""+exp+"\" --> "+attribute);

	}

	/**
	 * Takes the text after the last dot of Class.toString(). For HermitianProduct, toString gives
	 * 'class de.telnetec.geometry.formula.HermitianProduct', and the result is 'HermitianProduct'.
	 */
	public String simpleName() {
		String f1 = getClass().toString();
		int start = f1.lastIndexOf('.');
		start++;
		int end = f1.length();
		return f1.substring(start,end);
	}

	/**
	 * Fills a new array sized to the list, so later changes to the list do not reach args.
	 */
	public final void setChildren(List<Formula> list) {
		args = list.toArray(new Formula[list.size()]);
	}


	@Override
	public MathValue asValue() {
		return this;
	}
	
	@Override
	public ValueList toList() {
		return new ValueList();
	}
	
  @Override
  public boolean isContainer() {
    return false;
  }
  
  @Override
  public boolean isBoolean() {
	  return false;
  }
  
  @Override
  public final String getSuffix() {
	  return "";
  }
	
  @Override
  public final boolean isError() {
	  return false;
  }
  
	/**
	 * An unevaluated node has no number, so callers must execute it first. Casting this NaN to int
	 * yields 0.
	 */
	@Override
	public final double toDouble() {
		return Double.NaN;
	}
	
	@Override
	public final boolean isNull() {
		return false;
	}
	
	/**
	 * Type code 10 is this base node's code. Subclasses may override it, and isAsync compares the
	 * code with 12.
	 */
	@Override
	public int getType() {
		return 10;
	}
	
	public final void attach(StringSlice code) {
		this.code = code;
	}

	/**
	 * Slices current from start to end only when no code is attached yet. A node that already has
	 * code keeps it unchanged.
	 */
	public final void setCodeRange(StringSlice current, int start, int end
							   ) {
	if(code.isEmpty()) {
		code = current.slice(start,end);
		if(LOG.isDebugEnabled()) {
			// The regex strips the package prefix, which gives the same text as simpleName.
			LOG.debug("Set code of "+this.getClass().getName().replaceFirst("^.*\\.","")+" to '"+code+"'");	
		}
		
	}
}
public final String getCodeText() {
	return code.toString();

	}
	/**
	 * Returns the source text the node was parsed from; toFormulaString gives the structural form
	 * instead.
	 */
	@Override
	public String toString() {
		return code.toString();
	}
	
	@Override
	public MathValue execute() {
		return Placeholder.INSTANCE;
	}
	
	@Override
	public final boolean isAsync() {
		// Since getType returns 10 here, only a subclass that overrides getType can make this
		// true.
		if(getType() == 12) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public final ScriptEngine2 getCompiler() { return compiler; }

	public final StringValue newStringValue() {
		return new StringValue(compiler);
	}
	
	/**
	 * Executes the child and normalizes the result. A null result prints the child's Object
	 * identity and becomes Placeholder, and a value with type code 11 is replaced by its
	 * getVec2Formula.
	 */
	public static MathValue evaluateArg(Formula a) {
 		MathValue v = a.execute();
 		if (v == null) {
 			System.out.println("arg = "+a.defaultToString());
 			return Placeholder.INSTANCE;
 		}
 		if (v.getType() == 11) {
			v = ((PGElement)v).getVec2Formula();			
		}
 		
 		return v;
 	}

	
	/**
	 * Executes the child and keeps three-entry forms. An element with type code 11 yields
	 * getVecFormula, a list for which isVec2 holds gets Complex 1.0 appended and the source list's
	 * mode, a list for which isVec3 holds is returned as is, and anything else becomes
	 * Placeholder.
	 */
	public static MathValue evaluateAsList(Formula a) {
 		MathValue v = a.execute();

 		if (v.getType() == 11) {
			v = ((PGElement)v).getVecFormula();
			return v;
		} else 		if(v.getType() == LIST && ((ValueList)v).isVec2()) {
 			ValueList vl = (ValueList)((ValueList)v).copy();
 			vl.add(new Complex(1.0));
 			vl.mode = ((ValueList)v).mode;
 			return vl;
 		} else if(v.getType() == LIST && ((ValueList)v).isVec3()) {
 			return v;
 		}
 		return Placeholder.INSTANCE;
  	}
	
	@Override
	public String getLabel() {
		return "";
	}

	/**
	 * Joins each child's toFormulaString with commas inside parentheses; with NO_ARGS the result
	 * is '()'.
	 */
	public String argsToString() {
	StringBuilder sb = new StringBuilder();

	sb.append("(");
	for (int i=0; i<args.length; i++) {
    	if (i!=0) sb.append(",");
		sb.append(args[i].toFormulaString());
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Recurses through args; a Select node whose two children have no children of their own and
	 * keep this method gives 'Select(X(),Y())', where X and Y are the children's class names.
	 */
	public String toFormulaString() {
		return simpleName()+argsToString();
	}

	/**
	 * Returns the node itself rather than a duplicate, so every holder of a copy shares this one
	 * node.
	 */
	@Override
	public MathValue copy() {
		return this;
	}

	/**
	 * Without a compiler, a node never counts as aborted. Each true result also prints
	 * 'Calculation Aborted'.
	 */
	public boolean isAborted() {
		if(compiler == null) {
			return false;
		}
		if(compiler.getSettings().aborted) {	
			compiler.getSettings().printText("Calculation Aborted");

			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Replaces each child in place with the result of that child's own substitute call, and named
	 * arguments substitute themselves. A subclass that returns a different node from this method
	 * lets its parent swap that node in.
	 */
	public Formula substitute(ReplacementMap subst) {
		for(int i=0; i<args.length; i++) {
			Formula old = args[i];
			Formula newf = old.substitute(subst);
			args[i] = newf;

		}
		if(namedArgs != null) {
			for(NamedArgument n : namedArgs) {
				n.substitute(subst);
			}
		}
		return this;
	}
	@Override
	public boolean isSameAs(MathValue other) {
		return false;
	}
	
	public void collectNames(Collection<String> names) {
		
	}
	

	/**
	 * The defaults return the list unchanged. collectAllVars starts collectVarsWith with a fresh,
	 * empty block list.
	 */
	public ArrayList<VariableRef> collectVars(ArrayList<VariableRef> references) {
		return references;
	}

	public final ArrayList<VariableRef> collectAllVars(ArrayList<VariableRef> references
												   ) {
		collectVarsWith(references,new ArrayList<Formula>());
		return references;
	
	}
	
	public ArrayList<VariableRef> collectVarsWith(ArrayList<VariableRef> references,
												  ArrayList<Formula> block) {
		return references;
	}

	/**
	 * Creates the list lazily with capacity 2, so callers such as SendLog can loop over it without
	 * a null check.
	 */
	public final ArrayList<NamedArgument> getNamedArgs() {
		if(namedArgs == null) {
			namedArgs = new ArrayList<NamedArgument>(2);
		}
		return namedArgs;
	}
	
	/**
	 * Storing null here puts the node back in the lazy state that getNamedArgs fills on its next
	 * call.
	 */
	public final void setNamedArgs(ArrayList<NamedArgument> items) {
		namedArgs = items;
	}

	@Override
	public boolean isMissing() {
		return false;
	}
	
	// Object's own string form, not the code text returned by toString()
	private String defaultToString() {
		return super.toString();
	}
	
	/**
	 * Child nodes in argument order; subclasses read them by position, for example args[0] and
	 * args[1].
	 */
	protected Formula[] args = NO_ARGS;
	/**
	 * Set only by the constructor. isAborted tolerates null here, while warn and the subclasses'
	 * execute methods dereference it.
	 */
	protected CindyScriptCompiler compiler;
	private ArrayList<NamedArgument> namedArgs;
	protected StringSlice code = EMPTY_CODE;
	
	public Formula(CindyScriptCompiler p) {
		compiler = p;
	}

}
