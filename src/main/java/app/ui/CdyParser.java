/*
 * A recursive descent parser that walks the token list from ConstructionLexer with a cursor and,
 * as it builds the tree of rule contexts, runs each statement against the dispatcher: definitions
 * go to ParserHelper.runAlgorithm, calls to ParserHelper.invokeMethod, and blocks create their
 * object through Dispatcher.createInstance. parse seeds one AlgorithmRequest with the names
 * already in the construction, so each statement can refer to elements made by earlier ones and
 * the order of the text is the order of construction. statementOrRecover wraps each statement,
 * keeps the first RecognitionException and resynchronises through recover, so one bad statement
 * does not stop the rest from being built.
 */
package app.ui;

import app.ConstructionLexer;

import de.telnetec.animations.SimulationElement;
import de.telnetec.geometry.ExerciseModel;
import de.telnetec.geometry.ExerciseRow;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;
import org.apache.log4j.Logger;

/**
 * Reads construction text as the writers produce it and builds it in the
 * dispatcher: algorithm definitions <tt>{"A","B",[v]}:=Alg(args);</tt> and
 * <tt>("A"):=Alg(args);</tt>, calls <tt>target.method(args);</tt> on elements,
 * <tt>kernel</tt> and <tt>program</tt>, the geometry switch <tt>setGeometry("Name");</tt>,
 * and the blocks <tt>behavior {Type(); ...}</tt>, <tt>exercise { input {...} }</tt>
 * and <tt>port Type() {...}</tt> / <tt>object Class() {...}</tt>. The parse tree
 * is built from the rule contexts of this package. Syntax errors are reported to
 * the {@link ErrorListener}, the statement is skipped and reading goes on; the
 * first one is thrown once the text is read.
 */
public class CdyParser {

	/**
	 * Failures while running statements are logged here rather than thrown, so they never reach
	 * firstError.
	 */
	static Logger log = Logger.getLogger("de.telnetec.parser.CdyParser");

	public String version;
	public Dispatcher dispatcher;
	/**
	 * Map from names in the text to construction names; when null, parse uses a fresh empty map.
	 */
	public Hashtable localVariables;
	/**
	 * Passed on as the request's insertElements flag; when false, port blocks are read without
	 * creating their object.
	 */
	public boolean restoreBounds = true;

	private final ConstructionLexer lexer;
	private final ErrorListener errorListener = new ErrorListener(this);
	private ArrayList<Token> tokens;
	/**
	 * Cursor into tokens; la, consume and previous all work relative to it.
	 */
	private int p;
	private RecognitionException firstError;
	/**
	 * One request per parse, shared by every definition and lookup, so elements made by one
	 * statement are found by later ones.
	 */
	private AlgorithmRequest request;
	/**
	 * Count of open blockBody calls; zero means top level, where an unqualified call is only
	 * accepted as setGeometry.
	 */
	private int blockDepth;

	public CdyParser(ConstructionLexer lexer) {
		this.lexer = lexer;
	}

	/**
	 * Reads the whole text into the dispatcher.
	 *
	 * @return the parse tree
	 * @throws RecognitionException the first syntax error, after everything else was read
	 */
	public Program parse() throws RecognitionException {
		// All per-parse state is reset here, so the same parser can parse again; dispatcher must
		// be set before this call.
		tokens = lexer.tokenize();
		p = 0;
		blockDepth = 0;
		firstError = null;
		Hashtable<String, String> labels = localVariables != null ? localVariables : new Hashtable<String, String>();
		Hashtable<String, PGElement> byName = new Hashtable<String, PGElement>();
		// Copies the existing labels into the name table, keys turned into strings, so names of
		// elements already in the construction resolve.
		Hashtable known = dispatcher.construction.copyLabels();
		for (Enumeration e = known.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			byName.put(String.valueOf(key), (PGElement) known.get(key));
		}
		request = new AlgorithmRequest(dispatcher, labels, byName, restoreBounds);

		Program program = new Program(null, -1);
		program.start = la(0);
		if (lexer.getHeader() != null) {
			Header header = new Header(program, 1);
			header.token = lexer.getHeader();
			header.start = header.token;
			header.stop = header.token;
			program.addChild(header);
		}
		while (la(0).getType() != Token.EOF) {
			// Each top level statement gets its own Command whose stop is the last token consumed,
			// including any skipped by recovery.
			Command command = new Command(program, 2);
			command.start = la(0);
			program.addChild(command);
			statementOrRecover(command, null, false);
			command.stop = previous();
		}
		program.stop = previous();
		// The first error is thrown only after every statement has run, so the dispatcher already
		// holds everything that did parse.
		if (firstError != null) {
			throw firstError;
		}
		return program;
	}

