/*
 * Script function mathematica sends a string to a Mathematica kernel over J/Link and returns the
 * kernel's answer in input form as a string. A failure prints the exception and yields the
 * placeholder; a non-string argument is reported as a type mismatch.
 */
package de.telnetec.geometry.formula;

import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.MathLinkFactory;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="mathematica", arity=1)
public class Mathematica extends FormulaNode {
	private String linkArgs[] = { "-linkmode", "launch", "-linkname", "\"/Applications/Mathematica.app/Contents/MacOS/MathKernel\" -mathlink" };
	/**
	 * A single link is shared by every instance. It is launched on first use with linkArgs, its
	 * first pending answer is discarded, and later calls reconnect it.
	 */
	private static KernelLink kernel = null;
	
	private String evaluateInput(String input) {
		String res="";
		
		try {
			if (kernel==null) {
				kernel = MathLinkFactory.createKernelLink(linkArgs);
				kernel.discardAnswer();
			} else {
				kernel.connect();
			}
			// A page width of 0 keeps J/Link from breaking the result across lines.
			res = kernel.evaluateToInputForm(input, 0);
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
		return res;
	}
	
	public Mathematica(CindyScriptCompiler compiler) {
      super(compiler);
	}

    @Override
    public final MathValue execute() {
		MathValue arg;
        if ((arg = this.args[0].execute()).getType() == 13) {
            final String mstring = evaluateInput(((StringValue) arg).value);
            if (mstring == null) {
                return Placeholder.INSTANCE;
            }
	    final StringValue result = newStringValue();
	    result.value = mstring;
	    return result;
        }
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}
