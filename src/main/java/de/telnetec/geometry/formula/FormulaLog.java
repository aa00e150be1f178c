package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ScriptFormula;
import de.telnetec.math.Placeholder;
import de.telnetec.toolkit.StringSlice;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import org.antlr.v4.runtime.CommonTokenStream;

/**
 * The CindyScript 3.0 parser. It reads the tokens of the script through an ExpressionHolder and
 * builds the same formula trees as the legacy parser of CindyScriptCompiler: a range of tokens is
 * split at its weakest top-level operator (the highest precedence number of the registry, the
 * rightmost of equal ones), and without one it is a bracket group, a function call or a single
 * name, number or string. Unlike the legacy parser it keeps comments out of names and numbers, and
 * its error positions and lines refer to the source as written.
 */
final class FormulaLog {

	// token codes, as TokenAdapter maps the ScriptLexer types
	static final int EOF = 0;
	static final int NAME = 258;
	static final int OPERATOR = 259;
	static final int UNKNOWN = 260;
	static final int NUMBER = 261;
	static final int STRING = 262;
	static final int LBRACE = 263;
	static final int BAR = 281;
	static final int RBRACE = 285;
	static final int RBRACKET = 303;
	static final int LBRACKET = 304;
	static final int RPAREN = 305;
	static final int LPAREN = 306;

	private static final class Tok {
		int code;
		String value;
		Node first;
		Node second;
	}

	private final ExpressionHolder lexer;
	private final CindyScriptCompiler compiler;
	private final String src;
	private final ArrayList<Tok> toks = new ArrayList<Tok>();

	FormulaLog(ExpressionHolder lexer, CindyScriptCompiler compiler, String src) {
		this.lexer = lexer;
		this.compiler = compiler;
		this.src = src;
	}

	/**
	 * Compiles the source; a syntax error gives a ScriptFormula (type 12) holding the message, the
	 * source range and the line.
	 */
	static Executable parse(CindyScriptCompiler compiler, String src) {
		ScriptLexer scanner = new ScriptLexer(src, CindyScriptCompiler.operatorPrecedence.keySet());
		FormulaLog parser = new FormulaLog(new TokenAdapter(new CommonTokenStream(scanner)), compiler, src);
		try {
			Formula result = parser.parse();
			result.attach(new StringSlice(src));
			return result;
		} catch (FormulaException e) {
			// TokenAdapter hands start offset, end offset and line over in this order. Its end is
			// exclusive; a ScriptFormula's end is the last character of the range.
			ScriptFormula error = new ScriptFormula(e.start, e.end - 1, e.getMessage(), compiler);
			error.setLineNumber(e.line);
			return error;
		}
	}

	final Formula parse() {
		for (int code = lexer.nextToken(); code != EOF; code = lexer.nextToken()) {
			Tok t = new Tok();
			t.code = code;
			Object v = lexer.getValue();
			t.value = v == null ? null : v.toString();
			t.first = lexer.getFirst();
			t.second = lexer.getSecond();
			toks.add(t);
		}
		return expression(0, toks.size(), false);
	}

	private void error(int from, int to, String message) {
		lexer.syntaxError(new NodeRange(this, toks.get(from).first, toks.get(to).second), message);
	}

	/** The source text of tokens [lo, hi) without the blanks between them. */
	private String text(int lo, int hi) {
		StringBuilder sb = new StringBuilder();
		for (int i = lo; i < hi; i++) {
			sb.append(src, toks.get(i).first.index, toks.get(i).second.index);
		}
		return sb.toString();
	}

	private StringSlice slice(int lo, int hi) {
		if (lo >= hi) {
			return new StringSlice("");
		}
		return new StringSlice(src).slice(toks.get(lo).first.index, toks.get(hi - 1).second.index);
	}

	private static boolean isOpen(int code, boolean inAmplify) {
		return code == LPAREN || code == LBRACKET || code == LBRACE || (code == BAR && !inAmplify);
	}

	private static boolean isClose(int code, boolean inAmplify) {
		return code == RPAREN || code == RBRACKET || code == RBRACE || (code == BAR && inAmplify);
	}

	private static boolean matches(int open, int close) {
		return (open == LPAREN && close == RPAREN) || (open == LBRACKET && close == RBRACKET)
				|| (open == LBRACE && close == RBRACE) || (open == BAR && close == BAR);
	}