	// ------------------------------------------------------------ tokens

	private Token la(int k) {
		// Clamps to the last token, which is EOF, so looking past the end yields EOF instead of an
		// index error.
		int i = Math.min(p + k, tokens.size() - 1);
		return tokens.get(i);
	}

	private Token previous() {
		// Gives the first token when nothing was consumed yet, so stop fields always get a token.
		return tokens.get(Math.max(0, p - 1));
	}

	private boolean is(int k, String s) {
		Token t = la(k);
		// Punctuation tests compare type as well as text, so a NAME or STRING token never matches.
		return t.getType() == ConstructionLexer.PUNCT && t.getText().equals(s);
	}

	private boolean isName(int k) {
		return la(k).getType() == ConstructionLexer.NAME;
	}

	private boolean isName(int k, String s) {
		return isName(k) && la(k).getText().equals(s);
	}

	private Token consume() {
		Token t = la(0);
		// The cursor never moves past EOF, which keeps loops that consume until a closing token
		// from running off the list.
		if (t.getType() != Token.EOF) {
			p++;
		}
		return t;
	}

	/**
	 * Each matched token becomes a terminal child of ctx, so the tree keeps every token that was
	 * read.
	 */
	private Token expect(String s, ParserRuleContext ctx) {
		if (!is(0, s)) {
			throw error("expected '" + s + "' at '" + la(0).getText() + "'", ctx);
		}
		Token t = consume();
		ctx.addAnyChild(new TerminalNodeImpl(t));
		return t;
	}

	private Token expectName(ParserRuleContext ctx) {
		if (!isName(0)) {
			throw error("expected a name at '" + la(0).getText() + "'", ctx);
		}
		Token t = consume();
		ctx.addAnyChild(new TerminalNodeImpl(t));
		return t;
	}

	/** A dotted type name <tt>a.b.C</tt> read into a new Identifier under parent; its getText() is the name. */
	private Identifier typeName(ParserRuleContext parent) {
		Identifier id = new Identifier(parent, 9);
		id.start = la(0);
		parent.addChild(id);
		expectName(id);
		while (is(0, ".")) {
			expect(".", id);
			expectName(id);
		}
		// The node's token is the first name, while getText joins all its terminals, e.g. a.b.C
		// from five tokens.
		id.token = id.start;
		id.stop = previous();
		return id;
	}

	private RecognitionException error(String message, ParserRuleContext ctx) {
		return new SyntaxError(message, ctx, la(0));
	}

	/** A syntax error at the given token. */
	private static final class SyntaxError extends RecognitionException {
		private static final long serialVersionUID = 1L;

		SyntaxError(String message, ParserRuleContext ctx, Token token) {
			// No recognizer or input stream is passed; the offending token carries the position
			// the error report uses.
			super(message, null, null, ctx);
			setOffendingToken(token);
		}
	}

	/**
	 * Runs one statement; on a syntax error it reports it, skips to the end of the statement and
	 * goes on.
	 */
	private void statementOrRecover(ParserRuleContext parent, Object self, boolean inExercise) {
		// The start position lets recover count the braces the failed statement had already
		// opened.
		int startPos = p;
		try {
			statement(parent, self, inExercise);
		} catch (RecognitionException e) {
			Token t = e.getOffendingToken();
			// Each error is reported to the listener; only the first is kept for parse to throw at
			// the end.
			errorListener.syntaxError(null, t, t.getLine(), t.getCharPositionInLine(), e.getMessage(), e);
			if (firstError == null) {
				firstError = e;
			}
			recover(startPos);
		}
	}

