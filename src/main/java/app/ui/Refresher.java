package app.ui;

/**
 * callback invoked after undo actions were applied
 */
public interface Refresher {
	/** called upon undo/redo; the result is returned by the executed operation */
	abstract boolean refresh();
}
