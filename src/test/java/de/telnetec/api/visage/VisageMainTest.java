package de.telnetec.api.visage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.telnetec.Application;
import de.telnetec.MainWindowFixture;
import de.telnetec.api.examples.BFS;
import de.telnetec.api.examples.Dijkstra;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.visage.Visage;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The graph program started from its own main: the default algorithm is put into the window,
 * a graph is drawn with the graph scribble mode, and the algorithm is stepped through with the
 * Step action. Needs a display (run under Xvfb).
 */
class VisageMainTest {

	@TempDir
	static File home;

	private Dispatcher document;
	private ViewPort view;
	private GenericListener mouse;

	private void flush() throws Exception {
		MainWindowFixture.flush();
		EventQueue.invokeAndWait(() -> { });
	}

	private MouseEvent event(int id, int x, int y, long when) {
		return new MouseEvent(view, id, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1);
	}

	/** A straight stroke between the two pixels, drawn at a hand's pace. */
	private void stroke(int x1, int y1, int x2, int y2, int steps, int millis) throws Exception {
		long t = System.currentTimeMillis();
		mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, x1, y1, t));
		for (int i = 1; i <= steps; i++) {
			mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / steps,
					y1 + (y2 - y1) * i / steps, t += millis));
			flush();
		}
		mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x2, y2, t += millis));
		flush();
		EventQueue.invokeAndWait(() -> view.paintImmediately(0, 0, view.getWidth(), view.getHeight()));
		flush();
	}

	private void dot(int x, int y) throws Exception {
		// wiggled and held longer than a tap, which selects
		long t = System.currentTimeMillis();
		mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, x, y, t));
		mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x + 1, y + 1, t += 150));
		flush();
		mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x + 2, y, t += 150));
		flush();
		mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x, y, t += 150));
		flush();
		EventQueue.invokeAndWait(() -> view.paintImmediately(0, 0, view.getWidth(), view.getHeight()));
		flush();
	}

	/** Starts the graph program with the algorithm as its default and takes the window showing it. */
	private GraphAlgorithm openVisage(String key, Class<?> algorithm) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.getPath());
		System.setProperty("visage.defaultAlgorithm", key);
		Visage.main(new String[0]);
		long end = System.currentTimeMillis() + 60000;
		while (document == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			for (ApplicationWindow w : Application.getInstance().getWindows()) {
				if (algorithm.isInstance(w.getDispatcher().getGraphAlgorithm())) {
					document = w.getDispatcher();
					view = w.getViewPort();
				}
			}
		}
		mouse = GenericListener.forView(document);
		flush();
		return document.getGraphAlgorithm();
	}

	private void tool(String mode) throws Exception {
		document.mode.setValue(document.modeFactory.getMode(mode, null));
		flush();
	}

	private void click(int x, int y) throws Exception {
		long t = System.currentTimeMillis();
		mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, x, y, t));
		mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x, y, t + 50));
		flush();
	}

	private int state(AnimatedAlgorithm algorithm) {
		synchronized (algorithm.lock) {
			return algorithm.stepState;
		}
	}

	@Test
	void visageRunsBfsStepByStepOnADrawnGraph() throws Exception {
		BFS bfs = (BFS) openVisage("BFS", BFS.class);

		document.mode.setValue(document.modeFactory.getMode("strokes.ScribbleGraph(normal)", null));
		flush();
		flush();

		// drawn at the bottom right, away from the pseudocode and the queue shown over the view
		dot(350, 330);
		dot(450, 330);
		dot(550, 330);
		stroke(350, 330, 450, 330, 12, 15);
		stroke(450, 330, 550, 330, 12, 15);
		Graph graph = bfs.getGraph();
		assertEquals(3, graph.numVertices());
		assertEquals(2, graph.edges().size());

		// the start vertex is marked by clicking it, which restarts the algorithm
		tool("api.actions.MarkStartVertex()");
		click(350, 330);
		Vertex a = graph.vertexForName("A");
		Vertex b = graph.vertexForName("B");
		Vertex c = graph.vertexForName("C");
		assertTrue(a.isStartVertex());
		// the restarted algorithm has given the start its distance and waits for the first step
		long end = System.currentTimeMillis() + 20000;
		while ((bfs.getVertexDistance(a) != 0.0 || state(bfs) != 2) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(0.0, bfs.getVertexDistance(a));
		assertEquals(Double.POSITIVE_INFINITY, bfs.getVertexDistance(b));

		// the queue shown over the view, after each press of Step
		VertexQueue queue = null;
		for (de.telnetec.controls.InspectorControl control : ((GraphAlgorithm) bfs).getControls()) {
			if (control instanceof VertexQueue) {
				queue = (VertexQueue) control;
			}
		}
		assertTrue(!queue.views.isEmpty());
		Vertex[][] expected = {{a}, {}, {b}, {}, {c}, {}};
		for (Vertex[] entries : expected) {
			step(bfs);
			assertEquals(2, state(bfs));
			assertArrayEquals(entries, queue.entries());
		}
		step(bfs);
		assertEquals(4, state(bfs));
		assertEquals(0.0, bfs.getVertexDistance(a));
		assertEquals(1.0, bfs.getVertexDistance(b));
		assertEquals(2.0, bfs.getVertexDistance(c));
	}

	/**
	 * A graph is drawn with the edge tool alone (A-B, A-C, C-B, B-D, C-E, E-D, each drag ending on
	 * or starting from the vertices drawn before), its weights set to the edge lengths, and Step
	 * is pressed until the algorithm ends.
	 */
	@Test
	void dijkstraGivesTheShortestDistancesOfAGraphDrawnWithTheEdgeTool() throws Exception {
		Dijkstra dijkstra = (Dijkstra) openVisage("Dijkstra", Dijkstra.class);
		EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(view).setSize(1000, 750));
		flush();

		tool("api.actions.CreateEdges(algorithms.Segment)");
		// below the pseudocode, the bottom row A B D, the top row C E
		stroke(450, 480, 570, 480, 10, 15);
		stroke(450, 480, 510, 400, 10, 15);
		stroke(510, 400, 570, 480, 10, 15);
		stroke(570, 480, 690, 480, 10, 15);
		stroke(510, 400, 630, 400, 10, 15);
		stroke(630, 400, 690, 480, 10, 15);
		Graph graph = dijkstra.getGraph();
		assertEquals(5, graph.numVertices());
		assertEquals(6, graph.edges().size());

		tool("api.actions.MarkStartVertex()");
		click(450, 480);
		// all edges get their length as weight when none is selected
		document.resetSelection();
		document.modeFactory.getAction("api.actions.SetWeightToEuclideanDistance()").actionPerformed(
				new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "api.actions.SetWeightToEuclideanDistance()"));
		flush();
		while (state(dijkstra) != 4) {
			step(dijkstra);
		}
		Vertex a = graph.vertexForName("A");
		Vertex b = graph.vertexForName("B");
		Vertex c = graph.vertexForName("C");
		Vertex d = graph.vertexForName("D");
		Vertex e = graph.vertexForName("E");
		double ab = length(a, b);
		double ac = length(a, c);
		assertEquals(0.0, dijkstra.getVertexDistance(a));
		assertEquals(ab, dijkstra.getVertexDistance(b), 0.01);
		assertEquals(ac, dijkstra.getVertexDistance(c), 0.01);
		assertEquals(ab + length(b, d), dijkstra.getVertexDistance(d), 0.02);
		assertEquals(ac + length(c, e), dijkstra.getVertexDistance(e), 0.02);
	}

	private static double length(Vertex from, Vertex to) {
		return from.getDPosition().distance(to.getDPosition());
	}

	private void step(GraphAlgorithm algorithm) throws Exception {
		document.modeFactory.getAction("api.actions.Step()").actionPerformed(
				new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "api.actions.Step()"));
		flush();
		awaitPause(algorithm);
	}

	/** Waits while the algorithm thread runs a step. */
	private void awaitPause(AnimatedAlgorithm algorithm) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while ((state(algorithm) == 1 || state(algorithm) == 3) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		flush();
	}
}
