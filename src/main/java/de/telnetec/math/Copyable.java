package de.telnetec.math;

/**
 * State that can be copied between objects of the same kind.
 */
public interface Copyable
{
    /** Set the internal state to that of given copyable.
     * @param source
     */
    void copyFrom(Copyable source);

    /** Produce a copy of this object. */
    Copyable copy();

    /**
     * Called by StepHistory.restoreFrom after the stored state is copied back.
     */
    void afterRestore();
}
