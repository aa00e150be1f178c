/*
 * Mode that marks the single point under the cursor as the graph algorithm's start element and
 * enqueues the view; without an algorithm it does nothing.
 */
package de.telnetec.api.actions;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

@Applet
@Application
public class MarkStartVertex extends BaseMode {
    
    @Override
    public final void mouseReleased(MouseEvent me, Vec pos, ViewPort vp) {
	if (port.getGraphAlgorithm() == null)
	    return;
	vp.addAnchoredElement(port.renderer, me.getX(), me.getY());
	// Exactly one point must be hit, otherwise nothing is marked, though finish still runs.
	if (port.renderer.countPoints() == 1) {
	    PGPoint hit = port.renderer.getPoint(0);
	    port.getGraphAlgorithm().markStartElement(hit);
	    de.telnetec.Application.commandQueue.enqueue(vp);
	}
	port.getGraphAlgorithm().finish();
    }
}