	/** Skips to after the next ';' at this nesting depth, or to the closing '}' of the block. */
	private void recover(int startPos) {
		int depth = 0;
		// Counts braces opened minus closed before the error point: for behavior { Foo(1; the
		// depth is 1, so skipping runs to the block's matching '}' and consumes it.
		for (int i = startPos; i < p; i++) {
			Token t = tokens.get(i);
			if (t.getType() == ConstructionLexer.PUNCT && t.getText().equals("{")) {
				depth++;
			} else if (t.getType() == ConstructionLexer.PUNCT && t.getText().equals("}")) {
				depth--;
			}
		}
		// An output list like {"A","B"} opened at the statement start closes with '}' but the
		// statement goes on to ':=' and ';', so there that brace does not end the skip.
		boolean outputList = depth > 0 && tokens.get(startPos).getType() == ConstructionLexer.PUNCT
				&& tokens.get(startPos).getText().equals("{");
		// Consuming at least one token guarantees progress when the error is at the statement's
		// first token.
		if (p == startPos) {
			consume();
		}
		while (la(0).getType() != Token.EOF) {
			if (is(0, "{")) {
				depth++;
			} else if (is(0, "}")) {
				// A '}' at depth zero belongs to the enclosing block and is left for its caller to
				// match.
				if (depth == 0) {
					return;
				}
				depth--;
				if (depth == 0 && !outputList) {
					consume();
					return;
				}
			} else if (is(0, ";") && depth == 0) {
				consume();
				return;
			}
			consume();
		}
	}

	// ------------------------------------------------------------ statements

	private void statement(ParserRuleContext parent, Object self, boolean inExercise) {
		// An empty statement is kept as a Separator node.
		if (is(0, ";")) {
			Separator sep = new Separator(parent, 11);
			sep.start = sep.stop = consume();
			parent.addChild(sep);
			return;
		}
		// The order of these tests picks the statement kind: definitions are checked before blocks
		// and calls, and '(' starts a definition only in the form (output):=.
		if (is(0, "{") || is(0, "(") && isOutput(1) && isAssignmentAfterParen()) {
			algorithm(parent, true);
			return;
		}
		if ((la(0).getType() == ConstructionLexer.STRING || isName(0))
				&& la(1).getType() == ConstructionLexer.ASSIGN) {
			algorithm(parent, false);
			return;
		}
		if (isName(0, "behavior") && is(1, "{")) {
			behavior(parent);
			return;
		}
		if (isName(0, "exercise") && is(1, "{")) {
			exercise(parent);
			return;
		}
		// Inside an exercise any name followed by '{' is an input or row block; elsewhere the same
		// text falls through to an error.
		if (inExercise && isName(0) && is(1, "{")) {
			exerciseBlock(parent, (ExerciseModel) self);
			return;
		}
		// Two names then '(' or '.' is a block such as port Type() or object a.b.C().
		if (isName(0) && isName(1) && (is(2, "(") || is(2, "."))) {
			objectBlock(parent);
			return;
		}
		// A name or quoted string followed by '.' is a call on an element, on kernel or on
		// program.
		if ((la(0).getType() == ConstructionLexer.STRING || isName(0)) && is(1, ".")) {
			methodCall(parent, self, true);
			return;
		}
		if (isName(0) && is(1, "(")) {
			methodCall(parent, self, false);
			return;
		}
		throw error("unexpected '" + la(0).getText() + "'", parent);
	}

	private boolean isOutput(int k) {
		return la(k).getType() == ConstructionLexer.STRING || isName(k);
	}

	/** "(" output ")" ":=" starts a definition with a single output. */
	private boolean isAssignmentAfterParen() {
		return is(2, ")") && la(3).getType() == ConstructionLexer.ASSIGN;
	}