	/**
	 * Indices of the top-level commas of [lo, hi) followed by hi, so that consecutive entries
	 * bound the parts between them.
	 */
	private ArrayList<Integer> topLevelCommas(int lo, int hi) {
		ArrayList<Integer> cuts = new ArrayList<Integer>();
		int level = 0;
		boolean inAmplify = false;
		for (int i = lo; i < hi; i++) {
			Tok t = toks.get(i);
			if (isOpen(t.code, inAmplify)) {
				if (t.code == BAR) inAmplify = true;
				level++;
			} else if (isClose(t.code, inAmplify)) {
				if (t.code == BAR) inAmplify = false;
				level--;
			} else if (level == 0 && t.code == OPERATOR && ",".equals(t.value)) {
				cuts.add(i);
			}
		}
		cuts.add(hi);
		return cuts;
	}

	private Formula expression(int lo, int hi, boolean isDefining) {
		if (lo >= hi) {
			return Placeholder.INSTANCE;
		}
		Deque<Integer> open = new ArrayDeque<Integer>();
		boolean inAmplify = false;
		int groups = 0;
		int firstOpen = -1;
		int lastClose = -1;
		int operatorPosition = -1;
		int operatorStrength = -1;
		for (int i = lo; i < hi; i++) {
			Tok t = toks.get(i);
			if (isOpen(t.code, inAmplify)) {
				if (t.code == BAR) inAmplify = true;
				open.push(i);
				if (open.size() == 1) {
					groups++;
					if (firstOpen < 0) firstOpen = i;
				}
			} else if (isClose(t.code, inAmplify)) {
				if (t.code == BAR) inAmplify = false;
				if (open.isEmpty()) {
					error(i, i, "ERROR: close  without open");
				}
				int o = open.pop();
				if (!matches(toks.get(o).code, t.code)) {
					error(o, i, "ERROR: non matched brackets");
				}
				if (open.isEmpty()) lastClose = i;
			} else if (open.isEmpty() && t.code == OPERATOR) {
				// ">=" keeps the rightmost of equally weak operators, so chains group to the left.
				int strength = CindyScriptCompiler.operatorPrecedence.get(t.value);
				if (strength >= operatorStrength) {
					operatorStrength = strength;
					operatorPosition = i;
				}
			}
		}
		if (!open.isEmpty()) {
			int last = open.peek();
			error(last, last, "ERROR: open without close");
		}
		if (operatorPosition >= 0) {
			return operator(lo, hi, operatorPosition);
		}
		if (groups == 1 && lastClose == hi - 1) {
			if (firstOpen == lo) {
				return group(lo, hi);
			}
			return functionCall(lo, firstOpen, hi, isDefining);
		}
		boolean joined = hi - lo > 1;
		for (int i = lo; i < hi && joined; i++) {
			joined = toks.get(i).code == NAME || toks.get(i).code == NUMBER;
		}
		if (joined) {
			// As in the legacy parser, blanks inside a name do not count: "a b" is the name "ab".
			String name = text(lo, hi);
			if (CindyScriptCompiler.isNumberLiteral(name)) {
				return numberLiteral(name, lo, hi);
			}
			if (CindyScriptCompiler.isValidName(name)) {
				Formula x = compiler.symbolTable.getVariable(name);
				x.attach(slice(lo, hi));
				return x;
			}
		}
		if (hi - lo == 1) {
			Tok t = toks.get(lo);
			Formula x = null;
			if (t.code == STRING) {
				StringValue s = new StringValue(compiler);
				s.value = t.value;
				x = s;
			} else if (t.code == NUMBER && CindyScriptCompiler.isNumberLiteral(t.value)) {
				NumberLiteral n = new NumberLiteral(compiler);
				n.setValue(t.value);
				x = n;
			} else if (t.code == NAME && CindyScriptCompiler.isValidName(t.value)) {
				x = compiler.symbolTable.getVariable(t.value);
			}
			if (x != null) {
				x.attach(slice(lo, hi));
				return x;
			}
		}
		error(lo, hi - 1, "ERROR: not parsable");
		return null;
	}

	private NumberLiteral numberLiteral(String text, int lo, int hi) {
		NumberLiteral n = new NumberLiteral(compiler);
		n.setValue(text);
		n.attach(slice(lo, hi));
		return n;
	}

