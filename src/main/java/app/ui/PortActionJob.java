/*
 * Wraps an action, a view, the shift state and a document as a queued job; when it runs it gives
 * the action the view, or the document's active view when no view was given.
 */
package app.ui;

import de.telnetec.actions.CindyAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Runs an action on the command queue. Without a view the action works on the active view of
 * its document.
 */
public final class PortActionJob extends BaseJob {

	private final CindyAction action;
	private final ViewPort view;
	private final boolean shiftDown;
	private final Dispatcher document;

	private PortActionJob(CindyAction action, ViewPort view, boolean shiftDown, Dispatcher document) {
		this.action = action;
		this.view = view;
		this.shiftDown = shiftDown;
		// Without a document the action's own port is used, so the fallback and isFor still have
		// one.
		this.document = document != null ? document : action.port;
	}

	public static Job create(CindyAction action, ViewPort view, boolean shiftDown, Dispatcher document) {
		return new PortActionJob(action, view, shiftDown, document);
	}

	@Override
	public final void execute2() {
		ViewPort target = view;
		if (target == null && document != null) {
			target = document.getActivePort();
		}
		action.execute(target, shiftDown);
	}

	@Override
	public final boolean isFor(Object o) {
		// The null check keeps a null argument from matching a null view or document.
		return o != null && (o == document || o == view);
	}

	@Override
	public final String toString() {
		return "PortActionJob[" + action.getClassName() + "]";
	}
}