	/**
	 * <tt>{outputs,[vector]}:=Alg(args);</tt>, <tt>(output):=Alg(args);</tt> or
	 * <tt>output:=Alg(args);</tt>
	 */
	private void algorithm(ParserRuleContext parent, boolean bracketed) {
		Statement st = new Statement(parent, 16);
		st.start = la(0);
		parent.addChild(st);

		ArgumentList outs = new ArgumentList(st, 22);
		outs.start = la(0);
		st.addChild(outs);
		st.arguments = outs;
		Vector<String> names = new Vector<String>();
		// sorted tells '{...}' outputs, wrapped in a SortedRow, from '(...)' outputs; both share
		// the item loop with their own closing bracket.
		boolean sorted = bracketed && is(0, "{");
		if (bracketed) {
			ParserRuleContext holder = outs;
			if (sorted) {
				SortedRow row = new SortedRow(outs, 27);
				row.start = la(0);
				outs.addChild(row);
				holder = row;
			}
			expect(sorted ? "{" : "(", holder);
			String close = sorted ? "}" : ")";
			while (!is(0, close)) {
				if (is(0, "[")) {
					Expression e = expression(holder);
					// A bracketed item among the outputs must be a three-entry vector; if several
					// appear, the last one wins.
					if (e.coordinates == null) {
						throw error("expected a vector", holder);
					}
					outs.coordinates = e.coordinates;
					outs.vector = e.coordinates.vector;
				} else {
					NameRef n = nameRef(holder);
					// The first output name is the one kept on the node; all names, in order, go
					// to the algorithm.
					if (outs.name == null) {
						outs.name = n;
					}
					names.addElement(n.text);
				}
				if (!is(0, close)) {
					expect(",", holder);
				}
			}
			expect(close, holder);
			holder.stop = previous();
		} else {
			NameRef n = nameRef(outs);
			outs.name = n;
			names.addElement(n.text);
		}
		outs.items.addAll(names);
		outs.stop = previous();

		Assignment as = new Assignment(st, 17);
		as.start = la(0);
		st.addChild(as);
		st.assignment = as;
		// For a top level definition the Command node records the assignment as well.
		if (parent instanceof Command) {
			((Command) parent).assignment = as;
		}
		if (la(0).getType() != ConstructionLexer.ASSIGN) {
			throw error("expected ':='", as);
		}
		Operator op = new Operator(as, 5);
		op.start = op.stop = op.token = consume();
		as.addChild(op);
		as.valueToken = op.token;
		Identifier id = typeName(as);
		as.nameToken = id.token;
		as.text = id.getText();
		as.stop = previous();

		ExpressionList args = argumentsInParens(st);
		st.expressions = args;
		expect(";", st);
		st.stop = previous();
		st.enabled = true;

		// The algorithm runs only after the whole statement, ';' included, was read, so a syntax
		// error anywhere in it creates nothing.
		Vector<Object> param = values(args);
		try {
			ParserHelper.runAlgorithm(outs.vector != null, names, outs.vector, as.text, param, request);
		} catch (RuntimeException ex) {
			log.error(st.start.getLine() + ": while creating " + as.text, ex);
		}
	}