	private Formula operator(int lo, int hi, int at) {
		String op = toks.get(at).value;
		switch (op) {
		case "->": {
			// The left side is kept as text, the name of the argument.
			Formula content = expression(at + 1, hi, false);
			NamedArgument arg = new NamedArgument(compiler);
			ArrayList<Formula> children = new ArrayList<Formula>();
			children.add(content);
			arg.setChildren(children);
			arg.argName = text(lo, at);
			arg.setName(op);
			arg.attach(slice(lo, hi));
			return arg;
		}
		case ":=": {
			Formula f1 = expression(lo, at, true);
			CindyScriptCompiler.lastError = "ERROR: not definable --> " + text(lo, at);
			if (!(f1.getClass() == VariableRef.class || f1 instanceof AssignOperator3
					|| CindyScriptCompiler.isValidDefinition(f1))) {
				error(lo, Math.max(lo, at - 1), CindyScriptCompiler.lastError);
			}
			Formula f2 = expression(at + 1, hi, false);
			Formula result = compiler.createOperator(op, f1, f2);
			result.attach(slice(lo, hi));
			return result;
		}
		case ".": {
			String whole = text(lo, hi);
			if (CindyScriptCompiler.isNumberLiteral(whole)) {
				return numberLiteral(whole, lo, hi);
			}
			Formula arg = expression(lo, at, false);
			PointPropertyFunction f = new PointPropertyFunction(compiler);
			ArrayList<Formula> params = new ArrayList<Formula>();
			params.add(arg);
			f.setChildren(params);
			f.key = text(at + 1, hi).toLowerCase();
			f.attach(slice(lo, hi));
			return f;
		}
		default: {
			Formula f1 = expression(lo, at, false);
			Formula f2 = expression(at + 1, hi, false);
			Formula result = compiler.createOperator(op, f1, f2);
			result.attach(slice(lo, hi));
			return result;
		}
		}
	}

	/** A bracket group from lo to hi - 1. */
	private Formula group(int lo, int hi) {
		int kind = toks.get(lo).code;
		if (kind == BAR) {
			Formula t = list(lo + 1, hi - 1);
			VectorNorm norm = new VectorNorm(compiler);
			ArrayList<Formula> params = new ArrayList<Formula>();
			params.add(t);
			norm.attach(slice(lo, hi));
			norm.setChildren(params);
			return norm;
		}
		if (hi - lo == 2) {
			// "()" and "[]" are empty lists, "{}" an empty map.
			if (kind == LBRACE) {
				return new VariableMap(compiler);
			}
			return new ListFunction(compiler);
		}
		if (kind == LBRACKET) {
			return list(lo + 1, hi - 1);
		}
		if (kind == LPAREN && topLevelCommas(lo + 1, hi - 1).size() > 1) {
			return list(lo + 1, hi - 1);
		}
		return expression(lo + 1, hi - 1, false);
	}

	/** The elements of [lo, hi) between top-level commas; empty ones are placeholders. */
	private Formula list(int lo, int hi) {
		ArrayList<Formula> results = new ArrayList<Formula>();
		int start = lo;
		for (int cut : topLevelCommas(lo, hi)) {
			results.add(start == cut ? Placeholder.INSTANCE : expression(start, cut, false));
			start = cut + 1;
		}
		ListFunction l = new ListFunction(compiler);
		l.setChildren(results);
		l.attach(slice(lo, hi));
		return l;
	}

	/** name(args): the name is [lo, open), the arguments lie between open and hi - 1. */
	private Formula functionCall(int lo, int open, int hi, boolean isDefining) {
		ArrayList<Formula> children = new ArrayList<Formula>();
		ArrayList<NamedArgument> named = new ArrayList<NamedArgument>();
		ArrayList<Integer> cuts = topLevelCommas(open + 1, hi - 1);
		int start = open + 1;
		// A single empty argument means no arguments: "f()" has arity 0.
		if (!(cuts.size() == 1 && start == hi - 1)) {
			for (int cut : cuts) {
				Formula p = expression(start, cut, false);
				if (p instanceof NamedArgument) {
					named.add((NamedArgument) p);
				} else {
					children.add(p);
				}
				start = cut + 1;
			}
		}
		StringSlice name = new StringSlice(text(lo, open));
		FormulaContainer res = compiler.findFunction(name, children, named, isDefining);
		if (res == null) {
			error(lo, open - 1, " malformed expression ");
		}
		return (Formula) res;
	}
}
