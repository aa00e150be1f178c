/*
 * Base class that gives MathValue implementations fixed default answers: no list or wrapped value,
 * not missing, container, boolean or error, never less than another value, reported as null, and
 * described by the label a subclass supplies. Subclasses cannot change the members marked final.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

public abstract class AbstractValue implements MathValue {
   @Override
public  ValueList toList() {
       return null;
   }


    @Override
	public String describe(final ExpressionFormatter o){
       return getLabel();
   }
   @Override
public  MathValue asValue() {
       return null;
   }

   @Override
public  boolean isMissing() {
       return false;
   }

   @Override
public  boolean isContainer() {
       return false;
   }

   @Override
public  boolean isBoolean() {
       return false;
   }

   @Override
public  boolean isLessThan(final MathValue mathValue) {
       return false;
   }

   @Override
public  final void onTransform(final Vec vec) {
   }

   @Override
public  final String getSuffix() {
       return toString();
   }

   @Override
public  final boolean isError() {
       return false;
   }

   @Override
public  final double toDouble() {
       return 0;
   }

   @Override
public  boolean isNull() {
       // Every subclass reports itself as null unless it overrides this.
       return true;
   }

    @Override
    public String toValueString() {
        return getLabel();
    }
}
