package de.telnetec.strokes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import app.ui.ImageSlider;
import app.ui.RadioButton;
import app.ui.SelectGesture;
import app.ui.WindowFrame;

import de.telnetec.MainWindowFixture;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.animations.Velocity;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.modes.Move;
import de.telnetec.modes.MultiAdd;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Strokes drawn in the main window's scribble modes, with the mouse events going through the
 * view's listener and the command queue. Needs a display (run under Xvfb).
 */
class ScribbleModeTest {

	@TempDir
	static File home;

	private Dispatcher document;
	private ViewPort view;
	private GenericListener mouse;

	@BeforeEach
	void openMainWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ApplicationWindow window = MainWindowFixture.start(home);
		document = window.getDispatcher();
		view = window.getViewPort();
		mouse = GenericListener.forView(document);
		document.modeFactory.getAction("actions.ClearAll()").actionPerformed(
				new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "actions.ClearAll()"));
		flush();
	}

	private void flush() throws Exception {
		MainWindowFixture.flush();
	}

	private void tool(String name) throws Exception {
		document.mode.setValue(document.modeFactory.getMode(name, null));
		flush();
		// the mode takes its analyzers on the event thread and then on the command queue
		EventQueue.invokeAndWait(() -> { });
		flush();
	}

	private MouseEvent event(int id, int x, int y, long when) {
		return new MouseEvent(view, id, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1);
	}

	/**
	 * Presses at the first point, drags through the others, releases at the last, the given time
	 * apart.
	 */
	private void stroke(int[][] points, int millis) throws Exception {
		long t = System.currentTimeMillis();
		mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, points[0][0], points[0][1], t));
		for (int i = 1; i < points.length; i++) {
			mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, points[i][0], points[i][1], t += millis));
			// paced like a hand: the view drops drag events while more than ten wait
			flush();
		}
		int[] last = points[points.length - 1];
		mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, last[0], last[1], t += millis));
		flush();
		// the recognised element is made when the view paints the hint of the best analyzer
		EventQueue.invokeAndWait(() -> view.paintImmediately(0, 0, view.getWidth(), view.getHeight()));
		flush();
	}

	private static int[][] circle(int cx, int cy, int r, int n) {
		int[][] points = new int[n + 1][];
		for (int i = 0; i <= n; i++) {
			double a = i * 2 * Math.PI / n;
			points[i] = new int[]{cx + (int) Math.round(r * Math.cos(a)), cy + (int) Math.round(r * Math.sin(a))};
		}
		return points;
	}

	private <T extends PGElement> T only(Class<T> kind) {
		T found = null;
		for (PGElement e : document.construction.elements) {
			if (kind.isInstance(e)) {
				assertNull(found, "two of " + kind.getSimpleName());
				found = kind.cast(e);
			}
		}
		assertNotNull(found, "no " + kind.getSimpleName());
		return found;
	}

	/** Asserts that the point is shown at the given pixel. */
	private void assertAt(int x, int y, Vec coord, int tolerance) {
		Point2D2 at = new Point2D2();
		view.toScreen(coord, at);
		assertEquals(x, at.x, tolerance);
		assertEquals(y, at.y, tolerance);
	}

	@Test
	void geometryScribbleTurnsADotALineAndACircleIntoElements() throws Exception {
		tool("strokes.ScribbleD(normal)");

		// held longer than a tap, which selects
		stroke(new int[][]{{150, 150}, {151, 151}, {152, 150}, {151, 149}, {150, 150}}, 100);
		assertAt(151, 150, only(PGPoint.class).coord, 2);

		int[][] line = new int[21][];
		for (int i = 0; i <= 20; i++) {
			line[i] = new int[]{80 + 10 * i, 300 + 2 * i};
		}
		stroke(line, 15);
		PGLine l = only(PGLine.class);
		assertAt(80, 300, ((PGPoint) l.algorithm.getInputs()[0]).coord, 3);
		assertAt(280, 340, ((PGPoint) l.algorithm.getInputs()[1]).coord, 3);

		stroke(circle(300, 200, 120, 80), 15);
		PGConic c = only(PGConic.class);
		PGPoint center = (PGPoint) c.algorithm.getInputs()[0];
		assertAt(300, 200, center.coord, 3);
		// the line's two end points and the circle's centre are new points too
		assertEquals(6, document.construction.elements.size());
	}

	/** The pointer resting on a point keeps it selected, so a press there drags it. */
	@Test
	void aPointUnderThePointerStaysSelected() throws Exception {
		tool("strokes.ScribbleD(normal)");
		stroke(new int[][]{{80, 300}, {180, 310}, {280, 320}}, 15);
		PGPoint point = (PGPoint) only(PGLine.class).algorithm.getInputs()[0];
		Point2D2 at = new Point2D2();
		view.toScreen(point.coord, at);
		long t = System.currentTimeMillis();
		for (int i = 0; i < 2; i++) {
			mouse.mouseMoved(new MouseEvent(view, MouseEvent.MOUSE_MOVED, t + i, 0, (int) at.x,
					(int) at.y, 0, false));
			flush();
			assertTrue(point.isSelected());
		}
	}

	@Test
	void modeSwitcherChangesToTheToolGroupOfTheRecognisedStroke() throws Exception {
		Preferences.setString("cinderella.scribblemodeswitcher.group.0", "MSwCircle;modes.Move()");
		Preferences.setString("cinderella.scribblemodeswitcher.group.1",
				"MSwLine;modes.MultiAdd(algorithms.Join);modes.SingleAdd()");

		tool("strokes.ScribbleModeSwitcherMode()");
		stroke(circle(300, 200, 100, 60), 15);
		assertEquals(Move.class, document.mode.value.getClass());

		tool("strokes.ScribbleModeSwitcherMode()");
		int[][] line = new int[21][];
		for (int i = 0; i <= 20; i++) {
			line[i] = new int[]{300 + i / 4, 100 + 12 * i};
		}
		// downwards: a stroke to the right or left steps through the group instead
		stroke(line, 15);
		assertEquals(MultiAdd.class, document.mode.value.getClass());
	}

	/** Physics scribble: a small loop places one sun at its centre. */
	@Test
	void physicsScribblePlacesASunAtTheLoopsCentre() throws Exception {
		tool("strokes.ScribbleP()");
		stroke(circle(300, 200, 12, 24), 15);
		PGPoint sun = only(PGPoint.class);
		assertAt(300, 200, sun.coord, 2);
		assertTrue(sun.getBehavior() instanceof de.telnetec.animations.Sun);
		assertEquals(1, simulated(de.telnetec.animations.Sun.class));
	}

	/**
	 * Physics scribble: a small loop and a straight stroke out of it give a mass at the loop and a
	 * velocity arrow to the stroke's end.
	 */
	@Test
	void physicsScribbleTurnsALoopWithATailIntoAMassWithAVelocity() throws Exception {
		tool("strokes.ScribbleP()");
		int[][] loop = circle(300, 200, 5, 12);
		int[][] points = new int[loop.length + 12][];
		System.arraycopy(loop, 0, points, 0, loop.length);
		for (int i = 1; i <= 12; i++) {
			points[loop.length + i - 1] = new int[]{305 + 6 * i, 200};
		}
		stroke(points, 15);
		LineSegment arrow = only(LineSegment.class);
		Velocity velocity = (Velocity) arrow.getBehavior();
		// the mass sits at the loop's centre
		assertAt(300, 200, velocity.startPoint.coord, 3);
		assertAt(377, 200, velocity.endPoint.coord, 3);
		assertTrue(velocity.startPoint.getBehavior() instanceof Mass);
	}

	/** Physics scribble: a zigzag joins two new masses with a spring, drawn between them. */
	@Test
	void physicsScribbleDrawsASpringAlongAZigzag() throws Exception {
		tool("strokes.ScribbleP()");
		BufferedImage before = view.renderImage(1.0);
		int[][] zigzag = new int[17][];
		for (int i = 0; i <= 16; i++) {
			zigzag[i] = new int[]{150 + 15 * i, i % 2 == 0 ? 200 : 180};
		}
		stroke(zigzag, 30);
		Spring spring = (Spring) only(LineSegment.class).getBehavior();
		assertTrue(spring.startPoint.getBehavior() instanceof Mass && spring.endPoint.getBehavior() instanceof Mass);
		Point2D2 a = new Point2D2(), b = new Point2D2();
		view.toScreen(spring.startPoint.coord, a);
		view.toScreen(spring.endPoint.coord, b);
		int x = (int) (a.x + b.x) / 2, y = (int) (a.y + b.y) / 2;
		BufferedImage after = view.renderImage(1.0);
		boolean drawn = false;
		for (int dy = -6; dy <= 6; dy++) {
			drawn |= before.getRGB(x, y + dy) != after.getRGB(x, y + dy);
		}
		assertTrue(drawn, "no spring between the masses");
	}

	/** The point found beside a stroke's own point is the other point there, not none. */
	@Test
	void aPointBesideTheStrokesOwnPointIsFound() throws Exception {
		tool("modes.SingleAdd()");
		stroke(new int[][]{{200, 150}}, 15);
		stroke(new int[][]{{212, 150}}, 15);
		PGPoint first = (PGPoint) document.construction.elements.get(0);
		PGPoint second = (PGPoint) document.construction.elements.get(1);
		assertEquals(second, view.findPortNear(PGPoint.class, 206, 150, true, first).element);
	}

	/**
	 * A bouncer drawn along a zigzag spring takes over its segment; the segment keeps the zigzag
	 * it had, however often the view is rebuilt.
	 */
	@Test
	void aSpringTakenOverByABouncerKeepsItsZigzag() throws Exception {
		tool("strokes.ScribbleP()");
		int[][] zigzag = new int[17][];
		for (int i = 0; i <= 16; i++) {
			zigzag[i] = new int[]{150 + 15 * i, i % 2 == 0 ? 200 : 180};
		}
		stroke(zigzag, 30);
		LineSegment segment = only(LineSegment.class);
		Spring spring = (Spring) segment.getBehavior();
		Point2D2 a = new Point2D2(), b = new Point2D2();
		view.toScreen(spring.startPoint.coord, a);
		view.toScreen(spring.endPoint.coord, b);
		tool("modes.AddBouncer(algorithms.Segment)");
		stroke(new int[][]{{(int) a.x, (int) a.y}, {(int) (a.x + b.x) / 2, (int) (a.y + b.y) / 2}, {(int) b.x, (int) b.y}}, 15);
		assertTrue(segment.getBehavior() instanceof de.telnetec.animations.Bouncer);
		BufferedImage before = view.renderImage(1.0);
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(() -> ((de.telnetec.ports.EuclideanPort) view).updateView());
			flush();
		}
		BufferedImage after = view.renderImage(1.0);
		for (int x = (int) Math.min(a.x, b.x); x <= (int) Math.max(a.x, b.x); x++) {
			for (int y = (int) Math.min(a.y, b.y) - 10; y <= (int) Math.max(a.y, b.y) + 10; y++) {
				assertEquals(before.getRGB(x, y), after.getRGB(x, y), "changed at " + x + ", " + y);
			}
		}
	}

	/** A quick scribble over the whole view clears the construction and keeps the mode. */
	@Test
	void scribbleOverTheWholeViewClearsTheConstruction() throws Exception {
		tool("strokes.ScribbleD(normal)");
		stroke(new int[][]{{80, 300}, {180, 310}, {280, 320}}, 15);
		only(PGLine.class);
		Object mode = document.mode.value;
		int w = view.getWidth(), h = view.getHeight();
		int[][] zigzag = new int[17][];
		for (int i = 0; i <= 16; i++) {
			zigzag[i] = new int[]{i % 2 == 0 ? w / 20 : w - w / 20, h / 20 + i * (h - h / 10) / 16};
		}
		// analysed when the command queue repaints the view, as in the program
		stroke(zigzag, 10);
		assertEquals(0, document.construction.elements.size());
		assertEquals(mode, document.mode.value);
	}

	/**
	 * Edit > Gesture Settings... opens a window with the settings of the gesture mode's
	 * recognisers, and a value set on its slider is the one the tap recogniser uses.
	 */
	@Test
	void gestureSettingsOpenAndTheirSliderSetsTheRecognisersValue() throws Exception {
		tool("strokes.ScribbleD(normal)");
		document.modeFactory.getAction("strokes.ShowScribbleInspector()").actionPerformed(
				new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "strokes.ShowScribbleInspector()"));
		settle();
		Window settings = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof WindowFrame && w.isShowing() && labelled(w, "Gestures") != null) {
				settings = w;
			}
		}
		assertNotNull(settings, "no gesture settings window");
		assertNotNull(labelled(settings, "Save Gesture Settings"), "save button without its text");
		click(labelled(settings, "Gestures"), 0);
		settle();
		// the slider follows its label
		Component label = labelled(settings, "Maxtravel");
		Component[] row = label.getParent().getComponents();
		ImageSlider slider = (ImageSlider) row[Arrays.asList(row).indexOf(label) + 1];
		assertTrue(slider.isShowing() && settings.getWidth() >= settings.getPreferredSize().width
				&& settings.getHeight() >= settings.getPreferredSize().height, "window smaller than its rows");
		// to the right end: the range's maximum
		click(slider, slider.getWidth() - 1);
		settle();
		SelectGesture select = null;
		for (Object a : ((ScribbleMode) document.mode.value).getAnalyzers()) {
			if (a instanceof SelectGesture)
				select = (SelectGesture) a;
		}
		assertEquals(1000, select.maxTravel);
		Window shown = settings;
		EventQueue.invokeAndWait(() -> shown.setVisible(false));
	}

	/** Runs the jobs posted, what they post to the event thread, and the jobs that posts. */
	private void settle() throws Exception {
		flush();
		EventQueue.invokeAndWait(() -> { });
		flush();
		EventQueue.invokeAndWait(() -> { });
	}

	/** Presses and releases the mouse on the component at x, on the event thread. */
	private static void click(Component c, int x) throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, c.getHeight() / 2, 1,
						false, MouseEvent.BUTTON1));
			}
		});
	}

	/** The tab button, button or label in the container that shows the text, or null. */
	private static Component labelled(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof RadioButton && text.equals(((RadioButton) k).getLabel())
					|| k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())
					|| k instanceof JLabel && text.equals(((JLabel) k).getText()))
				return k;
			Component found = k instanceof Container ? labelled((Container) k, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private long simulated(Class<?> kind) {
		return document.animator.simulated.stream().filter(kind::isInstance).count();
	}
}
