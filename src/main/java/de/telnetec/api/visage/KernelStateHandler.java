/*
 * Acts on an AnimatedAlgorithm according to its stepState. In state 4 it sets the algorithm up
 * again, and in states 1 and 2 it writes state 3 and wakes one waiter. In both cases it then
 * blocks until stepState is 2, while state 3 and unlisted values return at once.
 */
package de.telnetec.api.visage;

/**
 * Handles states of running algorithm. States describe the position of the runnable kernel.
 */
final class KernelStateHandler implements Runnable {

	private AnimatedAlgorithm algorithm;
	
	KernelStateHandler(AnimatedAlgorithm algo) {
		algorithm = algo;
	}

	/** Invokes depending on the stepState of running algorithm */
	@Override
	public final void run() {
		switch (algorithm.stepState) {
		case 4 :
			AnimatedAlgorithm.log.debug("finish in state finished; starting algorithmthread");
			algorithm.setupAlgorithm(true);
			synchronized (algorithm.lock) { 
				// Rechecking the state in a loop covers spurious wakeups, and interrupts are only
				// logged, so this thread waits until whoever sets state 2 calls notify on lock.
				while (algorithm.stepState != 2) {
					AnimatedAlgorithm.log.debug("waiting for state pause");
					try {
						algorithm.lock.wait();
					} catch (InterruptedException e) {
						AnimatedAlgorithm.log.debug("interrupted");
					}
				}
			}
			AnimatedAlgorithm.log.debug("kernelthread returning");
			return;
		case 2 :
		case 1 :
			AnimatedAlgorithm.log.debug("going to state StopReq");
			algorithm.stepState = 3;
			synchronized (algorithm.lock) {
				algorithm.lock.notify();
				while (algorithm.stepState != 2) {
					AnimatedAlgorithm.log.debug("waiting for state pause");
					try {
						algorithm.lock.wait();
					} catch (InterruptedException e) {
						AnimatedAlgorithm.log.debug("interrupted");
					}
				}
			}
			AnimatedAlgorithm.log.debug("state prerun reached again, kernelthread returning");
			return;
		case 3 :
			AnimatedAlgorithm.log.debug("finish in state " +
					algorithm.stepState +
					", doing nothing");
			return;
		}
	}
	
}
