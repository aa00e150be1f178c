/*
 * Runs a user-defined function: it evaluates the call's arguments, binds them to the definition's
 * parameters while the body runs, and restores the earlier values afterwards. A per-node depth
 * counter caps recursion at maxDepth, and the definition field must be set before execute or
 * simpleName run.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserFunctionCall extends FormulaNode {
	private List<MathValue> argValues = new ArrayList<>();
	UserFunction definition;
	/**
	 * Counts nested active executions of this node, and is reset to 0 whenever a call aborts.
	 */
	private int depth;
	private int maxDepth = 250;

	public UserFunctionCall(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final int getType() {
		return FUNCTION;
	}

	public final List<Formula> getArguments() {
		return Arrays.asList(this.args);
	}

	@Override
	public final boolean isAborted() {
		if (super.isAborted()) {
			this.depth = 0;
			return true;
		}

		// Depth is incremented before this check, so with maxDepth 250 the 251st nested call
		// aborts and returns the placeholder.
		if (this.depth > this.maxDepth) {
			this.compiler.getSettings().warn(
					"Recursion limit " + this.maxDepth + " reached by "
							+ this.code);
			this.depth = 0;
			return true;
		}

		return false;
	}

	@Override
	public MathValue execute() {
		this.depth += 1;
		if (isAborted())
			return Placeholder.INSTANCE;
		MathValue result = Placeholder.INSTANCE;
		if (this.definition.body.isMissing())
			warn("Unknown function: " + this.definition.code.toString());
		if ((this.definition.arguments != null) && (!this.definition.body.isMissing())) {
			this.argValues.clear();
			for (int i = 0; i < this.definition.arguments.size(); i++) {
				// All arguments are evaluated before any parameter is rebound, so argument
				// expressions still see the caller's values.
				MathValue v = this.args[i].execute();
				this.argValues.add(v);
			}

			this.definition.applyAssignments();
			for (int i = 0; i < this.definition.arguments.size(); i++) {
				Formula arg = this.definition.arguments.get(i);
				// pushDefault here and the matching popValue after the body bracket the
				// evaluation, so each parameter holds the argument value only while the body runs.
				if (arg.getType() == VAR) {
					((VariableRef) arg).pushDefault();
					((VariableRef) arg).assign(this.argValues.get(i));
				}
			}

			if ((this.definition.body instanceof PluginMethodFunction)) {
				this.definition.body.args = this.definition.arguments.toArray(this.definition.args);
				this.definition.body.setNamedArgs(getNamedArgs());
			}
			this.definition.setNamedArgs(getNamedArgs());
			MathValue value = this.definition.evaluateBody();
			result = value.toResult();
			for (int i = 0; i < this.definition.arguments.size(); i++) {
				Formula arg = this.definition.arguments.get(i);
				if (arg.getType() == VAR) {
					((VariableRef) arg).popValue();
				}
			}
			this.definition.restoreAssignments();
		}
		// The guard keeps depth from going negative after an abort deeper in the recursion has
		// reset it to 0.
		if (this.depth > 0)
			this.depth -= 1;
		return result;
	}

	@Override
	public final String simpleName() {
		return "FUN:" + this.definition.getCodeText();
	}

	@Override
	public final ArrayList<VariableRef> collectVarsWith(
			ArrayList<VariableRef> vars, ArrayList<Formula> visited) {
		for (Formula arg : this.args)
			arg.collectVarsWith(vars, visited);
		// visited stops a recursive function's body from being walked again, while the arguments
		// are walked every time.
		if (!visited.contains(this)) {
			visited.add(this);
			this.definition.body.collectVarsWith(vars, visited);
		}
		return vars;
	}

	/**
	 * The call's arguments become the definition's parameters, and the given body becomes its body.
	 */
	void bindArguments(Formula body, boolean eval) {
		this.definition.replaceArguments(Arrays.asList(this.args));
		this.definition.setBody(body);
	}

	void release() {
		Formula oldBody = this.definition.getResult();
		this.definition.setBody(oldBody);
		if (!oldBody.isMissing()) {
			// The restored body gets a fresh copy of the call's arguments as children; if the body
			// is missing, the definition is dropped from the symbol table instead.
			oldBody.setChildren((List) new ArrayList(Arrays.asList(this.args)));
		} else {
			String name = this.definition.getName();
			this.compiler.symbolTable.remove(name);
		}
	}

}
