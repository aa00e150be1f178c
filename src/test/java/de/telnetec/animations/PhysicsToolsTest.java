package de.telnetec.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.telnetec.MainWindowFixture;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Masses, a spring, gravity and a floor placed with the physics tools of the main window, then
 * the simulation tool run and left again. Needs a display (run under Xvfb).
 */
class PhysicsToolsTest {

	@TempDir
	static File home;

	private Dispatcher document;
	private ViewPort view;
	private GenericListener mouse;

	private void flush() throws Exception {
		MainWindowFixture.flush();
		EventQueue.invokeAndWait(() -> { });
	}

	private void tool(String name) throws Exception {
		document.mode.setValue(document.modeFactory.getMode(name, null));
		flush();
	}

	private MouseEvent event(int id, int x, int y) {
		return new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
				false, MouseEvent.BUTTON1);
	}

	private void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, x1, y1));
		for (int i = 1; i <= 5; i++) {
			mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5));
			flush();
		}
		mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x2, y2));
		flush();
	}

	private Point2D2 screen(PGPoint p) {
		Point2D2 at = new Point2D2();
		view.toScreen(p.coord, at);
		return at;
	}

	/** Taps the view's play (0), pause (1) or stop (2) control. */
	private void animationControl(int state) throws Exception {
		Point at = MainWindowFixture.animationControl(document, view, state);
		drag(at.x, at.y, at.x, at.y);
	}

	private void openMainWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ApplicationWindow window = MainWindowFixture.start(home);
		document = window.getDispatcher();
		view = window.getViewPort();
		mouse = GenericListener.forView(document);
	}

	@Test
	void massesOnASpringFallUnderGravityOntoTheFloorWhileTheSimulationRuns() throws Exception {
		openMainWindow();
		flush();

		tool("modes.AddFreeMass()");
		drag(150, 80, 150, 80);
		tool("modes.AddSpring(algorithms.Segment)");
		drag(250, 80, 350, 80);
		tool("modes.AddGravity(algorithms.Segment)");
		drag(60, 40, 60, 240);
		tool("modes.AddFloor()");
		drag(300, 250, 300, 250);
		PGPoint a = point("A");
		PGPoint b = point("B");
		PGPoint c = point("C");
		assertTrue(document.construction.getElement("a").getBehavior() instanceof Spring);
		assertTrue(document.construction.getElement("b").getBehavior() instanceof Gravity);
		assertTrue(document.construction.getElement("c").getBehavior() instanceof Floor);

		// the play control, which the view shows once the masses are there
		animationControl(0);
		long end = System.currentTimeMillis() + 10000;
		while (screen(a).y < 240 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Thread.sleep(1000);
		// pause
		animationControl(1);
		// all three fell onto the floor; the rubber band pulled its two masses together
		assertEquals(150, screen(a).x, 1);
		for (PGPoint p : new PGPoint[]{a, b, c}) {
			assertEquals(250, screen(p).y, 2, p.toString());
		}
		assertEquals(300, screen(b).x, 3);
		assertEquals(300, screen(c).x, 3);
		assertTrue(!document.animationControl.animations.contains(document.animator));

		// stop, then scripts read the forces: on A only the pull of the gravity arrow, strength
		// 0.02 times the arrow, with the y axis of the scripts pointing up
		animationControl(2);
		PGPoint from = point("D");
		PGPoint to = point("E");
		double dx = to.coord.realX / to.coord.realZ - from.coord.realX / from.coord.realZ;
		double dy = to.coord.realY / to.coord.realZ - from.coord.realY / from.coord.realZ;
		assertEquals(0.02 * dx, number("A.fx"), 1e-9);
		assertEquals(-0.02 * dy, number("A.fy"), 1e-9);
		assertTrue(((Bool) script("ismass(A)")).value);
		assertTrue(!((Bool) script("ismass(D)")).value);
	}

	private void clearAll() throws Exception {
		document.modeFactory.getAction("actions.ClearAll()").actionPerformed(
				new java.awt.event.ActionEvent(view, java.awt.event.ActionEvent.ACTION_PERFORMED, "clear"));
		flush();
	}

	/** Plays the simulation until the point has moved right by the given distance, at most five seconds. */
	private void playUntilMoved(PGPoint p, double distance) throws Exception {
		double x = screen(p).x;
		// the play control, which the view shows once the mass is there
		animationControl(0);
		long end = System.currentTimeMillis() + 5000;
		while (screen(p).x < x + distance && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// pause, then stop, which puts the masses back
		animationControl(1);
		assertTrue(screen(p).x >= x + distance, "the mass stays at " + screen(p).x);
		animationControl(2);
	}

	@Test
	void clearAllEmptiesTheSimulationAndANewMassMovesAgain() throws Exception {
		openMainWindow();
		clearAll();
		for (int round = 0; round < 2; round++) {
			// a mass with a velocity to the right, beside a sun
			tool("modes.AddFreeMass()");
			drag(100, 100, 100, 100);
			tool("modes.AddVelocity(algorithms.Segment)");
			drag(100, 100, 200, 100);
			tool("modes.AddSun()");
			drag(300, 300, 300, 300);
			playUntilMoved(point("A"), 10);
			clearAll();
			assertEquals(java.util.Arrays.asList(document.animator.environment, document.animator.motor),
					document.animator.simulated);
			assertTrue(document.animator.masses.isEmpty());
		}
	}

	private PGPoint point(String name) {
		return (PGPoint) document.construction.getElement(name);
	}

	private MathValue script(String code) {
		CindyScriptCompiler compiler = (CindyScriptCompiler) document
				.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		return compiler.compile(code, "test").execute();
	}

	private double number(String code) {
		MathValue v = script(code);
		assertEquals(2, v.getType(), code);
		return ((Complex) v).re;
	}
}
