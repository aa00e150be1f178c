/*
 * Base for jobs recycled through an object pool; construction is Job's own.
 */
package app.ui;

public abstract class PoolableEvent extends Job {

    protected PoolableEvent() {
    	super();
    }
}
