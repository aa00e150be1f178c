/*
 * Exercises the Main API on a headless kernel that holds free points A at (0, 0) and B at (4, 2).
 * The tests add an algorithm, move a point, read coordinates and the CindyObject view, write
 * construction text and render images. Coordinates come back as three homogeneous Complex values,
 * turned into x and y by dividing by the third.
 */
package de.telnetec.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MainTest {

	@BeforeAll
	static void headless() {
		Preferences.headless = true;
		Preferences.loadDefaults();
	}

	/**
	 * Each call builds a new Dispatcher, so no test sees another test's changes.
	 */
	private static Main twoPoints() {
		Dispatcher d = new Dispatcher();
		Main main = Main.getApi(d.kernelId);
		new LoadConstructionTask(main, new StringReader(
				"(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
				+ "(\"B\"):=FreePoint([4.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n")).execute2();
		return main;
	}

	/**
	 * Only real parts are used: [4, 2, 1] gives (4, 2), and [8, 4, 2] would give the same point.
	 */
	private static void assertAt(double x, double y, Complex[] c) {
		assertEquals(3, c.length);
		assertEquals(x, c[0].re / c[2].re, 1e-9);
		assertEquals(y, c[1].re / c[2].re, 1e-9);
	}

	@Test
	void addedAlgorithmIsBuiltAndItsCoordinatesReadBack() throws Exception {
		Main main = twoPoints();
		Vector<Object> args = new Vector<>();
		args.add(main.getElementForName("A"));
		args.add(main.getElementForName("B"));
		Vector<String> names = new Vector<>();
		names.add("M");

		// The fourth argument is null; M is expected halfway between A and B, at (2, 1).
		main.addAlgorithm("Mid", args, names, null);

		assertNotNull(main.getElementForName("M"));
		assertAt(2.0, 1.0, main.getCoordOf("M"));
	}

	@Test
	void movedPointReadsBackItsNewCoordinates() {
		Main main = twoPoints();
		main.moveElementTo("B", 3.0, -1.0);
		assertAt(3.0, -1.0, main.getCoordOf("B"));
		// Moving B leaves A where it was.
		assertAt(0.0, 0.0, main.getCoordOf("A"));
	}

	@Test
	void objectForNameReadsThePointPosition() {
		CindyObject b = twoPoints().getObjectForName("B");
		assertEquals(4.0, b.getX(), 1e-9);
		// getPointPosition gives an integer point, while getX gives the double 4.0.
		assertEquals(4, b.getPointPosition().x);
	}

	@Test
	void constructionIsWrittenWithoutAnApplicationWindow() {
		Dispatcher kernel = twoPoints().getKernel();
		StringWriter out = new StringWriter();

		// The text is written from the kernel and its construction alone; it holds point
		// statements and kernel settings such as the background colour.
		ExerciseFiles.writeConstructionText(out, kernel.construction, kernel);

		assertTrue(out.toString().contains("(\"B\"):=FreePoint("), out.toString());
		assertTrue(out.toString().contains("kernel.setBackgroundColor("), out.toString());
	}

	@Test
	void imageWithATransparentBackgroundShowsOnlyTheConstruction() {
		Main main = twoPoints();
		BufferedImage clear = main.getConstructionAsEuclideanImage(200, 100, true);
		// Shifting right by 24 bits without sign keeps the alpha byte; with a transparent
		// background the corner is fully clear.
		assertEquals(0, clear.getRGB(0, 0) >>> 24);
		// the points are drawn
		int opaque = 0;
		// Counts fully opaque pixels over the whole 200 by 100 picture; more than 20 means the
		// points were drawn.
		for (int y = 0; y < 100; y++)
			for (int x = 0; x < 200; x++)
				opaque += clear.getRGB(x, y) >>> 24 == 255 ? 1 : 0;
		assertTrue(opaque > 20, "opaque pixels: " + opaque);
		// With false the background is opaque, so the same corner has alpha 255.
		assertEquals(255, main.getConstructionAsEuclideanImage(200, 100, false).getRGB(0, 0) >>> 24);
	}

	@Test
	void unknownNameHasNoCoordinates() {
		// An unknown name gives an empty array rather than null or an exception.
		assertEquals(0, twoPoints().getCoordOf("Z").length);
	}
}
