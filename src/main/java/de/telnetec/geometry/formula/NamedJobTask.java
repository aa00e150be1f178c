/*
 * Runs a body expression count times, one step per queue tick, and assigns start + step * index to
 * the loop variable before each run. prepare works out start, step and stop from the count and
 * named arguments, and pushes a fresh value for the variable. That value is popped once the loop
 * ends, is aborted or proves invalid. init must run before isValid, and isValid before prepare,
 * which casts count to Complex.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import app.ui.BaseJob;

final class NamedJobTask extends BaseJob {
	private NamedJobFunction job;

	NamedJobTask(NamedJobFunction owner) {
		job = owner;
		start = 1;
	}

	private MathValue count;
	private Formula variable;
	private Formula target;
	private double index = 0;
	private double total;
	private double start;
	private double stop;
	private double step;
	private Complex current = new Complex();

	private boolean hasStart;
	private boolean hasStop;
	private boolean hasStep;

	private long delayMillis = 10;

	@Override
	public final void execute2() {
		// Only index and total bound the loop; stop serves only the validity check in prepare.
		if (index >= total)
			return;
		current.set(start + step * index, 0);
		((VariableRef) target).assign(current);
		variable.execute();
		index++;
		Application.commandQueue.enqueue(job.compiler.getDocument());
	}

	@Override
	public final void release() {
		// nothing to do here.
	}

	@Override
	public final void onAdded() {
		Thread.dumpStack();
		index = total;
	}

	@Override
	public final long getDelay() {
		boolean abort = index >= total || job.isAborted();
		if (abort) {
			((VariableRef) target).popValue();
		}
		// -1 ends the job; otherwise the next step waits delayMillis, which is 10 ms unless
		// "millis" is given.
		return abort ? -1 : delayMillis;
	}

	public final boolean hasRemaining() {
		return index < total;
	}

	final boolean isValid() {
		if (count.getType() == Drawable.COMPLEX && target.getType() == Drawable.VAR) {
			return true;
		}
		return false;
	}

	final void init() {
		count = job.args[0].execute();
		variable = job.args[1];
		target = job.compiler.symbolTable.variable;
	}

	public final boolean prepare() {
		step = 1;
		// With count 5 and no named arguments: start 1, step 1 and stop 6, so the variable takes
		// the values 1 to 5.
		stop = ((Complex) count).re + 1;
		total = ((Complex) count).re;

		hasStart = false;
		hasStop = false;
		hasStep = false;

		((VariableRef) target).pushDefault();

		for (int i = 0; i < job.getNamedArgs().size(); ++i) {
			NamedArgument na = job.getNamedArgs().get(i);
			String name = na.argName;
			MathValue value = na.evaluateArgument();

			if ("start".equals(name) && value.getType() == Drawable.COMPLEX) {
				start = (((Complex) value).re);
				hasStart = true;
			}

			if ("step".equals(name) && value.getType() == Drawable.COMPLEX) {
				step = ((Complex) value).re;
				hasStep = true;
			}

			if ("stop".equals(name) && value.getType() == Drawable.COMPLEX) {
				stop = ((Complex) value).re;
				hasStop = true;
			}
			if ("millis".equals(name) && value.getType() == Drawable.COMPLEX) {
				delayMillis = (long) ((Complex) value).re;
			}
		}

		if (hasStart & !hasStop & !hasStep)
			stop = start + step * total;
		if (!hasStart & hasStop & !hasStep) {
			// With only stop 10 and count 5: start = 10 - 4 = 6, so the values run from 6 to 10.
			start = stop - step * (total - 1);
			stop = stop + step;
		}
		if (!hasStart & !hasStop & hasStep) {
			stop = start + step * total;
		}
		if (hasStart & hasStop & !hasStep) {
			// With start 0, stop 1 and count 5, step = (1-0)/4 = 0.25 and the values are 0, 0.25,
			// ..., 1; stop moves one step further so the range check stays strict.
			step = (stop - start) / (total - 1);
			stop = stop + step;
		}
		if (hasStart & !hasStop & hasStep) {
			stop = start + step * total;
		}
		if (!hasStart & hasStop & hasStep) {
			start = stop - step * (total - 1);
			stop = stop + step;
		}
		if (hasStart & hasStop & hasStep)
			stop += step;

		// Rejects a step that does not move from start toward stop, including a step of 0.
		boolean valid = (start < stop && step > 0) || (start > stop && step < 0);
		if (!valid)
			((VariableRef) target).popValue();
		return valid;
	}

}
