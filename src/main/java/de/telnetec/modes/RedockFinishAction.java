/*
 * Refresher for a redock: it updates the moved element's algorithm, renders the owner's
 * dispatcher, queues that dispatcher as a command and always returns true.
 */
package de.telnetec.modes;

import app.ui.Refresher;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;

final class RedockFinishAction implements Refresher {
    
    private PGElement element;
    private RedockMode owner;
    
    RedockFinishAction(RedockMode owner, PGElement element) {
        this.owner     = owner;
        this.element = element;
    }
    
    @Override
    public final boolean refresh() {
	element.algorithm.update();
        owner.construction.render (3);
        Application.commandQueue.enqueue(owner.construction);
	return true;
    }
    
}
