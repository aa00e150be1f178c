/*
 * Evaluates a string argument as JavaScript in the browser window of the document's applet and
 * wraps the returned object in an ObjectValue. The JSObject class and its getWindow and eval
 * methods are looked up by reflection. If the lookup or the call fails, the stack trace is printed
 * and Placeholder is returned, the same result as for a non-string argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.applet.Applet;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import netscape.javascript.JSException;

@CindyScriptFunction(names = "javascript", arity = 1)
public class JavascriptFunction extends FormulaNode {

	public JavascriptFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue arg = evaluateArg(args[0]);
		// 13: string
		if (arg.getType() == 13) {

			try {
				Class<?> JS_OBJECT_CLASS = Class.forName("netscape.javascript.JSObject");
				Method getWindow = JS_OBJECT_CLASS.getMethod("getWindow", Applet.class);
				Method eval = JS_OBJECT_CLASS.getMethod("eval", String.class);

				Object win = getWindow.invoke(null, compiler.getDocument().applet);

				String command = arg.getText();
				System.out.println("calling command in Javascript" + command);
				Object jsRetVal = eval.invoke(win, command);
				return new ObjectValue(jsRetVal);
			} catch (JSException | ClassNotFoundException | NoSuchMethodException
					| InvocationTargetException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return Placeholder.INSTANCE;
	}
}
