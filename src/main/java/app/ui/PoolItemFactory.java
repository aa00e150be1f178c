package app.ui;

/** Creates the pooled {@link RepaintJob}s. */
final class PoolItemFactory implements PoolFactory {
	@Override
	public Job create() {
		return new RepaintJob();
	}
}
