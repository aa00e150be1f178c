/*
 * Pooled job that carries one AttributeIndex.setValue call to the command queue, then registers a
 * geometry listener with the dispatcher's construction. obtain takes an instance from a shared
 * pool and fills every field, and release hands it back, so a job must not be used after release.
 * The force flag is passed as setValue's sync argument, so a forced update skips reading old
 * values and records no undo step.
 */
package de.telnetec.inspector;

import app.ui.ObjectPool;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.ports.Dispatcher;

public final class UpdateJob extends app.ui.Job {

private static ObjectPool pool = new ObjectPool(new UpdateJobFactory());

private AttributeIndex index;
private Attribute attribute;
private AttributeValue value;
private Dispatcher dispatcher;
private GeometryListener geometry;
private boolean force;
/**
 * Passed to setValue as its oldValue, the value recorded for undo when the attribute needs one.
 */
private Object newValue;

UpdateJob() {
}
    
public static app.ui.Job obtain(AttributeIndex index, 
    Attribute attribute, 
    AttributeValue value, boolean force, Object newValue,
    Dispatcher dispatcher, GeometryListener geometry){
    UpdateJob me = (UpdateJob)pool.acquire();
    me.index = index;
    me.attribute = attribute;
    me.value = value;
    me.dispatcher = dispatcher;
    me.geometry = geometry;
    me.force = force;
    me.newValue = newValue;
    // A null dispatcher throws IllegalAccessError, an Error rather than an Exception.
    if (dispatcher==null) throw new IllegalAccessError("UpdateJob needs dispatcher != null");
    return me;
}

@Override
public final void execute2() {
    this.index.setValue(this.attribute, this.value,
        this.force, this.newValue,
        this.dispatcher
        );
    if (dispatcher!=null) 
    {
        // Removed first, so the listener is registered once however many updates run.
        dispatcher.construction.removeHandler(this.geometry);
        dispatcher.construction.addHandler(this.geometry);
    }
}

@Override
public final void release() {
    pool.release(this);
}


}
