package de.telnetec.api.visage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import app.ui.PortActionJob;
import app.ui.TurtleGraphAlg;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;
import de.telnetec.api.examples.BFS;
import de.telnetec.api.examples.BellmanFord;
import de.telnetec.api.examples.DFS;
import de.telnetec.api.examples.Dijkstra;
import de.telnetec.api.examples.FordFulkerson;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.visage.BipartiteMatching;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.StringWriter;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GraphAlgorithmTest {

	/** A, B, C, D with edges AB (weight 5), AD (1), DB (1), BC (1); A is the start vertex. */
	private static final String GRAPH = point("A", 0, 0) + point("B", 2, 0) + point("C", 3, 0)
			+ point("D", 0, 1)
			+ edge("a", "A", "B", 5) + edge("b", "A", "D", 1) + edge("c", "D", "B", 1)
			+ edge("d", "B", "C", 1)
			+ "\"A\".setUserAttribute(\"specialvertex\",\"start\");\n";

	private static String point(String name, int x, int y) {
		return "(\"" + name + "\"):=FreePoint([" + x + ".0+i*0.0," + y + ".0+i*0.0,1.0+i*0.0]);\n"
				+ "\"" + name + "\".setUserAttribute(\"vertex\",\"v\");\n";
	}

	private static String edge(String name, String from, String to, int weight) {
		return "(\"" + name + "\"):=Segment(\"" + from + "\",\"" + to + "\");\n"
				+ "\"" + name + "\".setUserAttribute(\"edge\",\"u\");\n"
				+ "\"" + name + "\".setUserAttribute(\"weight\",\"" + weight + "\");\n";
	}

	@BeforeAll
	static void headless() {
		Preferences.loadDefaults();
		Preferences.headless = true;
	}

	/** Puts the algorithm into a document holding the graph and steps it to its end. */
	private static <T extends GraphAlgorithm> T run(T algorithm) {
		return stepToEnd(install(algorithm));
	}

	private static <T extends GraphAlgorithm> T install(T algorithm) {
		Dispatcher d = new Dispatcher();
		ExerciseFiles.loadConstruction(d, GRAPH);
		d.preLoad(algorithm);
		d.postLoad(algorithm);
		algorithm.reloadGraph();
		assertEquals(4, algorithm.getGraph().numVertices());
		assertEquals(4, algorithm.getGraph().edges().size());
		return algorithm;
	}

	private static <T extends GraphAlgorithm> T stepToEnd(T algorithm) {
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			algorithm.setupAlgorithm(true);
			while (state(algorithm) == 4) {
				Thread.sleep(5);
			}
			while (true) {
				while (state(algorithm) == 1) {
					Thread.sleep(5);
				}
				if (state(algorithm) == 4) {
					break;
				}
				algorithm.doStep();
			}
		});
		return algorithm;
	}

	private static int state(AnimatedAlgorithm algorithm) {
		synchronized (algorithm.lock) {
			return algorithm.stepState;
		}
	}

	private static double distance(DistanceGA algorithm, String name) {
		return algorithm.getVertexDistance(algorithm.getGraph().vertexForName(name));
	}

	@Test
	void bfsCountsEdgesFromTheStart() {
		BFS bfs = run(new BFS());
		assertEquals(0.0, distance(bfs, "A"));
		assertEquals(1.0, distance(bfs, "B"));
		assertEquals(1.0, distance(bfs, "D"));
		assertEquals(2.0, distance(bfs, "C"));
	}

	@Test
	void dijkstraFindsTheLightestPaths() {
		Dijkstra dijkstra = run(new Dijkstra());
		assertEquals(0.0, distance(dijkstra, "A"));
		assertEquals(1.0, distance(dijkstra, "D"));
		assertEquals(2.0, distance(dijkstra, "B"));
		assertEquals(3.0, distance(dijkstra, "C"));
	}

	@Test
	void bellmanFordTakesTheArrowOffAnEdgeThatAShorterPathReplaces() {
		BellmanFord bf = run(new BellmanFord());
		assertEquals(2.0, distance(bf, "B"));
		// A-B came first, then A-D-B was shorter; only D-B points at B
		assertEquals(0, bf.document.construction.getElement("a").getPointerHandlerOrNull().getArrowMode());
		assertEquals(1, bf.document.construction.getElement("c").getPointerHandlerOrNull().getArrowMode());
	}

	/** A script's directed edge to a new point joins the graph as a directed edge, the point as its vertex. */
	@Test
	void createdirectededgeAddsADirectedEdgeToTheGraph() {
		BFS bfs = install(new BFS());
		bfs.document.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
				.compile("create([\"E\"], \"FreePoint\", [[4,0,1]]); createdirectededge(\"e\", [C, E])", "t").execute();
		Edge e = bfs.getGraph().edges().lastElement();
		assertTrue(e instanceof DirectedEdge);
		assertEquals("E", e.getVertex2().name());
	}

	/**
	 * Sources A, B, E and sinks C, D: once A and B are matched, the search from E runs round
	 * C, B, D, A.
	 */
	@Test
	void bipartiteMatchingEndsWhenTheSearchMeetsACycle() {
		Dispatcher d = new Dispatcher();
		ExerciseFiles.loadConstruction(d, point("A", 0, 0) + point("B", 0, 1) + point("E", 0, 2)
				+ point("C", 2, 0) + point("D", 2, 1) + edge("a", "A", "C", 1) + edge("b", "A", "D", 1)
				+ edge("c", "B", "C", 1) + edge("d", "B", "D", 1) + edge("e", "E", "C", 1));
		BipartiteMatching matching = new BipartiteMatching();
		d.preLoad(matching);
		d.postLoad(matching);
		matching.reloadGraph();
		stepToEnd(matching);
		int matched = 0;
		for (Edge e : matching.getGraph().edges()) {
			matched += "yes".equals(e.getAttribute("matching")) ? 1 : 0;
		}
		assertEquals(2, matched);
	}

	/**
	 * Edges S-A, S-B, A-B, A-T, B-T, directed as written, each of the default capacity 3: the first
	 * augmenting path S-A-B-T blocks the others, and the maximum flow 6 takes A-B backward.
	 */
	@Test
	void fordFulkersonFindsTheMaximumFlowPastAPathThatBlocksTheOthers() {
		Dispatcher d = new Dispatcher();
		ExerciseFiles.loadConstruction(d, point("S", 0, 0) + point("A", 1, 1) + point("B", 1, -1)
				+ point("T", 2, 0) + edge("a", "S", "A", 1) + edge("b", "S", "B", 1) + edge("c", "A", "B", 1)
				+ edge("e", "A", "T", 1) + edge("f", "B", "T", 1)
				+ "\"S\".setUserAttribute(\"specialvertex\",\"start\");\n"
				+ "\"T\".setUserAttribute(\"specialvertex\",\"finish\");\n");
		FordFulkerson ff = new FordFulkerson();
		d.preLoad(ff);
		d.postLoad(ff);
		stepToEnd(ff);
		int flow = 0;
		for (Edge e : ff.getGraph().outgoing(ff.getGraph().vertexForName("S"))) {
			flow += e.getFlow();
		}
		assertEquals(6, flow);
	}

	@Test
	void dfsStepsToItsEndWhenStepIsPressedWhileAStepRuns() {
		Application.commandQueue.startIfNeeded();
		DFS dfs = install(new DFS());
		CindyAction step = dfs.document.modeFactory.getAction("api.actions.Step()");
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			dfs.setupAlgorithm(true);
			while (state(dfs) == 4) {
				Thread.sleep(5);
			}
			// pressed on the command queue, as the toolbar does, faster than a step with its
			// flashes runs; backtracking draws its arrow through that queue
			while (state(dfs) != 4) {
				Application.commandQueue.enqueue(PortActionJob.create(step, null, false, dfs.document));
				Thread.sleep(100);
			}
		});
		for (Vertex v : dfs.getGraph().vertices()) {
			assertEquals("v", v.getAttribute("visited"), v.toString());
		}
		// A-B-D, back to B, on to C, back to B and to A
		assertEquals(3, ((AnimatedAlgorithm) dfs).pendingElements.size());
	}

	@Test
	void aSavedAndReloadedConstructionKeepsTheGraphOfItsAlgorithm() {
		Dispatcher d = new Dispatcher();
		ExerciseFiles.loadConstruction(d, GRAPH);
		Dijkstra dijkstra = new Dijkstra();
		d.preLoad(dijkstra);
		d.postLoad(dijkstra);
		StringWriter saved = new StringWriter();
		ExerciseFiles.writeConstructionText(saved, d.construction, d);

		Dispatcher reloaded = new Dispatcher();
		assertEquals(1, ExerciseFiles.loadConstruction(reloaded, saved.toString()));
		Dijkstra again = (Dijkstra) reloaded.getGraphAlgorithm();
		assertEquals(4, again.getGraph().numVertices());
		assertEquals(4, again.getGraph().edges().size());
		stepToEnd(again);
		assertEquals(3.0, distance(again, "C"));
	}

	@Test
	void theTurtleWalksTheGraphWithTheScriptOfItsFrame() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		TurtleGraphAlg turtle = run(new TurtleGraphAlg());
		boolean shown = false;
		for (Frame f : Frame.getFrames()) {
			shown |= f.getTitle().equals("Turtle alg") && f.isShowing();
		}
		assertTrue(shown);
		// the default script goes depth first from the start and colours each vertex it visits
		for (Vertex v : turtle.getGraph().vertices()) {
			assertEquals(Color.red, v.getColor(), v.toString());
		}
	}
}
