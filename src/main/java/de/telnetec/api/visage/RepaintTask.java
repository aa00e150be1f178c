/*
 * When run, recomputes every element of the algorithm's document construction.
 */
package de.telnetec.api.visage;

/**
 * Recalculates the whole construction.
 */
final class RepaintTask implements Runnable {

	private AnimatedAlgorithm algorithm;

	RepaintTask(AnimatedAlgorithm algo) {
		algorithm = algo;
	}

	@Override
	public final void run() {
		algorithm.document.construction.recomputeAll();
	}

}
