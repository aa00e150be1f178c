/*
 * Mirrors a source element's running flag into the animation system. On each change it runs the
 * source's hook and sets the playing state of the source's algorithm. It then adds the target to,
 * or removes it from, the registry's animation control.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.BooleanFlag;

import java.util.Observable;
import java.util.Observer;

/**
 * Starts or stops an animation when the running flag of its element changes.
 */
public final class AnimationObserver implements Observer {
	private Dispatcher registry;
	private AnimatedElement target;
	private AnimatedElement source;

	public AnimationObserver(AnimatedElement p, Dispatcher dispatcher, AnimatedElement we) {
		source = p;
		registry = dispatcher;
		target = we;
	}

	@Override
	public final void update(Observable o, Object arg) {
		// Notifications from any other observable are ignored.
		if (o != source.animRunning) return;
		boolean run = ((BooleanFlag) o).value;
		source.onRunningChanged();
		if (source.algorithm != null)
			((AnimationAlg) source.algorithm).playing = run;
		if (registry != null) {
			if (run)
				registry.animationControl.addAnimation(target);
			else
				registry.animationControl.removeAnimation(target);
		}
	}
}
