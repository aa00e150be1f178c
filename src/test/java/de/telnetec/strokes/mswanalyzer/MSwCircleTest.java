package de.telnetec.strokes.mswanalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.StrokeSequence;

import org.junit.jupiter.api.Test;

class MSwCircleTest {

	/** Feeds the points to a fresh sequence the way a scribble mode does and rates them. */
	private static int rate(int[][] points) {
		MSwCircle circle = new MSwCircle();
		StrokeSequence seq = new StrokeSequence(null);
		circle.startStroke(seq);
		for (Distiller d : circle.getHinters()) {
			d.attachTo(seq);
		}
		long t = 0;
		for (int[] p : points) {
			seq.addPoint(StrokePt.obtain(p[0], p[1], t += 10));
		}
		return circle.getConfidence();
	}

	@Test
	void roundStrokeIsACircle() {
		int[][] points = new int[41][];
		for (int i = 0; i <= 40; i++) {
			double a = i * 2 * Math.PI / 40;
			points[i] = new int[]{200 + (int) Math.round(80 * Math.cos(a)),
					200 + (int) Math.round(80 * Math.sin(a))};
		}
		assertEquals(100, rate(points));
	}

	@Test
	void openArcIsNoCircle() {
		// three quarters of the same circle: it turns one way, but its ends lie 113 pixels apart
		int[][] points = new int[31][];
		for (int i = 0; i <= 30; i++) {
			double a = i * 2 * Math.PI / 40;
			points[i] = new int[]{200 + (int) Math.round(80 * Math.cos(a)),
					200 + (int) Math.round(80 * Math.sin(a))};
		}
		assertEquals(0, rate(points));
	}

	@Test
	void straightStrokeIsNoCircle() {
		int[][] points = new int[41][];
		for (int i = 0; i <= 40; i++) {
			points[i] = new int[]{100 + 5 * i, 100 + 2 * i};
		}
		assertEquals(0, rate(points));
	}
}
