package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;

/**
 * Script function "eval". Named arguments temporarily bind variables while the argument is
 * evaluated.
 */
@CindyScriptFunction(names = "eval", arity = 1)
public class EvalFunction extends FormulaNode {

  public EvalFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  private ArrayList<VariableRef> evaluatedVariables = new ArrayList<VariableRef>();

  @Override
  public final MathValue execute() {
    if (args[0].isMissing())
      return Placeholder.INSTANCE;

    // Our argument is just a variable, so the named arguments are handed
    // to it directly.
    if (args[0] instanceof VariableRef) {
      // Variables and blocks receive the named arguments through setNamedArgs instead of the
      // push/pop below.
      args[0].setNamedArgs(getNamedArgs());
      return evaluateArg(args[0]);
    }

    // our argument is a block, add all variables from that block
    if (args[0] instanceof BlockFunction) {
      System.err.println("EVALUATE BLOCK");
      args[0].setNamedArgs(getNamedArgs());
      return evaluateArg(args[0]);
    }

    // The list is cleared first so that only bindings pushed in this call get popped.
    evaluatedVariables.clear();
    for (int i = 0; i < getNamedArgs().size(); i++) {
      NamedArgument def = getNamedArgs().get(i);
      String name = def.argName;
      VariableRef vr = compiler.symbolTable.getVariable(name);
      MathValue value = def.args[0].execute();

      // Missing values are skipped entirely, so the variable keeps its current value and is not
      // popped.
      if (!value.isMissing()) {
        vr.pushDefault();
        vr.assign(value);
        // If a name is given twice, it is pushed twice and recorded twice, so the pops still
        // balance.
        evaluatedVariables.add(vr);
      }
    }

    MathValue result = evaluateArg(args[0]);

    // Every pushDefault above is undone here, restoring the outer values.
    for (VariableRef v : evaluatedVariables) {
      v.popValue();
    }

    return result;
  }

}
