package de.telnetec.geometry.formula;

import de.telnetec.comm.CindyConnection;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.io.PrintWriter;

/**
 * print(w, x): writes the value to a file that openfile opened or to a connection that
 * openconnection opened, without ending the line; println(w, x) ends it.
 */
@CindyScriptFunction(names = "print", arity = 2)
public class PrintToFunction extends FormulaNode {

	public PrintToFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	boolean endsLine() {
		return false;
	}

	@Override
	public final MathValue execute() {
		MathValue target = args[0].execute();
		Object out = target.getType() == 15 ? ((ObjectValue) target).getWrapped() : null;
		if (out instanceof CindyConnection) {
			out = ((CindyConnection) out).getWriter();
		}
		if (!(out instanceof PrintWriter)) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		MathValue v = args[1].execute();
		((PrintWriter) out).print(v.getLabel());
		if (endsLine()) {
			((PrintWriter) out).println();
		}
		return v;
	}
}

/** println(w, x): as print(w, x), then ends the line. */
@CindyScriptFunction(names = "println", arity = 2)
class PrintlnToFunction extends PrintToFunction {

	public PrintlnToFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	final boolean endsLine() {
		return true;
	}
}
