/*
 * Answers the script call candisplay with a boolean that is true when a 12-point font, built from
 * the optional named arguments family, bold and italics, can render every character of the given
 * string.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.toolkit.SymbolTable;

import java.awt.Font;

@CindyScriptFunction(names = "candisplay", arity = 1)
public class CanDisplayFunction extends FormulaNode {

	private String fontFamily = "SansSerif";
	private boolean bold = false;
	private boolean italics = false;

	public CanDisplayFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue arg = args[0].execute();
		// 13: string
		if (arg.getType() != 13) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		String tmp = ((StringValue) arg).value;
		String localValue = tmp;
		// A value that starts with a backslash is replaced by the SymbolTable.symbols entry for
		// the text after its first two characters, and a missing entry yields Placeholder.
		if (tmp.startsWith("\\")) {
			String realName = tmp.substring(2);
			String realValue = SymbolTable.symbols.get(realName);
			System.err.println(realName);
			if (realValue == null)
				return Placeholder.INSTANCE;
			localValue = realValue;
		}
		NamedArgument na;
		for (int i = 0; i < getNamedArgs().size(); i++) {
			na = getNamedArgs().get(i);
			Formula[] fs = na.args;
			String argName = na.argName;
			arg = evaluateArg(fs[0]);
			// 1: boolean
			if (arg.getType() == BOOL && argName.equals("bold"))
				bold = ((Bool) arg).value;
			if (arg.getType() == BOOL && argName.equals("italics"))
				italics = ((Bool) arg).value;
			if (arg.getType() == 13 && argName.equals("family"))
				fontFamily = ((StringValue) arg).value;
		}

		// Bold and italics add up, so both set gives Font.BOLD + Font.ITALIC, that is 1 + 2 = 3.
		int style = Font.PLAIN;
		if (bold)
			style = Font.BOLD;
		if (italics)
			style += Font.ITALIC;

		Font font = new Font(fontFamily, style, 12);
		int canDisplayUpTo = font.canDisplayUpTo(localValue);
		Bool result = new Bool();
		// canDisplayUpTo returns -1 only when the whole string can be shown; otherwise it returns
		// the index of the first character that fails.
		result.value = canDisplayUpTo == -1;
		return result;
	}
}
