/*
 * Draws a filled circle for the script call fillcircle(center, radius). It evaluates both
 * arguments and requires a list and a complex number. It applies any valid alpha and color named
 * options inside one saved graphics state, fills the circle on the draw buffer, and restores that
 * state only if it was saved.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = "fillcircle", arity = 2)
public class FillCircleFunction extends FormulaNode {

  public FillCircleFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  private Vec center = new Vec(0, 0, 0), color = new Vec(0, 0, 0);

  private Vec inf = new Vec(0, 0, 0), i2 = new Vec(0, 0, 0);

  private Vec2 size = new Vec2();

  private boolean savedState = false;

  @Override
  public final MathValue execute() {

    if (args[0].isMissing())
      return Placeholder.INSTANCE;
    if (args[1].isMissing())
      return Placeholder.INSTANCE;

    MathValue zval = evaluateArg(args[0]);
    MathValue rval = evaluateArg(args[1]);

    // A wrong argument type reports a mismatch and draws nothing, and named options are then not
    // even evaluated.
    if (zval.getType() != (LIST) || rval.getType() != COMPLEX) {
      reportTypeMismatch();
      return Placeholder.INSTANCE;
    }

    // The flag is reset on every call, so at most one gsave happens per call and grestore runs
    // only when an option changed the style.
    savedState = false;
    for (int i = 0; i < getNamedArgs().size(); i++) {
      NamedArgument def = getNamedArgs().get(i);
      String name = def.argName;
      MathValue value = def.args[0].execute();
      // An option of the wrong type is silently ignored. Giving both alpha and color still
      // produces exactly one gsave, because saveState only saves on its first call.
      if (name.equals("alpha") && value.getType() == (COMPLEX)) {
        savedState = saveState(savedState);
        compiler.getDrawBuffer().setAlpha(((Complex) value).re);
      }
      if (name.equals("color") && value.getType() == (LIST)) {
        savedState = saveState(savedState);
        compiler.getDrawBuffer().setLineColorFrom(
            (ValueList) value);
      }
    }

    // The center is copied into the reused vector and its y component is negated before the fill.
    zval.copyTo(center);
    center.negateY();
    // Only the real part of the radius is used.
    double radius = ((Complex) rval).re;
    compiler.getDrawBuffer().fillEuclideanCircle(center, radius);

    if (savedState) {
      compiler.getDrawBuffer().grestore();
    }
    return Placeholder.INSTANCE;
  }

  /**
   * Calls gsave only when nothing has been saved yet. It always returns true, so the caller's flag
   * records that a matching grestore is owed.
   */
  private boolean saveState(boolean savedState) {
    if (!savedState) {
      compiler.getDrawBuffer().gsave();
    }
    return true;
  }

}
