/*
 * Runs the loop behind job, one step per execute2 call: the loop variable is set to start +
 * iteration * step, the body runs, and the document is queued again. prepare must run first,
 * because isValid and computeRange read the fields it sets. computeRange pushes a value onto the
 * loop variable, which is popped again when the range is rejected or when getDelay finds the loop
 * finished or aborted.
 */
package de.telnetec.geometry.formula;

import app.ui.BaseJob;
import de.telnetec.Application;
import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;

final class JobLoopTask extends BaseJob {
    
    private MathValue countValue;
    private Formula body;
    private double iteration = 0.0;
    private Formula target;
    private Complex complexValue = new Complex();

    /**
     * The number of steps is always count; stop only decides whether computeRange accepts the
     * range.
     */
    private double start, stop, step, count;
    private boolean hasStart, hasStop, hasStep;
    /**
     * Pause returned by getDelay: 10 by default, or the millis named argument truncated to a long.
     */
    private long delayMillis=10;
    private JobFunction job;

    JobLoopTask(JobFunction job) {
        this.job=job;
        // With no named arguments, job(5, body) therefore gives the values 1, 2, 3, 4, 5.
        start=1.0;
    }
    
    @Override
    public final void execute2() {
        if (iteration >= count) return;
        complexValue.set(iteration * step + start, 0.0);
        ((VariableRef) target).assign(complexValue);

        if (job.layered) {
            body.setNamedArgs(job.getNamedArgs());
            body.execute();
        } else {
            body.execute();
        }
        iteration++;
        Application.commandQueue.enqueue(job.compiler.getDocument());
    }

    @Override
    public final void release() {
    }

    @Override
    public final void onAdded() {
        // Setting iteration to count makes isRunning false, and the next getDelay pops the
        // variable and returns -1.
        iteration=count;
    }

    @Override
    public final long getDelay() {
        if (iteration >= count || job.isAborted()) {
            ((VariableRef) target).popValue();
            return -1L;
        }
        return delayMillis;
    }

    public final boolean isRunning() {
        return iteration < count;
    }
    
    final boolean isValid() {
        return countValue.getType()==Drawable.COMPLEX && target.getType() == Drawable.VAR;
    }

    final void prepare() {
        countValue = job.args[0].execute();
        body = job.args[1];
        job.layered = false;
        if (body instanceof VariableRef) {
            UserFunction f = ((VariableRef) body).getUserFunction();
            if (f != null) {
                body = f.copy();
                job.layered = true;
            }
        }

        target = job.compiler.symbolTable.variable;
    }

    public final boolean computeRange() {
        step = 1;
        stop = ((Complex) countValue).re + 1;
        count = ((Complex) countValue).re;
        hasStart = false; hasStop = false; hasStep = false;

        ((VariableRef) target).pushDefault();
        for (int i = 0; i < job.getNamedArgs().size(); i++) {
            NamedArgument namedArg=job.getNamedArgs().get(i);
            String name = namedArg.argName;
            MathValue value = namedArg.args[0].execute();
            if ("start".equals(name) && value.getType() == Drawable.COMPLEX) {
                start = ((Complex) value).re;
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
            if ("millis".equals(name) && value.getType()==Drawable.COMPLEX) {
                delayMillis=(long) ((Complex)value).re;
            }

        }

        // Each branch derives the bounds that were not given and then moves stop one step past the
        // end. With count 5: stop 10 alone gives start 6 and the values 6..10, while start 0 with
        // stop 1 gives step 0.25 and the values 0 to 1.
        if (hasStart & !hasStop & !hasStep) {
            stop = step * count + start;
        }
        if (!hasStart & hasStop & !hasStep) {
            start = -step * (count - 1) + stop;
            stop = stop + step;
        }
        if (!hasStart & !hasStop & hasStep) {
            stop = step * count + start;
        }
        if (hasStart & hasStop & !hasStep) {
            step = (stop - start) / (count - 1);
            stop += step;
        }
        if (hasStart & !hasStop & hasStep) {
            stop = step * count + start;
        }
        if (!hasStart & hasStop & hasStep) {
            start = -step * (count - 1) + stop;
            stop += step;
        }
        if (hasStart & hasStop & hasStep) {
            stop = stop + step;
        }

        // The range is accepted only when stop lies beyond start in the direction of step. Count 0
        // with no named arguments gives start 1 and stop 1, so it is rejected and the pushed value
        // is popped.
        if ((start < stop && step > 0.0) || (start > stop && step < 0.0)) {
            return true;
        } else {
            ((VariableRef) target).popValue();
            return false;
        }
    }

}