	/** <tt>target.method(args);</tt> or, inside a block, <tt>method(args);</tt> */
	private void methodCall(ParserRuleContext parent, Object self, boolean qualified) {
		Statement st = new Statement(parent, 16);
		st.start = la(0);
		parent.addChild(st);
		// Without a qualifier the call goes to the enclosing block's object.
		Object target = self;
		if (qualified) {
			Label2 label = new Label2(st, 14);
			label.start = la(0);
			st.addChild(label);
			label.name = nameRef(label);
			label.stop = previous();
			target = resolveTarget(label.name);
			Operator dot = new Operator(st, 5);
			dot.token = dot.start = dot.stop = la(0);
			st.addChild(dot);
			expect(".", dot);
		}
		Call call = new Call(st, 13);
		call.start = la(0);
		st.addChild(call);
		call.token = expectName(call);
		call.expressionList = argumentsInParens(call);
		call.stop = previous();
		st.expressions = call.expressionList;
		expect(";", st);
		st.stop = previous();
		st.enabled = true;

		Vector<Object> param = values(call.expressionList);
		if (!qualified && self == null && blockDepth == 0) {
			// top level setGeometry("Name"); switches the geometry for the definitions that follow
			if (call.token.getText().equals("setGeometry") && param.size() == 1
					&& param.get(0) instanceof StringPGPair) {
				ParserHelper.setGeometry(dispatcher, ((StringPGPair) param.get(0)).text);
			} else {
				log.error(st.start.getLine() + ": no object for " + call.token.getText());
			}
			return;
		}
		ParserHelper.invokeMethod(st.start.getLine(), target, call.token.getText(), param);
	}

	private Object resolveTarget(NameRef name) {
		// kernel and program are reserved only as bare names; a quoted "kernel" is looked up as an
		// element.
		if (name.token.getType() == ConstructionLexer.NAME) {
			if (name.text.equals("kernel")) {
				return dispatcher;
			}
			if (name.text.equals("program")) {
				return dispatcher.construction;
			}
		}
		return lookup(name).element;
	}

	/** <tt>behavior {Type(args); calls }</tt> */
	private void behavior(ParserRuleContext parent) {
		AnimationRef ref = new AnimationRef(parent, 4);
		ref.start = la(0);
		parent.addChild(ref);
		expectName(ref);
		expect("{", ref);
		Identifier id = typeName(ref);
		ref.token = id.token;
		argumentsInParens(ref);
		expect(";", ref);
		String className = id.getText();
		// A class name without a dot is looked up in the animations package; a dotted name is used
		// as written.
		Object made = instantiate(className, className.indexOf('.') == -1 ? "de.telnetec.animations." : "",
				ref.token.getLine());
		// An object that is not a SimulationElement is logged and not attached to the dispatcher.
		if (made instanceof SimulationElement) {
			ref.animation = (SimulationElement) made;
			ref.animation.attachTo(dispatcher);
		} else if (made != null) {
			log.error(ref.token.getLine() + ": not a behavior: " + className);
		}
		blockBody(ref, ref.animation, false);
		ref.stop = previous();
	}

	/** <tt>exercise { input {...} name {...} }</tt> */
	private void exercise(ParserRuleContext parent) {
		ShapeRef shape = new ShapeRef(parent, 3);
		shape.start = la(0);
		parent.addChild(shape);
		expectName(shape);
		expect("{", shape);
		// Every statement inside gets the dispatcher's exercise as its object, and inExercise lets
		// name { ... } blocks be read.
		shape.shape = dispatcher.getExercise();
		Geometry content = new Geometry(shape, 8);
		content.start = la(0);
		content.shape = shape;
		shape.addChild(content);
		while (!is(0, "}") && la(0).getType() != Token.EOF) {
			int before = content.getChildCount();
			statementOrRecover(content, shape.shape, true);
			// Only children added by this statement are inspected; the last input and the last row
			// seen are kept on the node.
			for (int i = before; i < content.getChildCount(); i++) {
				if (content.getChild(i) instanceof Reference) {
					content.reference = (Reference) content.getChild(i);
				} else if (content.getChild(i) instanceof PointRef) {
					content.point = (PointRef) content.getChild(i);
				}
			}
		}
		content.stop = previous();
		expect("}", shape);
		shape.stop = previous();
	}

	/** <tt>input {...}</tt> works on the exercise, any other block on a new exercise row. */
	private void exerciseBlock(ParserRuleContext parent, ExerciseModel model) {
		if (la(0).getText().equals("input")) {
			Reference ref = new Reference(parent, 12);
			ref.start = la(0);
			parent.addChild(ref);
			ref.point = model;
			expectName(ref);
			expect("{", ref);
			blockBody(ref, model, false);
			ref.stop = previous();
		} else {
			PointRef row = new PointRef(parent, 10);
			row.start = la(0);
			parent.addChild(row);
			expectName(row);
			expect("{", row);
			// Each row block makes a fresh ExerciseRow, fills it through its calls, and only then
			// adds it to the model.
			row.point = new ExerciseRow(dispatcher, true);
			blockBody(row, row.point, false);
			row.stop = previous();
			if (model != null) {
				model.addEnabledRow(row.point);
			}
		}
	}

