package de.telnetec.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DefaultSolverTest {

	/**
	 * One step of y' = -y from y(0) = 1 the way PhysicsSimulation.step combines the stages: each
	 * stage starts from the saved state plus the matrix row times the earlier slopes.
	 */
	private static double[] step(Solver s, double h) {
		int n = s.getNodes().length;
		double[] k = new double[n];
		for (int j = 0; j < n; j++) {
			double y = 1.0;
			for (int i = 0; i < j; i++) {
				y += s.getMatrix()[j][i] * k[i] * h;
			}
			k[j] = -y;
		}
		double y = 1.0, embedded = 1.0;
		for (int i = 0; i < n; i++) {
			y += s.getWeights()[i] * k[i] * h;
			embedded += s.getEmbeddedWeights()[i] * k[i] * h;
		}
		return new double[]{y, embedded};
	}

	@Test
	void stepOfExponentialDecayMatchesExactSolution() {
		double[] r = step(new DefaultSolver(), 0.1);
		assertEquals(Math.exp(-0.1), r[0], 1e-7);
		assertEquals(Math.exp(-0.1), r[1], 1e-9);
		// the error estimate the simulation uses is small but not zero
		double estimate = Math.abs(r[0] - r[1]);
		assertTrue(estimate > 0 && estimate < 1e-7, "estimate " + estimate);
	}

	@Test
	void stagesAreConsistent() {
		Solver s = new DefaultSolver();
		for (int j = 0; j < s.getNodes().length; j++) {
			double sum = 0;
			for (double a : s.getMatrix()[j]) {
				sum += a;
			}
			assertEquals(s.getNodes()[j], sum, 1e-12, "row " + j);
		}
	}
}
