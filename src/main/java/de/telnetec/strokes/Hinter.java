/*
 * A hint painter that is told which stroke sequence to paint from.
 */
package de.telnetec.strokes;

import de.telnetec.ports.HintPainter;

public interface Hinter extends HintPainter {

    void setSource(StrokeSequence strokeSequence);

}