	/** <tt>port Type() {...}</tt> and <tt>object Class() {...}</tt> */
	private void objectBlock(ParserRuleContext parent) {
		Factor block = new Factor(parent, 6);
		block.start = la(0);
		parent.addChild(block);
		String kind = expectName(block).getText();
		Identifier id = typeName(block);
		expect("(", block);
		expect(")", block);
		expect("{", block);

		Object target = null;
		// When restoreBounds is false, port blocks are still read but their calls run without an
		// object.
		boolean skip = kind.equals("port") && !restoreBounds;
		if (!skip) {
			String name = id.getText();
			String prefix = "";
			if (name.indexOf('.') == -1) {
				prefix = kind.equals("port") ? "de.telnetec.ports." : "de.telnetec.";
			}
			target = instantiate(name, prefix, id.token.getLine());
		}
		// preLoad and postLoad bracket the block's calls, so the dispatcher sees the object before
		// and after its settings run; both are skipped when creation failed.
		if (target != null) {
			dispatcher.preLoad(target);
		}
		blockBody(block, target, false);
		block.stop = previous();
		if (target != null) {
			dispatcher.postLoad(target);
		}
	}

	/** The statements of a block up to and including its closing '}'. */
	private void blockBody(ParserRuleContext parent, Object self, boolean inExercise) {
		Group group = new Group(parent, 7);
		group.start = la(0);
		parent.addChild(group);
		// The finally restores the depth even when an exception leaves the loop.
		blockDepth++;
		try {
			while (!is(0, "}") && la(0).getType() != Token.EOF) {
				statementOrRecover(group, self, inExercise);
			}
		} finally {
			blockDepth--;
		}
		group.stop = previous();
		// A missing '}' at the end of the text throws here and is recovered by the enclosing
		// statement.
		expect("}", parent);
	}

	private static Object instantiate(String className, String prefix, int line) {
		Object o = Dispatcher.createInstance(className, prefix);
		if (o == null) {
			log.error(line + ": cannot create " + prefix + className);
		}
		return o;
	}

	// ------------------------------------------------------------ expressions

	private NameRef nameRef(ParserRuleContext parent) {
		NameRef n = new NameRef(parent, 20);
		n.start = n.stop = n.token = la(0);
		parent.addChild(n);
		if (la(0).getType() == ConstructionLexer.STRING) {
			n.text = ConstructionLexer.unquote(consume().getText());
		} else if (isName(0)) {
			String s = consume().getText();
			// The bare name null stands for no element and leaves the text null.
			n.text = s.equals("null") ? null : s;
		} else {
			throw error("expected a name at '" + la(0).getText() + "'", parent);
		}
		n.addAnyChild(new TerminalNodeImpl(n.token));
		return n;
	}

	private StringPGPair lookup(NameRef n) {
		// Names are quoted before findElement; if it finds nothing, the name is mapped through the
		// labels and looked up in the construction directly.
		String quoted = n.text == null ? "\"\"" : de.telnetec.controls.ExerciseFiles.quoteString(n.text);
		StringPGPair pair = ParserHelper.findElement(quoted, request.labels, request.elementsByName);
		if (pair.element == null && n.text != null) {
			String mapped = request.labels.get(n.text);
			pair.element = dispatcher.construction.getElement(mapped != null ? mapped : n.text);
		}
		return pair;
	}

	/** '(' [expression (',' expression)*] ')' */
	private ExpressionList argumentsInParens(ParserRuleContext parent) {
		expect("(", parent);
		ExpressionList list = expressionList(parent, ")");
		expect(")", parent);
		return list;
	}

