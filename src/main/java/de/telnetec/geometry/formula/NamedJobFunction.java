/*
 * Starts a repeated job from three arguments: a count, a body run at each step, and a label. A
 * NamedJobTask reads the count and loop variable, checks and prepares them, and is queued. The
 * returned handle reports through isRunning whether steps remain.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import app.ui.Job;

@CindyScriptFunction(names = "namedjob", arity = 3)
public class NamedJobFunction extends JobFunction {
	public NamedJobFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	private NamedJobTask task2;

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;
		if (args[1].isMissing())
			return Placeholder.INSTANCE;
		if (args[2].isMissing())
			return Placeholder.INSTANCE;

		task2 = new NamedJobTask(this);
		task2.init();
		label = args[2].execute().toText();
		if (task2.isValid()) {
			if (task2.prepare()) {
				Application.commandQueue.enqueue((Job) task2);
			} else {
				// After a failed prepare there is no task, so isRunning is false, though a handle
				// is still returned.
				task2 = null;
			}
			return new HandleValue(this);
		}
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}

	@Override
	public final boolean isRunning() {
		return task2 != null && task2.hasRemaining();
	}
}
