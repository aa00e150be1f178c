/*
 * Tests that construction text loads into a Dispatcher from several sources and that saving and
 * reloading keeps its content. The sources are a string, zip bytes from writeZipConstruction, gzip
 * bytes, a .cns file and a zip holding an intergeo.xml entry. Each test gets a fresh Dispatcher
 * through load, which fails unless loadConstruction returns 1. Round trips are checked by
 * comparing elements one by one or by comparing the text from writeConstructionText with its
 * creation-date line removed. All tests share one launched application and its Preferences, so a
 * preference set in one test stays set for the tests after it.
 */
package de.telnetec.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Application;
import de.telnetec.SampleConstruction;
import de.telnetec.animations.Mass;
import de.telnetec.api.scripting.Script;
import de.telnetec.geometry.ExerciseModel;
import de.telnetec.geometry.ExerciseRow;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.ports.Dispatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExerciseFilesTest {

	/**
	 * The circle c keeps a stroke of 2, so later tests can check that this attribute survives
	 * saving and is untouched when another element's stroke changes.
	 */
	private static final String TEXT = SampleConstruction.TWO_POINTS_AND_A_LINE
			+ "(\"c\"):=CircleMP(\"A\",\"B\");\n"
			+ "\"c\".setAttribute(\"stroke\",\"2\");\n";

	@BeforeAll
	static void headless() {
		// Headless mode and the restricted defaults are set before launch so that the launch runs
		// with them.
		Preferences.headless = true;
		Preferences.loadDefaultsRestricted();
		Application.launch();
	}

	/**
	 * The source may be a String, a byte array or a File, and loadConstruction picks how to read
	 * it.
	 */
	private static Dispatcher load(Object source) {
		Dispatcher d = new Dispatcher();
		assertEquals(1, ExerciseFiles.loadConstruction(d, source));
		return d;
	}

	/**
	 * Only A, B and a are compared, and each is cast to PGFlat, so all three must load as PGFlat
	 * elements.
	 */
	private static void assertSameElements(Dispatcher expected, Dispatcher actual) {
		for (String name : new String[] { "A", "B", "a" }) {
			PGElement e = expected.construction.getElement(name);
			PGElement a = actual.construction.getElement(name);
			assertNotNull(e, name);
			assertNotNull(a, name);
			assertEquals(e.algorithm.getClass(), a.algorithm.getClass(), name);
			// Coordinates are compared as printed strings, so they must match in every printed
			// digit with no tolerance.
			assertEquals(((PGFlat) e).coord.toString(), ((PGFlat) a).coord.toString(), name);
		}
	}

	@Test
	void savedConstructionReadsBackWithTheSameElements() throws Exception {
		Dispatcher first = load(TEXT);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ExerciseFiles.writeZipConstruction(first, first.construction, zip);

		Dispatcher second = load(zip.toByteArray());

		assertSameElements(first, second);
		// Checking that the stroke line is written at all keeps the text comparison below from
		// passing on text that lacks the attribute.
		assertTrue(text(first).contains("\"c\".setAttribute(\"stroke\",\"2\");"));
		assertEquals(text(first), text(second));
	}

	@Test
	void scriptsSavedInTheZipComeBack() throws Exception {
		Dispatcher first = load(TEXT);
		// The script goes into the Draw slot, which is the list read back after loading.
		first.getScriptAssignments().addScript("x = 1;", "", "Draw",
				"de.telnetec.geometry.formula.CindyScriptCompiler");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ExerciseFiles.writeZipConstruction(first, first.construction, zip);

		Dispatcher second = load(zip.toByteArray());

		assertEquals(1, second.getScriptAssignments().getScriptList("Draw").size());
		assertEquals("x = 1;", ((Script) second.getScriptAssignments().getScriptList("Draw").get(0)).getSource());
	}

	@Test
	void persistedTextWithAccentsComesBackAfterSaving() throws Exception {
		Dispatcher first = load(TEXT);
		// The umlaut and the sharp s check that persisted text keeps non-ASCII characters through
		// the zip.
		first.persistData.put("name", new StringValue(null, "Grüße"));
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ExerciseFiles.writeZipConstruction(first, first.construction, zip);

		Dispatcher second = load(zip.toByteArray());

		assertEquals("Grüße", ((StringValue) second.persistData.get("name")).getValue());
	}

	@Test
	void nameAttributeRenamesTheLoadedElement() {
		Dispatcher d = load(TEXT + "\"a\".setAttribute(\"name\",\"g\");\n");

		assertNotNull(d.construction.getElement("g"));
		// The renamed element keeps its Join algorithm, so it is the same line under the new name
		// g and not a new element.
		assertEquals("Join", d.construction.getElement("g").algorithm.getClass().getSimpleName());
		assertNull(d.construction.getElement("a"));
	}

	@Test
	void styleAttributeChangesOnlyItsOwnElement() {
		// Only a gets stroke 7: c must keep its own stroke of 2, and A must not be given stroke 7.
		String saved = text(load(TEXT + "\"a\".setAttribute(\"stroke\",\"7\");\n"));

		assertTrue(saved.contains("\"a\".setAttribute(\"stroke\",\"7\");"), saved);
		assertTrue(saved.contains("\"c\".setAttribute(\"stroke\",\"2\");"), saved);
		assertTrue(!saved.contains("\"A\".setAttribute(\"stroke\",\"7\");"), saved);
	}

	private static String text(Dispatcher d) {
		StringWriter out = new StringWriter();
		ExerciseFiles.writeConstructionText(out, d.construction, d);
		// The created-on line varies between writes, so it is removed before two written texts are
		// compared.
		return out.toString().replaceAll("//Created on:.*\n", "");
	}

	@Test
	void gzipTextIsRead() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The gzip stream is closed before the bytes are used, so its trailer has been written and
		// the data is complete.
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(TEXT.getBytes(StandardCharsets.UTF_8));
		}
		assertSameElements(load(TEXT), load(bytes.toByteArray()));
	}

	@Test
	void cnsFileIsRead(@TempDir Path dir) throws Exception {
		// A .cns file on disk is loaded through the File form of load.
		File file = dir.resolve("x.cns").toFile();
		Files.write(file.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		assertSameElements(load(TEXT), load(file));
	}

	@Test
	void intergeoArchiveIsRead() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// The archive holds a single entry describing point P with homogeneous coordinates 1,
			// 2, 1, and the load only has to create P.
			zip.putNextEntry(new ZipEntry("construction/intergeo.xml"));
			zip.write(("<construction><elements><point id=\"P\"><homogeneous_coordinates>"
					+ "<double>1</double><double>2</double><double>1</double>"
					+ "</homogeneous_coordinates></point></elements></construction>")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}

		assertNotNull(load(bytes.toByteArray()).construction.getElement("P"));
	}

	@Test
	void malformedStatementIsReportedAndTheRestIsRead() {
		Dispatcher d = new Dispatcher();
		String bad = TEXT + "\"A\".setAttribute(\"x\";\n"
				+ "(\"C\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n";

		// The third statement lacks its closing parenthesis; the expected result is 3 rather than
		// the 1 that load requires, and C, declared after the bad line, must still be created.
		assertEquals(3, ExerciseFiles.loadFromSource(d, bad, true, new Hashtable()));

		assertNotNull(d.construction.getElement("C"));
	}

	@Test
	void malformedOutputListInABehaviorKeepsTheRestOfTheBlock() {
		Dispatcher d = new Dispatcher();
		// The output list has no comma between X and Y; the setParams line after it must still
		// attach the Mass behavior to A.
		String bad = TEXT + "behavior {Mass();\n"
				+ "  {\"X\" \"Y\"}:=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
				+ "  setParams(\"A\",3.0,1.0,false);\n}\n";

		ExerciseFiles.loadFromSource(d, bad, true, new Hashtable());

		assertTrue(d.construction.getElement("A").getBehavior() instanceof Mass);
	}

	@Test
	void exerciseBlockSetsTheModes() {
		Dispatcher d = load(TEXT + "exercise {\n  input {\n    setElements((\"A\"));\n"
				+ "    addMode(\"modes.Move()\");\n  }\n}\n");

		assertTrue(d.getExercise().getModes().contains("modes.Move()"));
	}

	@Test
	void exerciseStepsTextsAndToolsComeBackAfterSaving() {
		Dispatcher first = load(TEXT + "exercise {\n  input {\n    setElements((\"A\",\"B\"));\n"
				+ "    addMode(\"modes.Move()\");\n    addMode(\"actions.GiveHint()\");\n  }\n"
				+ "  step {\n    setPreText(\"Join A and B.\");\n    setElements((\"a\"));\n"
				+ "    setElementHintText(\"Use the line tool.\");\n    setSuccessText(\"Well done.\");\n  }\n}\n");
		// a second step, as the exercise editor adds it from the selection
		ExerciseRow added = new ExerciseRow(first, false);
		// The second step covers the circle c and its text contains quotation marks, so writing
		// must escape them for the reload to match.
		added.replaceElements(java.util.List.of(first.construction.getElement("c")));
		added.setPreText(new StringPGPair("Draw the \"circle\"."));
		// The added row follows the step read from the file, so it comes back as row 1.
		first.addExerciseRow(added);

		// This round trip goes through the plain written text, not the zip.
		Dispatcher second = load(text(first));

		ExerciseModel exercise = second.getExercise();
		assertEquals(2, exercise.getRowCount());
		assertEquals("Use the line tool.", exercise.getRow(0).getElementHintText());
		assertEquals("Well done.", exercise.getRow(0).getSuccessText());
		// Row elements are written back in the bracketed, quoted form, for example ["a"].
		assertEquals("[\"a\"]", exercise.getRow(0).getElementsText());
		assertEquals("Draw the \"circle\".", exercise.getRow(1).getPreText());
		assertEquals("[\"c\"]", exercise.getRow(1).getElementsText());
		// Modes come back in the order the file added them.
		assertEquals(java.util.List.of("modes.Move()", "actions.GiveHint()"), exercise.getModes());
		assertEquals(text(first), text(second));
	}

	@Test
	void manyElementKindsViewsAndTheMenuComeBackAsWritten() throws Exception {
		String rich = TEXT + "(\"C\"):=FreePoint([0.0+i*0.0,-2.0+i*0.0,1.0+i*0.0]);\n"
				+ "(\"D\"):=FreePoint([-2.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n"
				+ "(\"E\"):=FreePoint([2.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
				+ "(\"b\"):=Join(\"C\",\"D\");\n(\"F\"):=Meet(\"a\",\"b\");\n"
				+ "(\"G\"):=PointOnLine(\"a\",[2.0+i*0.0,0.5+i*0.0,1.0+i*0.0]);\n"
				+ "{null,\"I\",[0.0+i*0.0,1.0+i*0.0,0.0+i*0.0]}:=PointOnCircle(\"c\","
				+ "[4.0+i*0.0,0.04+i*0.0,0.0+i*0.0]);\n"
				+ "(\"K\"):=ConicBy5(\"A\",\"B\",\"C\",\"D\",\"E\");\n"
				+ "(\"Poly0\"):=Poly(\"A\",\"B\",\"C\");\n(\"L\"):=EuclideanMid(\"A\",\"B\");\n"
				+ "(\"z0\"):=Dist(\"A\",\"B\");\n(\"Tr0\"):=TrProjection(\"A\",\"B\");\n"
				+ "(\"P1\"):=Transform(\"Tr0\",\"C\");\n(\"N\"):=Mid(\"I\",\"C\");\n"
				+ "(\"E0\"):=Locus(\"I\",\"c\",\"N\");\n"
				+ "\"A\".setAppearance(2,5.0,7.0,0,0,10,true,false);\n\"B\".noPBorder();\n"
				+ "(\"Text1\"):=Text(\"L\",\"z0\");\n"
				+ "\"Text1\".setText(\"|@$\\\"A\\\"@$\\\"B\\\"|= @#\\\"z0\\\"\");\n"
				+ "\"Text1\".setDocking(1,0.5,3.0,-3.0,\"L\");\n"
				+ "kernel.setAttribute(\"menu\",\"Default\");\n"
				+ "port EuclideanPort() {\n   setScale(25.0);\n   setOriginY(226.0);\n   setOriginX(233.0);\n}\n"
				+ "port EuclideanPort() {\n   setScale(30.0);\n   setOriginY(100.0);\n   setOriginX(300.0);\n}\n";
		// the menu the file names is kept by its key, as the preferences name it
		Preferences.setString("cinderella.menu.default", "modes.Move()");
		// The menu preference is set before loading so the file's menu attribute can be resolved
		// by its key.
		Dispatcher first = load(rich);
		String written = text(first);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ExerciseFiles.writeZipConstruction(first, first.construction, zip);

		Dispatcher second = load(zip.toByteArray());

		for (String name : new String[] { "F", "G", "I", "K", "Poly0", "z0", "P1", "E0", "Text1" })
			assertNotNull(second.construction.getElement(name), name);
		// a text's inputs come in the order of a hash table: only the text itself is compared
		String inputs = ":=Text\\([^)]*\\)";
		// A Text's inputs are written in hash table order, which can differ between loads, so the
		// input list after :=Text is cut from both texts before they are compared.
		assertEquals(written.replaceAll(inputs, ""), text(second).replaceAll(inputs, ""));
		// The trace attribute of z0 is written even though the source never set it.
		assertTrue(written.contains("\"z0\".setAttribute(\"trace\",\"false\");"), written);
		assertTrue(written.contains("\"Text1\".setText(\"|@$\\\"A\\\"@$\\\"B\\\"|= @#\\\"z0\\\"\");"), written);
		// Splitting on the port header gives one piece more than the number of headers, so two
		// written port blocks make three pieces.
		assertEquals(2, written.split("\nport EuclideanPort\\(\\)").length - 1, written);
		// Loading the file with its Default menu leaves the menu name preference set to the
		// lower-case key.
		assertEquals("default", Preferences.getProperty("cinderella.menuname"));
	}
}
