/*
 * Implements the := operator at precedence 400. Executing it does not run the right side; it keeps
 * the right side as a formula. That formula becomes the body of a new user function given to a
 * variable or AssignOperator3 target, or the definition bound to a user function call on the left.
 * Both collect methods follow the same split for variable analysis: the assigned variable is
 * dropped, and for a function definition the body's variables, minus the function's parameters,
 * are added once each.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;

@CindyScriptOperator(name = ":=", precedence = 400)
public class AssignOperator2 extends FormulaNode {

	/**
	 * Holds the last right-hand side; execute and both collect methods overwrite it before use.
	 */
	private MathValue value;

	public AssignOperator2(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Passed to bindArguments and then cleared, so only the node's first function binding reports
	 * true.
	 */
	private boolean firstAssignment = true;

	@Override
	public final MathValue execute() {
		// A missing operand on either side yields the placeholder without assigning anything.
		if (args[0].isMissing()) return Placeholder.INSTANCE;
		if (args[1].isMissing()) return Placeholder.INSTANCE;

		// The right side is kept as it stands, not executed, so the target receives the expression
		// itself wrapped in a function body.
		value = args[1];

		boolean isVariable = (args[0] instanceof VariableRef);
		if (isVariable) {
			UserFunction uf = new UserFunction(compiler);
			uf.setBody((Formula) value);
			((VariableRef) args[0]).assign(uf);
		}
		// The left side may instead be an AssignOperator3 node; it receives the same kind of
		// wrapped body through setValue.
		boolean isUniqueVariable = (args[0] instanceof AssignOperator3);
		if (isUniqueVariable) {
			UserFunction uf = new UserFunction(compiler);
			uf.setBody((Formula) value);
			((AssignOperator3) args[0]).setValue(uf);
		}

		// For a call on the left such as f(x) := x*x, the call node binds the right-hand formula
		// as its definition.
		boolean isUserFunctionCall = (args[0].getType() == FUNCTION);
		if (isUserFunctionCall && value instanceof Formula) {
			UserFunctionCall cf = (UserFunctionCall) args[0];
			cf.bindArguments((Formula) value, firstAssignment);
			firstAssignment = false;
		}
		// Returns the unevaluated right side, not the result of running it.
		return value;
	}

	@Override
	public final ArrayList<VariableRef> collectVarsWith(ArrayList<VariableRef> vars,
			ArrayList<Formula> stack) {
		if (args[0].isMissing()) return vars;
		if (args[1].isMissing()) return vars;

		value = args[1];

		boolean isVariable = (args[0] instanceof VariableRef);
		if (isVariable) {
			// The target is being defined here, so it is taken out of the variables collected so
			// far.
			vars.remove(args[0]);
		}

		boolean isUserFunctionCall = (args[0].getType() == FUNCTION);
		if (isUserFunctionCall && value instanceof Formula) {
			// Body variables go into a separate list so the parameters can be removed before
			// merging; for f(x) := x + a only a is added.
			ArrayList<VariableRef> functionBodyVars = new ArrayList<VariableRef>();
			args[1].collectVarsWith(functionBodyVars, stack);
			functionBodyVars.removeAll(((UserFunctionCall) args[0]).getArguments());
			// The merge skips variables already present, so the list holds no duplicates.
			for (VariableRef v: functionBodyVars) {
				if (!vars.contains(v)) {
					vars.add(v);
				}
			}
		}
		return vars;
	}

	@Override
	public final ArrayList<VariableRef> collectVars(ArrayList<VariableRef> vars) {
		if (args[0].isMissing()) return vars;
		if (args[1].isMissing()) return vars;

		value = args[1];

		boolean isVariable = (args[0] instanceof VariableRef);
		if (isVariable) {
			vars.remove(args[0]);
		}

		boolean isUserFunctionCall = (args[0].getType() == FUNCTION);
		if (isUserFunctionCall && value instanceof Formula) {
			ArrayList<VariableRef> functionBodyVars = new ArrayList<VariableRef>();
			// Same merge as in collectVarsWith, walked without the formula stack.
			args[1].collectVars(functionBodyVars);
			functionBodyVars.removeAll(((UserFunctionCall)args[0]).getArguments());
			for (VariableRef vr: functionBodyVars) {
				if (!vars.contains(vr)) {
					vars.add(vr);
				}
			}
		}
		return vars;
	}

	@Override
	public final String toFormulaString() {
		// The formula text is a fixed string, not a rendering of the two operands.
		return ".....";
	}

}
