/*
 * Answers inspectinfo(object, name) with a readable line describing one inspector attribute of the
 * object. If the name is present and the object is Inspectable2, the value comes from
 * InspectFunction.findAttribute. The localized label is keyed by "inspector." plus the name, and
 * the type name comes from the matching Attribute. The result reads "label (type) = value"; in
 * every other case the placeholder is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.Messages;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.Vector;

@CindyScriptFunction(names = "inspectinfo", arity = 2)
public class InspectInfoFunction extends FormulaNode {

  public InspectInfoFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    MathValue farg = args[0].execute();
    MathValue sarg = args[1].execute();

    // Both arguments are executed before this check, even when the call returns the placeholder.
    if (!sarg.isMissing()) {
      String name = args[1].execute().asString();

      if (farg instanceof Inspectable2) {
        Inspectable2 insp = (Inspectable2) farg;

        Object result = InspectFunction.findAttribute(insp, name);

        if (result != null) {
          Attribute a = findInspectorItem(insp, name);

          String info = Messages.getString("inspector." + name) + " (" + a.getTypeName()
              + ") = " + InspectFunction.toScriptValue(result).asString();
          return new StringValue(compiler, info);
        } else {
          return Placeholder.INSTANCE;
        }
      }
    }

    return Placeholder.INSTANCE;

  }

  /**
   * Depth-first search by id string: the object's own attributes are checked first, then each
   * non-null child recursively. The first match is returned, or null if none is found.
   */
  private Attribute findInspectorItem(Inspectable2 insp, String s) {
    Attribute a = null;
    Vector av = insp.getAttributes();
    for (int i = 0; i < av.size(); i++) {
      if (AttributeNames.getIdString(((Attribute) av.elementAt(i)).getId()).equals(s)) {
        a = (Attribute) av.elementAt(i);
        break;
      }
    }

    if (a == null) {
      Inspectable2[] ii = insp.getChildren();
      for (int i = 0; i < ii.length; i++) {
        if (ii[i] != null) {
          a = findInspectorItem(ii[i], s);
          if (a != null)
            break;
        }
      }
    }
    return a;
  }

}
