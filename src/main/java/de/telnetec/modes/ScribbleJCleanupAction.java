/*
 * Refresher bound to a ScribbleJ and one element. Only when the element's algorithm is a point set
 * does it update that algorithm's dependents, refresh the views, recompute and twice recalculate
 * the construction, refresh the views again and queue the scribble's dispatcher. It returns true
 * in both cases.
 */
package de.telnetec.modes;

import app.ui.Refresher;

import de.telnetec.Application;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.geometry.PGElement;

final
class ScribbleJCleanupAction
    implements Refresher
{
    
    private PGElement element;
    private ScribbleJ scribble;
    
    ScribbleJCleanupAction (ScribbleJ scribble,
				  PGElement element) {
        this.scribble = scribble;
	this.element = element;
    }
    
    @Override
    public final
    boolean refresh () {
        
        if (element.algorithm instanceof PointSetAlgorithm) {
            scribble.port.construction.updateDependents((PointSetAlgorithm) element.algorithm);
            scribble.port.ports.refreshViews ();
            scribble.port.construction.recomputeAll ();
            scribble.port.construction.recalcChanged ();
	    scribble.port.construction.recalcChanged ();
            scribble.port.ports.refreshViews ();
            Application.commandQueue.enqueue(scribble.port);
        }
        
        return true;
    }
}
