/*
 * A string literal that is both a formula node and its own value: evaluation returns the object
 * itself, and it reports type 13, which isLessThan uses to recognise other strings.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.math.MathValue;

public class StringValue extends FormulaNode implements MathValue{
    public final String describe(ExpressionFormatter o){
        return(value);
    }

    String value="";


    public StringValue(CindyScriptCompiler compiler, final String n) {
        super(compiler);
        value=n;
    }

    public StringValue(CindyScriptCompiler compiler) {
        super(compiler);  
    }

    public final String getValue() {
        return value;
    }

    public final int getType() {
        return 13;
    }

    public final boolean isContainer(){
        return false;
    }

    public final boolean isBoolean() {
        return false;
    }

    /**
     * Only another type-13 value compares, in String.compareTo order, so "apple" is less than
     * "banana" and "B" is less than "a"; any other type gives false.
     */
    public final boolean isLessThan(final MathValue val) {
        final int oType=val.getType();
        if(oType==13){
            final String curValue=((StringValue)val).value;
            if(this.value.compareTo(curValue)<0)
                return true;
        }
        return false;
    }

    public final String getLabel() {
        return value;
    }

    @Override
    public final String toValueString() {
        return value;
    }

    public final MathValue asValue(){
        return this;
    }

    public final MathValue execute(){
        return this;
    }

    public final String simpleName(){
        return value;
    }

    public final MathValue toResult() {
        return this;
    }

    /**
     * Adds surrounding quotes without escaping the contents; the value ab prints as "ab".
     */
    public final String toFormulaString() {
        return ("\"" + value + "\"");
    }

    public final MathValue concat(final StringValue v) {
        // Builds a new node and leaves both operands unchanged.
        return new StringValue(compiler, value.concat(v.value));
    }
}
