/*
 * Queued by ConstructionObserver to replace the inspected object: the previous one is uninspected,
 * the mode's value becomes the current object and is inspected, and the inspector refreshes.
 */
package de.telnetec.inspector;

import app.ui.BaseJob;
import de.telnetec.toolkit.ObservableMode;

import java.util.Observable;

/**
 * Switches the inspected attribute to the one of the changed mode.
 */
final class ObserverUpdateTask extends BaseJob {

    private Observable source;
    private ConstructionObserver observer;

    ObserverUpdateTask(final ConstructionObserver observer, final Observable source) {

        this.observer = observer;
        this.source = source;

    }

    @Override
    public final void execute2() {
        if (observer.currentAttribute != null) {
            observer.owner.inspector.uninspect(observer.currentAttribute);
        }
        // The source is cast to ObservableMode, so only mode notifications are expected.
        ObservableMode mode = (ObservableMode) source;
        observer.currentAttribute = (Inspectable2) mode.value;
        observer.owner.inspector.inspect(observer.currentAttribute);
        observer.owner.inspector.refresh();

    }
}
