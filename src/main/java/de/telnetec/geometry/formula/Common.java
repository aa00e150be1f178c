/*
 * Implements common and the ~~ operator. For two lists it returns the entries of the first that
 * equal some entry of the second, sorted and without duplicates. For two type 19 values it returns
 * a new ShapeValue holding the intersection of their shapes. Any other combination is reported as
 * a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.awt.geom.Area;
import java.util.Collections;

@CindyScriptFunction(
  names = "common",
  arity = 2
)
@CindyScriptOperator(
  name = "~~",
  precedence = 370
)
public class Common extends FormulaNode {
  public Common(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    if (args[0].isMissing() || args[1].isMissing()) {
      return Placeholder.INSTANCE;
    }
    MathValue val0 = args[0].execute();
    MathValue val1 = args[1].execute();
    if (val0.getType() == LIST && val1.getType() == LIST) {
      ValueList common = new ValueList();
      ValueList list0 = (ValueList) val0;
      ValueList list1 = (ValueList) val1;
      int i = 0;
      // The nested scan makes up to size0 × size1 comparisons. The inner loop stops at the first
      // match, and once aborted it breaks at once, so the remaining entries count as not found.
      while (i < list0.size()) {
        boolean found = false;
        MathValue a = list0.get(i);
        int j = 0;
        while (j < list1.size()) {
          if (found) break;
          if (isAborted()) break;
          MathValue b = list1.get(j);
          found |= ValueComparisons.equalValues(a, b);
          ++j;
        }
        if (found) common.add(a);
        ++i;
      }
      MathValue first;
      ValueList uniqueList = new ValueList();
      uniqueList.addAll(common);
      // The duplicate pass compares each entry only with the last one kept, so it relies on the
      // sort placing equal values next to each other. For example, [3, 1, 3] with [3, 1] collects
      // [3, 1, 3], and one 3 is dropped here.
      Collections.sort(uniqueList, ValueComparisons.defaultComparator);
      common.clear();
      i = 0;
      while (i < uniqueList.size()) {
        first = uniqueList.get(i);
        if (i == 0 || !ValueComparisons.equalValues(first, common.get(common.size() - 1))) common.add(first);
        ++i;
      }
      return common;
    }
    if (val0.getType() == 19 && val1.getType() == 19) {
      // Both shapes are wrapped in new Area objects, so the intersect call changes neither input
      // value.
      Area intersect = new Area(((ShapeValue) val0).shape);
      Area intersect2 = new Area(((ShapeValue) val1).shape);
      intersect2.intersect(intersect);
      ShapeValue result = new ShapeValue(this.compiler);
      result.shape = intersect2;
      return result;
    }
    reportTypeMismatch();
    return Placeholder.INSTANCE;
  }
}
