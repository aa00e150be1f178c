/*
 * A formula node that stands for itself as a value: evaluating, converting or resolving it returns
 * the same object, its formula string is empty, and it reports type 17.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.math.MathValue;

/**A FormulaNode marked as a sound-object.*/

public final class SoundSample extends FormulaNode implements MathValue{
    public final String describe(ExpressionFormatter o){
	return("SOUND SAMPLE");
    }

    /**The following property is a placeholder for a sampled-sound*/
    byte audioBytes[]=null;

    public SoundSample(CindyScriptCompiler compiler) {
	super(compiler);
    }

    public final int getType() {
	return 17;
    }

    /**
     * Returning false overrides FormulaNode, so VariableRef.execute hands the sample back instead
     * of running it as a procedure.
     */
    public final boolean isContainer(){
	return false;
    }
 public final  boolean isBoolean() {
	return false;
    }

public final boolean isLessThan(MathValue val) {
    return false;
}

public final String getLabel() {
    return "SOUND SAMPLE";

}

public final MathValue asValue(){
	return this;
}

public final MathValue execute(){
	return this;
}

    public final String simpleName(){
	return "SoundSample";
    }

    public final MathValue toResult() {
	return this;
    }

    public final String toFormulaString() {
	return "" ;
    }
}
