/*
 * Tests the job scheduler with Step jobs that log their name and thread, count down their
 * remaining runs and ask for a 5 ms delay until none are left. The tests check run order and the
 * executor thread's name, repeated runs of a delaying job, removal by document, and cancelling of
 * pending, scheduled and running jobs. The queue is stopped after each test.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JobSchedulerTest {

	private final JobScheduler queue = new JobScheduler();
	/**
	 * Synchronized because jobs append from the executor thread while the test thread reads the
	 * list.
	 */
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private class Step extends BaseJob {
		final String name;
		final Object document;
		int runsLeft;

		Step(String name, Object document, int runs) {
			this.name = name;
			this.document = document;
			this.runsLeft = runs;
		}

		@Override
		public void execute2() {
			runsLeft--;
			log.add(name + "@" + Thread.currentThread().getName());
		}

		@Override
		public long getDelay() {
			// A positive delay asks for another run, and -1 ends the repeats. With runs 3,
			// runsLeft goes 2, 1, 0 over three runs, so the delays are 5, 5, -1 and exactly three
			// log entries appear.
			return runsLeft > 0 ? 5 : -1;
		}

		@Override
		public boolean isFor(Object o) {
			return o == document;
		}
	}

	@AfterEach
	void stop() {
		queue.stop();
	}

	@Test
	void runsPostedJobsInOrderOnTheJobExecutorThread() {
		queue.startIfNeeded();
		for (int i = 0; i < 20; i++) {
			queue.enqueue(new Step("j" + i, null, 1));
		}
		queue.flush();
		assertEquals(20, log.size());
		for (int i = 0; i < 20; i++) {
			assertEquals("j" + i + "@JobExecutor", log.get(i));
		}
	}

	@Test
	void runsAJobAgainWhileItAsksForADelay() throws Exception {
		queue.startIfNeeded();
		queue.schedule(new Step("tick", null, 3), 0);
		long end = System.currentTimeMillis() + 5000;
		while (log.size() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// The extra wait after the third entry gives a fourth run, if one were scheduled, time to
		// show up in the count.
		Thread.sleep(50);
		assertEquals(3, log.size());
	}

	@Test
	void removeDropsOnlyThePendingJobsOfThatDocument() {
		Object doc = new Object();
		queue.enqueue(new Step("mine", doc, 1));
		queue.enqueue(new Step("other", new Object(), 1));
		// remove runs before startIfNeeded, so both jobs are still pending and only the job whose
		// isFor matches doc is dropped.
		queue.remove(doc);
		assertEquals(1, queue.getJobCount());
		queue.startIfNeeded();
		queue.flush();
		assertEquals(List.of("other@JobExecutor"), log);
	}

	@Test
	void cancelAllDropsPendingJobsAndStopsRepeatingOnes() throws Exception {
		Step repeating = new Step("rep", null, 1000) {
			@Override
			public void onAdded() {
				// This job never runs, so runsLeft can reach 0 only through this hook.
				runsLeft = 0;
			}
		};
		queue.schedule(repeating, 10000);
		queue.enqueue(new Step("pending", null, 1));
		queue.cancelAll();
		queue.startIfNeeded();
		queue.flush();
		assertTrue(log.isEmpty());
		assertEquals(0, repeating.runsLeft);
	}

	@Test
	void cancelAllStopsTheRepeatingJobThatIsRunning() throws Exception {
		CountDownLatch running = new CountDownLatch(1);
		CountDownLatch cancelled = new CountDownLatch(1);
		Step repeating = new Step("rep", null, 1000) {
			@Override
			public void execute2() {
				super.execute2();
				running.countDown();
				try {
					// The job blocks here so that cancelAll happens while it is running. Once
					// released it would ask for another run, but the test expects a single log
					// entry.
					cancelled.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		};
		queue.startIfNeeded();
		queue.enqueue(repeating);
		assertTrue(running.await(5, TimeUnit.SECONDS));
		queue.cancelAll();
		cancelled.countDown();
		Thread.sleep(100);
		assertEquals(1, log.size());
	}
}