	private ExpressionList expressionList(ParserRuleContext parent, String close) {
		ExpressionList list = new ExpressionList(parent, 18);
		list.start = la(0);
		parent.addChild(list);
		while (!is(0, close)) {
			Expression e = expression(list);
			list.items.addElement(e);
			list.expression = e;
			if (!is(0, close)) {
				expect(",", list);
			}
		}
		list.stop = previous();
		return list;
	}

	private static Vector<Object> values(ExpressionList list) {
		Vector<Object> v = new Vector<Object>();
		// Values keep argument order; each is what expression stored, such as a StringPGPair,
		// Bool, Complex, Vec, matrix or nested Vector.
		for (Expression e : list.items) {
			v.addElement(e.value);
		}
		return v;
	}

	private boolean startsNumber(int k) {
		Token t = la(k);
		// A sign counts only when a number, NaN or Infinity follows, so a lone '-' is not a
		// number.
		return t.getType() == ConstructionLexer.NUMBER
				|| isName(k, "NaN") || isName(k, "Infinity")
				|| (is(k, "-") || is(k, "+")) && (la(k + 1).getType() == ConstructionLexer.NUMBER
						|| isName(k + 1, "NaN") || isName(k + 1, "Infinity"));
	}

	private Expression expression(ParserRuleContext parent) {
		Expression e = new Expression(parent, 19);
		e.start = la(0);
		parent.addChild(e);
		// A quoted string is always looked up as an element name, never used as plain text.
		if (la(0).getType() == ConstructionLexer.STRING) {
			e.name = nameRef(e);
			e.value = lookup(e.name);
		} else if (isName(0, "true") || isName(0, "false")) {
			BoolLiteral b = new BoolLiteral(e, 21);
			b.start = b.stop = consume();
			b.addAnyChild(new TerminalNodeImpl(b.start));
			e.addChild(b);
			b.value = new Bool(b.start.getText().equals("true"));
			e.boolLiteral = b;
			e.value = b.value;
		} else if (startsNumber(0)) {
			// A number becomes a Complex, with zero imaginary part when no + i * part follows.
			e.number = term(e);
			e.value = e.number.value;
		} else if (is(0, "[")) {
			bracket(e);
		} else if (is(0, "(")) {
			expect("(", e);
			e.expressionList = expressionList(e, ")");
			expect(")", e);
			e.value = values(e.expressionList);
		} else if (isName(0)) {
			e.name = nameRef(e);
			e.value = e.name.text == null ? null : lookup(e.name);
		} else {
			throw error("unexpected '" + la(0).getText() + "'", e);
		}
		e.stop = previous();
		return e;
	}

	/** [t,t,t] is a vector, [[t,t,t] [t,t,t] [t,t,t]] a matrix, anything else a list. */
	private void bracket(Expression e) {
		// [[ starts a matrix of nine terms; rows may be separated by commas and the matrix may be
		// followed by the word invalid.
		if (is(1, "[")) {
			Polynomial m = new Polynomial(e, 25);
			m.start = la(0);
			e.addChild(m);
			expect("[", m);
			ArrayList<Term> terms = new ArrayList<Term>();
			while (is(0, "[")) {
				expect("[", m);
				while (!is(0, "]")) {
					terms.add(term(m));
					if (!is(0, "]")) {
						expect(",", m);
					}
				}
				expect("]", m);
				if (is(0, ",")) {
					expect(",", m);
				}
			}
			expect("]", m);
			if (isName(0, "invalid")) {
				expectName(m);
			}
			m.stop = previous();
			// The entry count is checked only after all rows are read, so [[1,2],[3]] fails as a
			// whole.
			if (terms.size() != 9) {
				throw error("a matrix needs 9 entries", m);
			}
			m.termOne = terms.get(0);
			m.termTwo = terms.get(1);
			m.termThree = terms.get(2);
			m.termFour = terms.get(3);
			m.termFive = terms.get(4);
			m.termSix = terms.get(5);
			m.termSeven = terms.get(6);
			m.termEight = terms.get(7);
			m.termNine = terms.get(8);
			// Entries are passed in the order they appear in the text.
			m.expression = new ComplexMatrix3(terms.get(0).value, terms.get(1).value, terms.get(2).value,
					terms.get(3).value, terms.get(4).value, terms.get(5).value,
					terms.get(6).value, terms.get(7).value, terms.get(8).value);
			e.polynomial = m;
			e.value = m.expression;
			return;
		}
		// [1,2,3] becomes a Vec; [1,2] or [1,"A",2] fall through and are read as a list.
		if (startsNumber(1) && isVector()) {
			Coordinates c = new Coordinates(e, 24);
			c.start = la(0);
			e.addChild(c);
			expect("[", c);
			c.xCoord = term(c);
			expect(",", c);
			c.yCoord = term(c);
			expect(",", c);
			c.zCoord = term(c);
			expect("]", c);
			c.stop = previous();
			c.vector = new Vec(c.xCoord.value, c.yCoord.value, c.zCoord.value);
			e.coordinates = c;
			e.value = c.vector;
			return;
		}
		expect("[", e);
		e.expressionList = expressionList(e, "]");
		expect("]", e);
		e.value = values(e.expressionList);
	}

