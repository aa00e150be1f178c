/*
 * Pixel point with a timestamp, recycled through a static stack of 100 slots guarded by the pool
 * array's lock. obtain pops a point or, when the stack is empty, creates one and starts a
 * low-priority PoolFiller unless one is already registered. recycle pushes points back until the
 * stack is full.
 */
package de.telnetec.strokes;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import org.apache.log4j.Logger;

public final class StrokePt {

	static final Logger LOG = Logger.getLogger("de.telnetec.strokes.StrokePt");

	private int x;
	private int y;
	private long time;

	private static StrokePt[] pool = new StrokePt[100];
	/**
	 * Index of the top filled slot, not a count: 99 means all 100 slots are filled, which is why
	 * the log shows poolSize + 1.
	 */
	private static int poolSize = 99;

	static {
		for (int i = 0; i < 100; i++) {
			pool[i] = new StrokePt();
		}
	}

	private static int retrievalCount = 0;

	public static StrokePt obtain(int x, int y, long time) {

		// The counter only advances while debug logging is on, and every 50th retrieval logs the
		// pool level.
		if (LOG.isDebugEnabled() && ++retrievalCount % 50 == 0) {
			LOG.debug(retrievalCount + " retrievals. cache level: "
					+ (poolSize + 1) + " of 100");
		}

		StrokePt pt;

		synchronized (pool) {
			// Pops the top slot while poolSize is above 0, e.g. poolSize 99 returns pool[99] and
			// leaves 98.
			if (poolSize > 0) {
				pt = pool[poolSize--];
			} else {
				// Checked and set under the pool lock, so obtain starts no second filler while one
				// is registered.
				if (refillThread == null) {
					refillThread = new Thread(new PoolFiller());
					refillThread.setPriority(Thread.MIN_PRIORITY);
					refillThread.start();
				}

				pt = new StrokePt();
				LOG.debug("StrokePt-cache empty.");
			}
		}

		// Fields are overwritten outside the lock; from here the caller owns the point.
		pt.x = x;
		pt.y = y;
		pt.time = time;

		return pt;
	}

	static Thread refillThread;

	public static void recycle(StrokePt p) {
		synchronized (pool) {
			// When the stack is full the point is simply dropped.
			if (poolSize < 99)
				pool[++poolSize] = p;
		}
	}

	StrokePt() {
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final long getTime() {
		return time;
	}

	public final void fillPosition(ViewPort port, Vec vec) {
		port.toWorld(x, y, vec);
	}

	public final Vec getPosition(ViewPort port) {
		Vec vec = new Vec(0,0,0);
		port.toWorld(x, y, vec);
		return vec;
	}

	/**
	 * E.g. (3,4) against (0,0) gives 25.
	 */
	public final int distanceSquared(int xx, int yy) {
		return ((x - xx) * (x - xx)) + ((y - yy) * (y - yy));
	}

	/**
	 * Returns the squared distance as a double; StrokeSequence only compares it with 0.
	 */
	public final double distance(StrokePt p) {
		return distanceSquared(p.x, p.y);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(x);
		sb.append(",");
		sb.append(y);
		sb.append(") @ ");
		sb.append(time);
		return sb.toString();
	}

	public final Point2D2 toPoint() {
		return new Point2D2((double) x, (double) y);
	}

}
