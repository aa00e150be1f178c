package app.ui;

/** Creates the objects an {@link ObjectPool} hands out. */
public interface PoolFactory {
	Job create();
}
