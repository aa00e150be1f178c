package de.telnetec.geometry.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ScriptFormula;
import de.telnetec.api.scripting.ScriptOutputListener;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CindyScriptCompilerTest {

	private static final String CS = "de.telnetec.geometry.formula.CindyScriptCompiler";

	private Dispatcher document;
	private CindyScriptCompiler compiler;
	private final StringBuilder output = new StringBuilder();

	@BeforeAll
	static void headless() {
		Preferences.loadDefaults();
		Preferences.headless = true;
	}

	@BeforeEach
	void setUp() {
		document = new Dispatcher();
		compiler = (CindyScriptCompiler) document.getScriptCompiler(CS);
		document.getScriptAssignments().addOutputListener(new ScriptOutputListener() {
			@Override
			public void printMessage(String message) {
				output.setLength(0);
				output.append(message);
			}

			@Override
			public void printError(String message) {
				output.append(message);
			}

			@Override
			public void printOutput(String text) {
				output.append(text);
			}
		});
	}

	private MathValue run(String script) {
		Executable e = compiler.compile(script, "test");
		assertFalse(e.isAsync(), script);
		return e.execute();
	}

	private double number(String script) {
		MathValue v = run(script);
		assertEquals(2, v.getType(), script);
		return ((Complex) v).re;
	}

	/** Job 1: a line of the command line runs and prints. */
	@Test
	void printWritesTheValueToTheScriptOutput() {
		run("print(1+2)");
		assertEquals(((Complex) run("3")).toPlainString(), output.toString().trim());
	}

	@Test
	void loopsListsAndUserFunctions() {
		assertEquals(9, number("f(x):=x^2; f(3)"));
		assertEquals(10, number("s=0; repeat(4, s = s + #); s"));
		ValueList l = (ValueList) run("apply([1,2,3], #*2)");
		assertEquals(6, ((Complex) l.get(2)).re);
		assertEquals("yes", run("if(2 > 1, \"yes\", \"no\")").getLabel());
		assertEquals(6, number("t=0; forall([1,2,3], v, t = t + v); t"));
	}

	/** Operators bind by their registered precedence; equal ones group to the left. */
	@Test
	void operatorPrecedences() {
		assertEquals(14, number("2+3*4"));
		assertEquals(3, number("10-4-3"));
		assertEquals(-4, number("-2^2"));
		assertEquals("true", run("1 <= 2 & 3 >= 2").getLabel());
		assertEquals(0.75, number("3/4"));
		assertTrue(CindyScriptCompiler.operatorPrecedence.get(";") > CindyScriptCompiler.operatorPrecedence.get(","));
	}

	/** sin, cos and tan give the sine, cosine and tangent. */
	@Test
	void trigonometricFunctions() {
		assertEquals(0, number("sin(0)"));
		assertEquals(1, number("cos(0)"));
		assertEquals(0, number("tan(0)"));
		assertEquals(Math.sin(0.5), number("sin(0.5)"), 1e-12);
		assertEquals(Math.cos(0.5), number("cos(0.5)"), 1e-12);
		assertEquals(Math.tan(0.5), number("tan(0.5)"), 1e-12);
	}

	/** The 3.0 parser builds the same trees as the legacy parser. */
	@Test
	void legacyAndVersion3GiveTheSameTrees() {
		String[] scripts = {"a-b-c", "x=[1,2,3]; sum(x)", "f(x):=x^2; f(3)", "|[3,4]|", "A.x + 1.5",
				"repeat(3, i, print(i))", "[1,,3]", "(1,2)", "f(a, size->3)", "-x^2", "if(a<>b, \"c d\", {})"};
		String[] version3 = new String[scripts.length];
		for (int i = 0; i < scripts.length; i++) {
			version3[i] = ((Formula) compiler.compile(scripts[i], "t")).toFormulaString();
		}
		document.applyCompatibility("2.0", "0");
		assertEquals("legacy", document.getCindyScriptVersion());
		for (int i = 0; i < scripts.length; i++) {
			assertEquals(version3[i], ((Formula) compiler.compile(scripts[i], "t")).toFormulaString(), scripts[i]);
		}
	}

	/** Job 8: a syntax error comes back as an error formula with its message and line. */
	@Test
	void syntaxErrorIsReported() {
		Executable e = compiler.compile("x = 1;\ny = (2 + 3", "test");
		assertTrue(e.isAsync());
		ScriptFormula error = (ScriptFormula) e;
		assertEquals("ERROR: open without close", error.getSourceText());
		assertEquals(2, error.getLineNumber());
		assertEquals(11, error.getStart());

		document.applyCompatibility("2.0", "0");
		assertTrue(compiler.compile("y = (2 + 3", "test").isAsync());
	}

	/** Job 6: the MIDI functions reach the synthesizer and the sequencer. */
	@Test
	void midiFunctionsUseTheSynthesizerAndSequencer() {
		ValueList names = (ValueList) run("instrumentnames()");
		assertTrue(names.size() > 0);
		assertEquals(13, names.get(0).getType());
		assertEquals(2, number("midispeed(2); midispeed()"), 1e-9);
	}

	/** Job 7: every class of the service files is registered under its annotated names. */
	@Test
	void registryHoldsEveryAnnotatedFunction() {
		CindyScriptCompiler.main(new String[0]);
		for (Class<?> c : de.telnetec.Reflect.findServiceClasses(CindyScriptCompiler.class.getPackage().getName() + ".Term")) {
			CindyScriptFunction f = c.getAnnotation(CindyScriptFunction.class);
			for (String name : f.names()) {
				assertTrue(CindyScriptCompiler.functionFactories.containsKey(CindyScriptCompiler.functionKey(name, f.arity())), name);
			}
		}
		assertEquals(7, number("max([3,7,2])"));
	}
}
