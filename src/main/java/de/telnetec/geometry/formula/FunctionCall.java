/*
 * Evaluates a named call by first looking up a user definition keyed by the name and the argument
 * count, then falling back to a built-in node created by reflection and cached. setFunctionName
 * and the args array must be set first, since every lookup key is built from both. bindArguments
 * and release bracket a temporary user definition in the compiler's symbol table.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

final class FunctionCall extends UserFunctionCall {
	private static final Logger logger = Logger
			.getLogger("de.telnetec.geometry.formula.FunctionCall");
	private String name;
	private FormulaNode delegate;

	public FunctionCall(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		String resolveName = resolveName();
		// This lookup runs on every call, so a user definition with a body wins even after a
		// built-in delegate has been cached.
		this.definition = this.compiler.symbolTable.get(resolveName);
		if ((this.definition != null) && (!this.definition.body.isMissing())) {
			logger.debug("Calling user-defined " + resolveName);
			return super.execute();
		}

		if (this.delegate == null) {
			// Names in functionAliases are looked up under arity 0, so one built-in entry serves
			// any argument count.
			if (CindyScriptCompiler.functionAliases.get(this.name) != null) {
				logger.debug(this.name + " is variadic");
				resolveName = CindyScriptCompiler.functionKey(this.name, 0);
			}
			logger.debug("Initializing function " + resolveName);

			ReflectiveFactory ff = CindyScriptCompiler.functionFactories
					.get(resolveName);

			if (ff != null) {
				try {
					// Any failure here is logged and leaves delegate null, so the unknown-function
					// node below takes its place.
					this.delegate = ((FormulaNode) ff.create(this.compiler));
					this.delegate.setChildren(getArguments());
					this.delegate.setNamedArgs(getNamedArgs());
				} catch (Exception e) {
					logger.error("Failed to initialize function " + resolveName,
							e);
				}
			}
			if (this.delegate == null) {
				this.delegate = new UnknownFunction(this.compiler, resolveName);
			}
		}
		logger.debug("Calling built-in " + resolveName);
		return this.delegate.execute();
	}

	public final void setFunctionName(String name) {
		this.name = name;
	}

	private String resolveName() {
		return CindyScriptCompiler.functionKey(this.name, this.args.length);
	}

	@Override
	final void bindArguments(Formula body, boolean eval) {
		String resolveName = resolveName();
		this.definition = this.compiler.symbolTable.get(resolveName);

		if (this.definition == null) {
			this.definition = new UserFunction(this.compiler);
			this.definition.arity = this.args.length;
			this.definition.setArguments(new ArrayList<Formula>());
			this.compiler.symbolTable.put(resolveName, this.definition);
		}
		super.bindArguments(body, eval);
		if (eval) {
			ReplacementMap substitutes = this.definition.bindArguments();
			// With eval set, arguments that are variable references are swapped for their entries
			// in the definition's substitution map; other arguments stay as they are.
			for (int i = 0; i < this.args.length; i++)
				if ((this.args[i] instanceof VariableRef))
					this.args[i] = substitutes
							.lookup((VariableRef) this.args[i]);
		}
	}

	@Override
	final void release() {
		// Drops the symbol-table entry outright, instead of restoring an earlier body as the
		// inherited release does.
		this.compiler.symbolTable.remove(resolveName());
		this.definition = null;
	}

	@Override
	public final void collectNames(Collection<String> c) {
		if (this.delegate != null)
			this.delegate.collectNames(c);
	}
}
