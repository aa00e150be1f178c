/*
 * String value for the math value system: its label and description are the wrapped text, and its
 * type code is 13. Comparisons work only against other values of that type code. It is never
 * missing, boolean or a container, and it returns itself as value and result.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.formula.AbstractValue;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.math.MathValue;

public final class StringValue
    extends AbstractValue
    implements MathValue {

  private String v;

  public boolean isMissing() {
    return false;
  }

  public boolean isBoolean() {
    return false;
  }

  public final ValueList asList() {
    // It has no list form, so this returns null rather than a one-element list.
    return null;
  }

  public boolean isLessThan(final MathValue fv1) {
    // Only values with the same type code compare, in lexicographic String.compareTo order, so
    // "abc" is less than "abd"; any other type gives false.
    if (fv1.getType() == 13) {
      String s2 = fv1.getLabel();
      if (v.compareTo(s2) < 0) {
        return true;
      }
    }
    return false;
  }

  public MathValue asValue() {
    return this;
  }

  public boolean isContainer() {
    return false;
  }

  public StringValue(final String v) {
    this.v = v;
  }

  public int getType() {
    return 13;
  }

  public MathValue toResult() {
    return this;
  }

  public String getLabel() {
    return v;
  }

  public String describe(ExpressionFormatter mvn) {
    return v;
  }

}
