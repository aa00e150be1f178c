// Stand-in for the yajtl TUIO library (com.mlawrie.yajtl), which no registry serves: the cursor state and the callback interface.
package com.mlawrie.yajtl;

/** One TUIO cursor: its session id, its last position, and whether the last "alive" message listed it. */
public class TUIOCursor {
	private final long id;
	private float x, y;
	private boolean alive = true;

	public TUIOCursor(float x, float y, long id) { this.x = x; this.y = y; this.id = id; }
	public long id() { return id; }
	public float x() { return x; }
	public float y() { return y; }
	public void signalMoved(float x, float y) { this.x = x; this.y = y; }
	public boolean alive() { return alive; }
	public void alive(boolean alive) { this.alive = alive; }
	public String toString() { return "TUIOCursor[" + id + ": " + x + ", " + y + "]"; }
}