	/** Looks ahead: exactly three numeric entries up to the closing bracket. */
	private boolean isVector() {
		int depth = 0;
		int commas = 0;
		// Scans from after the '[': a nested bracket, a parenthesis or a string rules out a
		// vector, and the first ']' decides by the comma count.
		for (int k = 1; la(k).getType() != Token.EOF; k++) {
			if (is(k, "[") || is(k, "(")) {
				return false;
			}
			if (is(k, "]")) {
				return depth == 0 && commas == 2;
			}
			if (is(k, ",")) {
				commas++;
			} else if (la(k).getType() == ConstructionLexer.STRING) {
				return false;
			}
		}
		return false;
	}

	/** scalar ['+' 'i' '*' scalar] */
	private Term term(ParserRuleContext parent) {
		Term t = new Term(parent, 23);
		t.start = t.token = la(0);
		parent.addChild(t);
		t.scalar = scalar(t);
		double re = t.scalar.value;
		double im = 0.0;
		// The imaginary part is read only in the form + i * scalar, e.g. 1.5+i*-2 gives 1.5 - 2i;
		// a minus before i is not accepted.
		if (is(0, "+") && isName(1, "i") && is(2, "*")) {
			expect("+", t);
			expectName(t);
			expect("*", t);
			im = scalar(t).value;
		}
		t.value = new Complex(re, im);
		t.stop = previous();
		return t;
	}

	private Scalar scalar(ParserRuleContext parent) {
		Scalar s = new Scalar(parent, 26);
		s.start = la(0);
		parent.addChild(s);
		if (is(0, "-") || is(0, "+")) {
			s.sign = la(0);
			expect(s.sign.getText(), s);
			// Only a '-' sign changes the factor.
			if (s.sign.getText().equals("-")) {
				s.factor = -1.0;
			}
		}
		Number n = new Number(s, 15);
		n.start = n.stop = n.token = la(0);
		s.addChild(n);
		Token t = la(0);
		double v;
		if (t.getType() == ConstructionLexer.NUMBER) {
			v = Double.parseDouble(t.getText());
		} else if (isName(0, "NaN")) {
			v = Double.NaN;
		} else if (isName(0, "Infinity")) {
			// Only positive Infinity is read here; -Infinity comes from the sign factor, -1.0
			// times positive infinity.
			v = Double.POSITIVE_INFINITY;
		} else {
			throw error("expected a number at '" + t.getText() + "'", s);
		}
		// The token is consumed only once recognised, so on an error the cursor stays on it for
		// recovery.
		consume();
		n.addAnyChild(new TerminalNodeImpl(t));
		s.token = t;
		s.value = s.factor * v;
		s.stop = previous();
		return s;
	}
}
