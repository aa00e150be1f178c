package app.ui;

/**
 * 
 * any job with an execute2 that does not need to be returned into the pool
 *
 */
public abstract class BaseJob extends Job {

	/**
	 * nothing to return
	 */
	@Override
	public void release() {
	}

}
