/*
 * Compiles an expression with the given variable definitions through the port's script compiler,
 * executes it, and stores the MathValue in result. When evaluation yields null, result is set to
 * Placeholder.INSTANCE instead.
 */
package de.telnetec.api;

import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

final class FormulaTask extends ComputeTask {

    private String expression;

    private String variables;

    private JythonCindyLink link;

    FormulaTask(JythonCindyLink jythonCindyLink, String expression,
	    String variables) {
	link = jythonCindyLink;
	this.expression = expression;
	this.variables = variables;
    }

    @Override
    public final void compute() {
       ScriptEngine2 engine =link.port.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
       // Compilation and execution both run inside compute, so an exception from either leaves
       // compute without assigning result.
       Executable formula = engine.compile(expression, variables);
	MathValue resultControl = formula.execute();

           // A null evaluation becomes Placeholder.INSTANCE, so a finished task never leaves result
           // null.
           if (resultControl != null)
	   result=resultControl;
           else
             {
	       result= Placeholder.INSTANCE;
	     }
    }
}
