/*
 * Builds a vertex list from the positions in the argument and hands it to the draw buffer with
 * addVertexList, between Draw's applyStyle and finishDraw. Each accepted position is converted
 * with toVec and has its y sign flipped before it is stored.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

import java.util.ArrayList;

/**
 * Draws connected lines through a list of points. Type 11 entries are replaced by getVec2Formula(), and
 * entries that are not 2- or 3-vectors are skipped.
 */
@CindyScriptFunction(names = "connect", arity = 1)
public class Connect extends Draw {
  /**
   * Rebuilt on each execute whose list has more than one entry, and passed as is to the draw
   * buffer.
   */
  private ArrayList<Vec> points;

  public Connect(CindyScriptCompiler compiler) {
    super(compiler);
    // unused temporaries
    new Vec(0.0D, 0.0D, 0.0D);
    new Vec(0.0D, 0.0D, 0.0D);
    new ValueList();
  }

  @Override
  public final MathValue execute() {
    if (args[0].isMissing()) {
      return Placeholder.INSTANCE;
    }
    ValueList positions;

    MathValue val = evaluateArg(args[0]);
    if (val.getType() == LIST) {
      positions = (ValueList) val;
      applyStyle();

      // A list of zero or one entries draws nothing but still runs applyStyle and finishDraw.
      if (positions.size() > 1) {
        points = new ArrayList<>();
        Vec last = null;
        boolean first = true;
        int i = 0;
        while (i < positions.size()) {
          // An abort stops collecting, and the points gathered so far are still sent to the
          // buffer.
          if (isAborted()) {
            break;
          }

          // After the first accepted point, each step re-adds the previous step's point, so
          // positions A, B, C give A, B, B, C. Because last is cleared every step, an unusable
          // entry stops that repeat: A, bad, C give A, C.
          if (last != null & !first) {
            points.add(last);
          }
          if (last != null & first) {
            first = false;
          }

          last = null;

          if ((val = positions.get(i)).getType() == 11) {
            val = ((PGElement) val).getVec2Formula();
          }

          ValueList coords;
          // isVec3 is tested before isVec2, and toVec makes the Vec in either case.
          if (val.getType() == LIST && ((coords = (ValueList) val).isVec3() || coords.isVec2())) {
            last = coords.toVec();
            last.negateY();
            points.add(last);
          }
          ++i;
        }
        // Nothing is sent when no entry was usable.
        if (!points.isEmpty()) {
          compiler.getDrawBuffer().addVertexList(points);
        }
      }

      finishDraw();
      return Placeholder.INSTANCE;
    }

    reportTypeMismatch();
    return Placeholder.INSTANCE;
  }
}
