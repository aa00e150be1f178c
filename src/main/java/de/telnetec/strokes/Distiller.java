package de.telnetec.strokes;

/**
 * Reduces the points of a stroke to derived data (averages, segments, coverage ...), which it
 * stores in the stroke group under its key. It listens to a StrokeSequence: attach is called for
 * each new group, addPoint for each point added to it.
 */
public interface Distiller {

    /** Registers this distiller as a listener of the sequence. */
    void attachTo(StrokeSequence sequence);

    /** A new group was started; the distiller keeps its data in the group. */
    void attach(StrokeGroup group);

    void addPoint(StrokePt point);

    /** Key of the data this distiller stores; distillers with equal keys are equal. */
    String getKey();
}
