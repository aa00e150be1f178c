/*
 * Mouse callbacks for a stroke mode. The press also receives a dispatcher, move and release
 * receive the pointer vector, and a query reports whether a drag is wanted.
 */
package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

interface ModeMouseListener {

    void pressWithAlgorithm(MouseEvent mouseevent, Vec vec, ViewPort viewport, Dispatcher dispatcher);

    void move(MouseEvent mouseevent, Vec vec);

    void release(MouseEvent mouseevent, Vec vec, ViewPort viewport);

    boolean wantsDrag(MouseEvent mouseevent, ViewPort viewport);

}
