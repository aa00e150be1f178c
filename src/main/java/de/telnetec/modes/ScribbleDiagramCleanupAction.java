/*
 * Refresher bound to a scribble diagram and one element. When the element's algorithm is a point
 * set, it updates that algorithm's dependents, refreshes the views, recomputes the construction
 * and recalculates it twice, refreshes the views again and queues the diagram's dispatcher. Any
 * other algorithm is skipped, and the result is always true.
 */
package de.telnetec.modes;

import app.ui.Refresher;

import de.telnetec.Application;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.geometry.PGElement;

final
class ScribbleDiagramCleanupAction
    implements Refresher
{
    
    private PGElement element;
    private ScribbleDiagram diagram;
    
    ScribbleDiagramCleanupAction (ScribbleDiagram diagram,
				  PGElement element) {
        this.diagram = diagram;
	this.element = element;
    }
    
    @Override
    public final
    boolean refresh () {
        
        if (element.algorithm instanceof PointSetAlgorithm) {
            diagram.port.construction.updateDependents((PointSetAlgorithm) element.algorithm);
            diagram.port.ports.refreshViews ();
            diagram.port.construction.recomputeAll ();
            diagram.port.construction.recalcChanged ();
	    diagram.port.construction.recalcChanged ();
            diagram.port.ports.refreshViews ();
            Application.commandQueue.enqueue(diagram.port);
        }
        
        return true;
    }
}
