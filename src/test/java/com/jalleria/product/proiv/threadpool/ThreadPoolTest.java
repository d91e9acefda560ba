/*
 * Tests the pool classes with controllable workers: GatedWorker blocks each job on a latch, so the
 * test decides when jobs end, and it records which threads ran them. clone returns a new instance
 * sharing the same latch and thread set, so every copy reports to one test. waitFor lets tests
 * wait on counters changed by other threads.
 */
package com.jalleria.product.proiv.threadpool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadPoolTest {
	/** Runs a job by waiting for the gate, noting the thread that ran it. */
	static class GatedWorker extends Worker {
		final CountDownLatch gate;
		final Set<Thread> threads;

		GatedWorker(CountDownLatch gate, Set<Thread> threads) {
			this.gate = gate;
			this.threads = threads;
		}

		@Override
		public void doit(Job job) {
			// A job whose resource is fail throws before anything is recorded, which the first
			// test uses to kill a worker.
			if ("fail".equals(job.getJobResource())) {
				throw new IllegalStateException("fail");
			}
			threads.add(Thread.currentThread());
			job.addNote("ran on " + getName());
			try {
				// The wait is bounded at 10 s, so a test that never opens the gate still ends.
				gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// the test ends
			}
		}

		@Override
		public Object clone() {
			return new GatedWorker(gate, threads);
		}
	}

	static class OneShot extends OneShotWorker {
		final Set<Thread> threads;

		OneShot(Set<Thread> threads) {
			this.threads = threads;
		}

		@Override
		public void doit(Job job) {
			threads.add(Thread.currentThread());
		}

		@Override
		public Object clone() {
			return new OneShot(threads);
		}
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		// The condition is asserted once more after the loop, so one that never holds fails after
		// 500 tries at 10 ms.
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void jobBureauGrowsToItsMaximumThenRetiresSurplusWorkers() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		Set<Thread> threads = ConcurrentHashMap.newKeySet();
		JobBureau bureau = new JobBureau(new GatedWorker(gate, threads), 1, 3);
		bureau.createWorkers();
		assertEquals(1, bureau.workerCount);
		CountDownLatch done = new CountDownLatch(5);
		// Five jobs against at most three workers: three run and block on the gate, and two wait
		// in the queue.
		for (int i = 0; i < 5; i++) {
			bureau.doJob(new Job("job " + i, (job, arg) -> done.countDown()));
		}
		// Growth stops at the maximum of 3 even though jobs are still queued.
		waitFor(() -> threads.size() == 3);
		assertEquals(3, bureau.workerCount);
		gate.countDown();
		// Once the gate opens, the queued jobs run on the same three threads, so the thread set
		// stays at 3.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(3, threads.size());

		// A maximum of 0 is raised to 1, and surplus workers retire until one is left.
		bureau.setMaxWorkers(0);
		assertEquals(1, bureau.getMaxWorkers());
		waitFor(() -> bureau.workerCount == 1);
		// Retired workers, by a RetirementJob or by a failed job, no longer count as active.
		waitFor(() -> bureau.activeCount == 0);
		// The failing job kills the last worker, so workerCount reaches 0.
		bureau.doJob(new Job("fail"));
		waitFor(() -> bureau.workerCount == 0);
		CountDownLatch after = new CountDownLatch(1);
		// A job sent when no workers are left still runs, and the bureau is back to one worker.
		bureau.doJob(new Job("after", (job, arg) -> after.countDown()));
		assertTrue(after.await(10, TimeUnit.SECONDS));
		assertEquals(1, bureau.workerCount);
		waitFor(() -> bureau.activeCount == 0);
		bureau.close();
		// The clone master thread must also end on close, so it is added to the threads that are
		// joined.
		threads.add(bureau.cloneMaster);
		for (Thread thread : threads) {
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
		bureau.doJob(new Job("late"));
		assertEquals(1, bureau.getJobs().size());
	}

	@Test
	void loweringTheMaximumWhileEveryWorkerIsBusyEndsAtTheNewMaximum() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		Set<Thread> threads = ConcurrentHashMap.newKeySet();
		JobBureau bureau = new JobBureau(new GatedWorker(gate, threads), 1, 4);
		for (int i = 0; i < 3; i++) {
			bureau.doJob(new Job("job " + i));
		}
		waitFor(() -> threads.size() == 3);
		// The maximum is lowered to 2 while three workers are busy. After the gate opens, exactly
		// one must retire, and the 100 ms pause checks that the count does not fall below 2.
		bureau.setMaxWorkers(2);
		gate.countDown();
		waitFor(() -> bureau.workerCount == 2);
		Thread.sleep(100);
		assertEquals(2, bureau.workerCount);
		bureau.close();
	}

	@Test
	void oneShotBureauRunsEachJobOnANewThread() throws Exception {
		Set<Thread> threads = ConcurrentHashMap.newKeySet();
		OneShotBureau bureau = new OneShotBureau(new OneShot(threads), 1, 1);
		CountDownLatch done = new CountDownLatch(2);
		bureau.doJob(new Job("first", (job, arg) -> done.countDown()));
		bureau.doJob(new Job("second", (job, arg) -> done.countDown()));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(2, threads.size());
		waitFor(() -> bureau.getActiveThreads().isEmpty());
	}

	@Test
	void idleTimeoutRunsAfterTheIdleTimeUnlessCancelled() throws Exception {
		CountDownLatch timedOut = new CountDownLatch(1);
		IdleTimeoutWorker worker = new IdleTimeoutWorker() {
			@Override
			protected void idleTimeout() {
				timedOut.countDown();
			}

			@Override
			public void doit(Job job) {
			}

			@Override
			public Object clone() {
				return this;
			}
		};
		worker.setIdleTimeout(100000);
		worker.resetTimer();
		worker.cancelTimer();
		assertFalse(worker.hasTimerRunning());
		worker.resetTimer();
		assertFalse(timedOut.await(200, TimeUnit.MILLISECONDS));
		long start = System.currentTimeMillis();
		// Changing the timeout to 50 ms restarts the running timer with the new value, so
		// idleTimeout fires within 5 s and no sooner than about 40 ms after the change.
		worker.setIdleTimeout(50);
		assertTrue(timedOut.await(5, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start >= 40);
	}

	@Test
	void jobKeepsItsTimesAndNotesAndTellsItsObservers() throws Exception {
		// A latch of 0 is already open, so the worker never blocks.
		CountDownLatch gate = new CountDownLatch(0);
		JobBureau bureau = new JobBureau(new GatedWorker(gate, ConcurrentHashMap.newKeySet()), 1, 1);
		CountDownLatch done = new CountDownLatch(1);
		Job job = new Job("resource", (observed, arg) -> done.countDown());
		job.addNote("queued");
		bureau.doJob(job);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Each note is prefixed with a space: queued was added before doJob, and ran on ... was
		// added by the worker, in that order.
		assertTrue(job.getNotes().startsWith(" queued ran on "));
		assertTrue(job.getCreateTime() <= job.getStartTime() && job.getStartTime() <= job.getCompletionTime());
		assertNotEquals(0, job.getCompletionTime());
		assertTrue(job.toString().contains("Notes are - " + job.getNotes()));
	}
}
