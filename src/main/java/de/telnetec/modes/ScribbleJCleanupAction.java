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
        
        // Elements without a PointSetAlgorithm are left alone, but refresh still returns true.
        if (element.algorithm instanceof PointSetAlgorithm) {
            // Remove, rebuild, complete, commit, then refresh ports and enqueue; one commit for
            // the single element.
            scribble.dispatcher.construction.removeAlgorithm((PointSetAlgorithm) element.algorithm);
            scribble.dispatcher.ports.refresh ();
            scribble.dispatcher.construction.rebuild ();
            scribble.dispatcher.construction.complete ();
	    scribble.dispatcher.construction.commit ();
            scribble.dispatcher.ports.refresh ();
            Application.commandQueue.enqueue(scribble.dispatcher);
        }
        
        return true;
    }
}
