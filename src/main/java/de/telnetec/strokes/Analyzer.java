/*
 * Contract for a stroke recognizer. It is handed a stroke sequence to follow and reports an
 * integer confidence. It can draw itself into a given rectangle and act on a dispatcher and
 * viewport. It also exposes its distillers, name and index.
 */
package de.telnetec.strokes;

import de.telnetec.inspector.Inspectable2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Graphics2D;

@Application
public interface Analyzer extends Inspectable2 {
    void startStroke(StrokeSequence strokeSequence);

    int getConfidence();

    void draw(Graphics2D graphics2D, int x, int y, int width, int height);

    void analyze(Dispatcher dispatcher, ViewPort viewPort);

    Distiller[] getHinters();

    String getName();

    void setup(Dispatcher dispatcher);

    int getIndex();
}
