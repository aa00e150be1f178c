package de.telnetec.strokes;

import java.util.Vector;

/**
 * Host of a scribble mode's analyzers: it takes the mode when the mode is entered and is told
 * whenever the set of active analyzers changes.
 */
public interface ScribbleModeListener {

    void attach(ScribbleMode mode);

    void updateAnalyzers(Vector<Analyzer> oldAnalyzers, Vector<Analyzer> newAnalyzers);
}
