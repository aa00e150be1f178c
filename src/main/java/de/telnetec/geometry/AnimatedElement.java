/*
 * Abstract dockable element that animates: subclasses advance it in step(dt, env), while the speed
 * value and running flag are public so observers can watch them. toggleSelect runs the
 * onRunningChanged hook before flipping the flag, and detach unregisters the element from the
 * dispatcher's animation control and input handler.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.BooleanFlag;
import de.telnetec.toolkit.ModelListener;

public abstract class AnimatedElement extends AbstractDockablePG {
	public ModelListener animSpeed = new ModelListener("AnimSpeed", 1.0);
	public BooleanFlag animRunning = new BooleanFlag("AnimRunning", false);

	public AnimatedElement(Dispatcher env) {
		super(env);
	}

	@Override
	public final String getTypeName() {
		return "Anim";
	}

	@Override
	public final boolean isDockable() {
		return true;
	}

	@Override
	public final void detach() {
		super.detach();
		// With a null dispatcher nothing is unregistered, though the superclass detach has already
		// run.
		if (dispatcher == null) return;
		if (dispatcher.animationControl != null) dispatcher.animationControl
				.removeAnimation(this);
		if (dispatcher.inputHandler != null) dispatcher.inputHandler.removeObject(this);
	}

	@Override
	public final boolean toggleSelect() {
		onRunningChanged();
		animRunning.setValue(!animRunning.value);
		return true;
	}

	protected void onRunningChanged() {
		// Default: do nothing
	}

	public abstract boolean step(double dt, Dispatcher env);
}
