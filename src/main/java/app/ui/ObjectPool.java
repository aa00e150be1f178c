/*
 * Hands out jobs from a stack of free ones filled by the factory: acquire takes the last returned
 * job or creates a new one, and release puts it back unless maxFree jobs are free already.
 */
package app.ui;

import java.util.ArrayList;

/**
 * A pool of reusable jobs. {@link #size()} counts the jobs handed out and not yet returned.
 */
public final class ObjectPool {

	private final PoolFactory factory;
	private final int maxFree;
	private final ArrayList<Job> free;
	private int inUse;

	public ObjectPool(PoolFactory factory) {
		this(factory, 10, 100);
	}

	public ObjectPool(PoolFactory factory, int initial, int max) {
		this.factory = factory;
		this.maxFree = max;
		this.free = new ArrayList<Job>(initial);
		for (int i = 0; i < initial; i++) {
			free.add(factory.create());
		}
	}

	public synchronized Job acquire() {
		inUse++;
		int n = free.size();
		if (n > 0) {
			return free.remove(n - 1);
		}
		return factory.create();
	}

	public synchronized void release(Job job) {
		// The guard keeps the count at zero or above when more jobs are released than were
		// acquired.
		if (inUse > 0) {
			inUse--;
		}
		if (free.size() < maxFree) {
			free.add(job);
		}
	}

	public synchronized int size() {
		return inUse;
	}
}
