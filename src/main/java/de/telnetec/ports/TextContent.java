package de.telnetec.ports;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The text typed into the main window (the dispatcher's text input line): its content, caret and
 * whether it was edited since it was last taken. Listeners hear every change; update tells them
 * that the construction behind the text changed (reason code and the active view).
 */
public final class TextContent {

    private String text = "";
    private int caret;
    /** set when the text was edited since it was last taken */
    public boolean changed;
    /** reason code of the last update call (3: the construction changed) */
    private int lastReason;
    private ViewPort lastPort;
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public String getText() {
        return text;
    }

    /** Replaces the text (null counts as empty) and puts the caret at its end. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        this.caret = this.text.length();
        this.changed = true;
    }

    public int getCaret() {
        return caret;
    }

    public void setCaret(int caret) {
        this.caret = Math.max(0, Math.min(caret, text.length()));
    }

    /** Moves the caret to the start of the text. */
    public void resetCaret() {
        caret = 0;
    }

    /** Inserts at the caret and moves the caret behind the inserted text. */
    public void insert(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        text = text.substring(0, caret) + s + text.substring(caret);
        caret += s.length();
        changed = true;
    }

    /** Records why the content must be refreshed and tells the listeners. */
    public void update(int reason, ViewPort port) {
        lastReason = reason;
        lastPort = port;
        fireChanged();
    }

    public int getLastReason() {
        return lastReason;
    }

    public ViewPort getLastPort() {
        return lastPort;
    }

    public void addChangeListener(ChangeListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }

    public void fireChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<ChangeListener>(listeners)) {
            l.stateChanged(e);
        }
    }
}
