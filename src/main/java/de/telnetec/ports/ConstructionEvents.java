package de.telnetec.ports;

import java.util.Observable;

/**
 * The observable event channels of a document: elements added, removed, changed, moved and
 * selected. Observers register on a channel; fire notifies them with the affected object.
 */
public final class ConstructionEvents {

    /** An Observable whose fire method marks it changed and notifies its observers. */
    public static final class Channel extends Observable {
        public void fire(Object arg) {
            setChanged();
            notifyObservers(arg);
        }
    }

    public final Channel addedEvents = new Channel();
    public final Channel removedEvents = new Channel();
    public final Channel changedEvents = new Channel();
    public final Channel movedEvents = new Channel();
    public final Channel selectedEvents = new Channel();
}
