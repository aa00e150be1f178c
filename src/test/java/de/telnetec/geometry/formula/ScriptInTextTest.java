/*
 * Each test builds its own Dispatcher. A variable set through that Dispatcher's CindyScript
 * compiler is read when a TextHelper attached to the same Dispatcher renders. The label a
 * Calculation shows depends on its index: 1 gives formula and value, 0 after finish gives only the
 * value, and 3 on a named shape gives the name and the formula.
 */
package de.telnetec.geometry.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.TrFunction;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.TextHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 3: texts, calculations and function elements evaluate their scripts. */
class ScriptInTextTest {

	@BeforeAll
	static void headless() {
		Preferences.loadDefaults();
		Preferences.headless = true;
	}

	@Test
	void textRunsTheScriptBetweenAtBraces() {
		Dispatcher d = new Dispatcher();
		// k is set through the Dispatcher's compiler, which the TextHelper attached below reads
		// from.
		d.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("k = 5", "t").execute();
		TextHelper text = new TextHelper();
		text.attach(d);
		// The part inside @{...} is a script: render replaces it with its value, while getText
		// keeps the source.
		text.parse("k*2 = @{k*2}!");
		assertTrue(text.hasScript());
		assertEquals("k*2 = 10!", text.render(null));
		assertEquals("k*2 = @{k*2}!", text.getText());
		// The script runs again at each rendering.
		d.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("k = 7", "t").execute();
		assertEquals("k*2 = 14!", text.render(null));
	}

	@Test
	void calculationShowsTheFormulaWithItsValue() {
		Dispatcher d = new Dispatcher();
		Calculation c = new Calculation();
		TextElement shape = (TextElement) c.createElements(d)[0];
		// Index 1 shows the formula and its value; by precedence 2+3*4 is 2+12 = 14.
		c.setIndex(1);
		c.setFormulaText("2+3*4");
		assertTrue(c.isReady());
		c.updateGeometry();
		// The label is checked only after setGeometry has been given the Dispatcher's observers.
		c.setGeometry(d.observers);
		assertEquals("2+3*4 = 14", shape.label);

		// After finish, index 0 leaves only the value in the label.
		c.setIndex(0);
		c.finish();
		c.updateGeometry();
		c.setGeometry(d.observers);
		assertEquals("14", shape.label);
	}

	@Test
	void calculationInMoveModeLabelsItselfWithTheFormula() {
		Dispatcher d = new Dispatcher();
		Calculation c = new Calculation();
		TextElement shape = (TextElement) c.createElements(d)[0];
		shape.name = "T";
		// Index 3 labels the shape with its name and the formula, without the value.
		c.setIndex(3);
		c.setFormulaText("2+3");
		assertTrue(c.isReady());
		c.updateGeometry();
		c.setGeometry(d.observers);
		assertEquals("T = 2+3", shape.label);
	}

	/** A script writes the text of an input text and reads back what it wrote. */
	@Test
	void aScriptReadsBackTheTextItWrote() {
		Dispatcher d = new Dispatcher();
		de.telnetec.api.scripting.ScriptEngine2 cs = d.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		cs.compile("create([\"T\"], \"EditableText\", [])", "t").execute();
		// The text is written and read back within one script, so the value comes from the
		// EditableText created above.
		assertEquals("abc", cs.compile("T.text = \"abc\"; T.text", "t").execute().getLabel());
	}

	@Test
	void functionElementMapsPointsThroughItsScript() {
		Dispatcher d = new Dispatcher();
		TrFunction t = new TrFunction();
		PGFunction f = (PGFunction) t.createElements(d)[0];
		// # stands for the mapped point, so 2*# takes (1,3) to (2,6) once divided by the
		// homogeneous z.
		f.setText("2*#");
		Vec image = f.mapPoint(new Vec(1, 3, 1));
		assertEquals(2, image.realX / image.realZ, 1e-12);
		assertEquals(6, image.realY / image.realZ, 1e-12);
	}
}
