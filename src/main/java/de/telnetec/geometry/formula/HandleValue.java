package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**value node encapsulating a job building a future value.*/
public final class HandleValue 
    extends
	AbstractValue {
    private JobFunction handle;
    
    public HandleValue(JobFunction handle) {
	this.handle = handle;
    }
    @Override
    public final String getLabel() {
	return handle.getLabel();
    }
    @Override
    public final MathValue toResult() {
	// Each result is a new wrapper around the same job.
	return new HandleValue(handle);
    }
    @Override
    public final int getType() {
	return 18;
    }
    /** Force a handle to be completed. */
    public final void flush() {
	// Completion is delegated to the job's task.
	if (handle.task != null) handle.task.onAdded();
    }
    /** Determine whether a handle is finished. */
    public final boolean isReady() {
	return !handle.isRunning();
    }
}
