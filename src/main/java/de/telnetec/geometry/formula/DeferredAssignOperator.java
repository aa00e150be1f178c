/*
 * Implements the ::= operator at precedence 400. Like :=, it keeps the unevaluated right side as
 * the body of a new function for a variable, or binds it to a function call on the left. It also
 * runs each variable found by collectAllVars and records that variable with its present value in
 * the function through addAssignment. collectVarsWith removes the target and adds the body's
 * variables once each.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;

@CindyScriptOperator(name = "::=", precedence = 400)
public class DeferredAssignOperator extends FormulaNode {

	public DeferredAssignOperator(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	private MathValue value;
	/**
	 * Cleared after the first function binding, so only that binding passes true to bindArguments.
	 */
	private boolean firstAssignment = true;

	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) return Placeholder.INSTANCE;
		if (args[1].isMissing()) return Placeholder.INSTANCE;

		value = args[1];

		boolean isVariable = (args[0] instanceof VariableRef);
		if (isVariable) {
			UserFunction uf = new UserFunction(compiler);
			final Formula body = (Formula) value;
			uf.setBody(body);
			// This local shadows the args field, which is why the target below is reached as
			// this.args[0].
			ArrayList<VariableRef> args = new ArrayList<VariableRef>();
			this.collectAllVars(args);
			for (final VariableRef v : args) {
				// Each collected variable is executed now, and the function stores that current
				// value alongside the variable.
				uf.addAssignment(v, v.execute());
			}
			((VariableRef) this.args[0]).assign(uf);
		}

		boolean isUserFunctionCall = (args[0].getType() == FUNCTION);
		if (isUserFunctionCall && value instanceof Formula) {
			UserFunctionCall cf = (UserFunctionCall) args[0];
			cf.bindArguments((Formula) value, firstAssignment);
			firstAssignment = false;
			ArrayList<VariableRef> args = new ArrayList<VariableRef>();
			this.collectAllVars(args);
			// The current values go into the call's definition on every execution of this node,
			// not only the first.
			for (final VariableRef v : args) {
				cf.definition.addAssignment(v, v.execute());
			}
		}

		return value;
	}

	@Override
	public final ArrayList<VariableRef> collectVarsWith(ArrayList<VariableRef> vars, ArrayList<Formula> stack) {
		if (args[0].isMissing()) return vars;
		if (args[1].isMissing()) return vars;

		value = args[1];

		boolean isVariable = (args[0] instanceof VariableRef);
		if (isVariable) {
			// For a plain variable target, the target leaves the list and the body's variables are
			// merged in once each; := only removes the target.
			vars.remove((VariableRef) args[0]);
			ArrayList<VariableRef> functionBodyVars = new ArrayList<VariableRef>();
			args[1].collectVarsWith(functionBodyVars, stack);
			for (VariableRef v: functionBodyVars) {
				if (!vars.contains(v)) {
					vars.add(v);
				}
			}
		}
		boolean isUserFunctionCall = (args[0].getType() == FUNCTION);
		if (isUserFunctionCall && value instanceof Formula) {
			ArrayList<VariableRef> functionBodyVars = new ArrayList<VariableRef>();
			args[1].collectVarsWith(functionBodyVars, stack);
			// For a function target the parameters are removed before merging; for f(x) ::= x + a
			// only a is added.
			functionBodyVars.removeAll(((UserFunctionCall) args[0]).getArguments());
			for (VariableRef v: functionBodyVars) {
				if (!vars.contains(v)) {
					vars.add(v);
				}
			}
		}
		return vars;
	}

	@Override
	public final String toFormulaString() {
		// The formula text is a fixed string, not a rendering of the operands.
		return ".....";
	}

}
