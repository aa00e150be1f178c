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
		assertEquals(5, number("k=0; while(k<5, k=k+1); k"));
		ValueList l = (ValueList) run("apply([1,2,3], #*2)");
		assertEquals(6, ((Complex) l.get(2)).re);
		assertEquals("yes", run("if(2 > 1, \"yes\", \"no\")").getLabel());
		assertEquals(6, number("t=0; forall([1,2,3], v, t = t + v); t"));
		// regional variables are seen by the functions called and get their old value back
		assertEquals(15, number("g() := t + 1; h(a) := (regional(t); t = a*a; g()); t = 5; h(3) + t"));
	}

	/** sort with a named variable leaves the running variable # of the loop around it as it was. */
	@Test
	void sortWithANamedVariableKeepsTheLoopVariable() {
		assertEquals(6, number("s=0; repeat(3, sort([3,1,2], v, -v); s = s + #); s"));
	}

	/** A runaway recursion stops at the same depth each time it is started. */
	@Test
	void recursionStopsAtTheSameDepthEachTime() {
		assertEquals(number("c=0; f(n):=(c=c+1; f(n+1)); f(0); c"), number("c=0; f(0); c"));
	}

	/** A script writes lines into a file that openfile opened and closefile closes. */
	@Test
	void printWritesIntoAnOpenedFile(@org.junit.jupiter.api.io.TempDir java.io.File dir) throws Exception {
		run("loaddirectory = \"" + dir.getPath() + "\"; f = openfile(\"out.txt\"); println(f, \"a\"); print(f, 1 + 1); closefile(f)");
		assertEquals("a\n2", java.nio.file.Files.readString(new java.io.File(dir, "out.txt").toPath()));
	}

	/** load gives the text of a file with its line breaks. */
	@Test
	void loadKeepsTheLineBreaks(@org.junit.jupiter.api.io.TempDir java.io.File dir) throws Exception {
		java.io.File in = new java.io.File(dir, "in.txt");
		java.nio.file.Files.writeString(in.toPath(), "a\nb");
		assertEquals("a\nb", run("load(\"" + in.getPath() + "\")").getLabel());
	}

	/** Job 1: scripts make, read and move elements of the construction. */
	@Test
	void createReadAndMoveAPoint() {
		run("create([\"A\"], \"FreePoint\", [[1,2,1]])");
		assertEquals(1, number("A.x"), 1e-9);
		assertEquals(2, number("A.y"), 1e-9);
		run("moveto(A, [3,-4])");
		assertEquals(3, number("A.x"), 1e-9);
		assertEquals(-4, number("A.y"), 1e-9);
		assertEquals(5, number("|A.xy|"), 1e-9);
		// Points stand for their coordinates in arithmetic and geometric functions.
		run("create([\"B\"], \"FreePoint\", [[5,0,1]])");
		assertEquals(Math.sqrt(20), number("dist(A,B)"), 1e-9);
		ValueList mid = (ValueList) run("(A+B)/2");
		assertEquals(4, ((Complex) mid.get(0)).re, 1e-9);
		assertEquals(-2, ((Complex) mid.get(1)).re, 1e-9);
		assertEquals(0, number("cross(A,B)*[5,0,1]"), 1e-9);
		assertEquals(0, number("cross(A,B)*(A.homog)"), 1e-9);
	}

	/** createdirectededge makes the segment of the two points a directed edge. */
	@Test
	void createdirectededgeMarksTheEdgeDirected() {
		run("create([\"A\"], \"FreePoint\", [[0,0,1]]); create([\"B\"], \"FreePoint\", [[1,0,1]])");
		assertEquals("d", ((de.telnetec.geometry.PGElement) run("createdirectededge(\"e\", [A, B])")).getUserAttribute("edge"));
	}

	/** Job 1: draw and drawtext write into the view's draw buffer, which plays them to the renderer. */
	@Test
	void drawAndDrawtextPaintIntoTheView() {
		de.telnetec.api.DrawBuffer buffer = new de.telnetec.api.DrawBuffer();
		compiler.setDrawBuffer(buffer);
		run("draw([0,0],[3,4]); drawtext([1,2], \"hello\")");
		java.util.List<String> calls = new java.util.ArrayList<String>();
		de.telnetec.ports.Renderer r = (de.telnetec.ports.Renderer) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {de.telnetec.ports.Renderer.class}, (proxy, method, args) -> {
					StringBuilder sb = new StringBuilder(method.getName());
					for (Object a : args == null ? new Object[0] : args) {
						if (a instanceof de.telnetec.math.Vec) {
							sb.append(' ').append(((de.telnetec.math.Vec) a).realX).append(',').append(((de.telnetec.math.Vec) a).realY);
						} else if (a instanceof String) {
							sb.append(' ').append(a);
						}
					}
					calls.add(sb.toString());
					return null;
				});
		java.awt.Graphics2D g = new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics();
		buffer.paintPass(r, g);
		g.dispose();
		// The view's y axis points down: the segment from (0,0) to (3,4) with its midpoint (1.5,2).
		assertEquals("drawSegment 0.0,-0.0 3.0,-4.0 -3.0,4.0", calls.get(1));
		assertTrue(calls.contains("setOrigin 1.0,-2.0"), calls.toString());
		assertTrue(calls.contains("drawTextDetailed hello SansSerif"), calls.toString());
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

	/** A division by zero gives a value marked as invalid. */
	@Test
	void divisionByZeroIsMarkedInvalid() {
		assertEquals(1, ((Complex) run("1/0")).error);
		assertEquals(1, ((Complex) run("0/0")).error);
	}

	/** pi, i, true and false are predefined; a script may reassign them until the variables are reset. */
	@Test
	void predefinedConstants() {
		assertEquals(-1, number("cos(pi)"), 1e-12);
		assertEquals(-1, number("i^2"), 1e-12);
		assertEquals("1/4*pi", run("guess(pi/4)").getLabel());
		assertEquals("false", run("true & false").getLabel());
		assertEquals(5, number("i = 5; i"));
		compiler.execute();
		assertEquals(1, ((Complex) run("i")).im);
		assertEquals(3, number("s = 0; repeat(2, i, s = s + i); s"));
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
				"repeat(3, i, print(i))", "[1,,3]", "(1,2)", "f(a, size->3)", "-x^2", "if(a<>b, \"c d\", {})",
				"2a", "a b", "1 2", "x=|a|+|b|", "(a,b)=(1,2)", "a\n+b", "f(#) := #", "a,,b", "1.x"};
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
		assertEquals(11, error.getEnd());

		document.applyCompatibility("2.0", "0");
		assertTrue(compiler.compile("y = (2 + 3", "test").isAsync());
	}

	/** Job 8: the legacy parser reports an error inside bars and lists at its place, as the 3.0 parser does. */
	@Test
	void legacyParserReportsErrorsInsideBarsAndLists() {
		document.applyCompatibility("2.0", "0");
		assertTrue(compiler.compile("x = |1, @|", "test").isAsync());
		assertTrue(compiler.compile("x = @.x", "test").isAsync());
		assertEquals(8, ((ScriptFormula) compiler.compile("x = [1, @]", "test")).getStart());
	}

	/** Job 6: the MIDI functions reach the synthesizer and the sequencer. */
	@Test
	void midiFunctionsUseTheSynthesizerAndSequencer() {
		ValueList names = (ValueList) run("instrumentnames()");
		assertTrue(names.size() > 0);
		assertEquals(13, names.get(0).getType());
		assertEquals(2, number("midispeed(2); midispeed()"), 1e-9);
	}

	/** Job 6: a melody becomes notes in the sequence and the sequencer plays it until midistop. */
	@Test
	@org.junit.jupiter.api.Timeout(value = 30, threadMode = org.junit.jupiter.api.Timeout.ThreadMode.SEPARATE_THREAD)
	void playmelodyWritesTheNotesAndStartsTheSequencer() {
		// Without an audio line the tone is given to the closed synthesizer and the call returns.
		run("playtone(\"C\", duration->0.05)");
		run("playmelody([[\"C\",1],[\"ff\"],[\"E\",0.5],[-1,1],[72,1]], speed->600)");
		MidiPlayer midi = MidiPlayer.getInstance(compiler);
		javax.sound.midi.Track track = midi.sequence.getTracks()[0];
		StringBuilder notes = new StringBuilder();
		for (int i = 0; i < track.size(); i++) {
			if (track.get(i).getMessage() instanceof javax.sound.midi.ShortMessage) {
				javax.sound.midi.ShortMessage m = (javax.sound.midi.ShortMessage) track.get(i).getMessage();
				if (m.getCommand() == javax.sound.midi.ShortMessage.NOTE_ON) {
					notes.append(m.getData1()).append('@').append(track.get(i).getTick()).append('v')
							.append(m.getData2()).append(' ');
				}
			}
		}
		// One beat is 120 ticks; the rest (-1) takes its beat; "ff" makes the later notes louder.
		assertTrue(notes.toString().matches("60@0v\\d+ 64@120v107 72@300v107 "), notes.toString());
		assertTrue(midi.sequencer.isRunning());
		run("midistop()");
		assertFalse(midi.sequencer.isRunning());
	}

	/** A first ending without a repeat sign is passed over, and each repeated pass starts where the last one ended. */
	@Test
	@org.junit.jupiter.api.Timeout(value = 30, threadMode = org.junit.jupiter.api.Timeout.ThreadMode.SEPARATE_THREAD)
	void playmelodyRepeatsAHalfBeatMelodyWithAFirstEnding() {
		run("playmelody([[\"1.\"],[\"C\",0.5]], repeat->2, speed->600)");
		javax.sound.midi.Track track = MidiPlayer.getInstance(compiler).sequence.getTracks()[0];
		StringBuilder starts = new StringBuilder();
		for (int i = 0; i < track.size(); i++) {
			if (track.get(i).getMessage() instanceof javax.sound.midi.ShortMessage
					&& ((javax.sound.midi.ShortMessage) track.get(i).getMessage()).getCommand() == javax.sound.midi.ShortMessage.NOTE_ON) {
				starts.append(track.get(i).getTick()).append(' ');
			}
		}
		assertEquals("0 60 ", starts.toString());
		run("midistop()");
	}

	/** Job 6: midistart keeps a fractional speed, so speed 0.5 plays at half the tempo. */
	@Test
	void midistartKeepsAFractionalSpeed() {
		run("midistart(speed->0.5)");
		MidiPlayer midi = MidiPlayer.getInstance(compiler);
		assertEquals(60, midi.sequencer.getTempoInBPM(), 1e-3);
		assertEquals(0.5, number("midispeed()"));
		run("midistop()");
	}

	/** Job 6: playsin keeps one tone per line name and sets it up from the options; without an audio line it returns at once. */
	@Test
	@org.junit.jupiter.api.Timeout(value = 30, threadMode = org.junit.jupiter.api.Timeout.ThreadMode.SEPARATE_THREAD)
	void playsinSetsUpTheToneOfItsLine() {
		run("playsin(440, line->\"t1\", amp->0.5, duration->0.2, damp->1)");
		ToneGenerator tone = AudioPlayer.tonesByKey.get("t1");
		assertEquals(0.5, tone.amplitude);
		assertEquals(8820, tone.durationSamples, 1e-6);
		assertEquals(Math.pow(0.5, 1 / 44100.0), tone.decay, 1e-12);
		run("playsin(660, line->\"t1\")");
		assertTrue(tone == AudioPlayer.tonesByKey.get("t1"));
		assertEquals(330, tone.frequency);
		assertEquals(1, tone.amplitude);
	}

	/** Without a computer algebra kernel to connect to, mathematica() gives no answer. */
	@Test
	void mathematicaWithoutAKernelGivesNoAnswer() {
		MathValue v = run("mathematica(\"1+1\")");
		assertTrue(v.isMissing());
	}

	/** createmass with a velocity puts the mass at its place and the arrow's tip at place plus velocity. */
	@Test
	void createmassPlacesTheMassAndTheTipOfItsVelocity() {
		assertEquals(3, number("createmass(\"M\", [1, 2], [3, 0]); dist(M.xy, element(\"M_Vel\").xy)"), 1e-12);
		assertEquals(5, number("dist(M.xy, [4, 6])"), 1e-12);
	}

	/** perp turns a vector by 90 degrees. */
	@Test
	void perpTurnsTheVector() {
		ValueList v = (ValueList) run("perp([3,4])");
		assertEquals(2, v.size());
		assertEquals(-4, ((Complex) v.get(0)).re);
		assertEquals(3, ((Complex) v.get(1)).re);
	}

	/** dist gives the distance of two points given as lists, and of two complex numbers. */
	@Test
	void distMeasuresTheDistance() {
		assertEquals(5, number("dist([0,0],[3,4])"), 1e-12);
		assertEquals(5, number("dist(1+i, 4+5*i)"), 1e-12);
	}

	/** convexhull3d of fewer than four or of coplanar points gives no hull and the script goes on. */
	@Test
	void convexhull3dOfAPlaneGivesNoHull() {
		assertEquals(0, run("convexhull3d([[0,0,0],[1,0,0],[0,1,0],[1,1,0]])").getType());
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
