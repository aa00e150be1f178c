package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.ElementState;
import de.telnetec.geometry.ObjectCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

/**
   Moves a dockable element to a new place.
   
   While the user drags, the element under the dockable
   is highlighted; on release the redock is recorded
   on the undo history.
   
*/

final class RedockMode
    implements Submode {
    
    private AbstractDockablePG dockable;
    Dispatcher          construction;
    private ObjectCommand          redockCommand;
    private Move move;
    private PGElement hoveredElement;
    
  /**
     Constructor.
     @param dockable The element that is moved
     @param construction The controller context
     @param move The move mode that started this submode
  */
    
    public RedockMode(AbstractDockablePG dockable, Dispatcher construction, Move move) {
        this.dockable     = dockable;
        this.construction = construction;
        this.move = move;
    }
    
    @Override
    public final void onKeyPressed (KeyEvent event) {
        // Do nothing
    }

    @Override
    public final void onKeyTyped (KeyEvent event) {
        // Do nothing
    }

    @Override
    public final void onKeyReleased (KeyEvent event) {
        // Do nothing
    }
    @Override
    public final void onPress(Vec coord, ViewPort view, Point pos) {
        
        RedockFinishAction refresher = new RedockFinishAction(this, dockable);
        // The element state is captured on press, before any move, so the command holds the
        // pre-drag state.
        redockCommand = new ObjectCommand (refresher, new ElementState (dockable), dockable, dockable, "Redock");
        
        // May be null when nothing lies under the dockable; every use is null-checked.
        hoveredElement = dockable.getDockTarget();
        if (hoveredElement != null)
           hoveredElement.setMarked(true);
        dockable.algorithm.updateGeometry ();
        dockable.algorithm.update ();
        
        Application.commandQueue.enqueue(construction);
    }
    
    @Override
    public final void onDrag(Vec coord, ViewPort view, Point pos) {
        
        // X adds offsetX while Y subtracts offsetY; keep these signs if the offsets change.
        view.dock(dockable, move.hit, pos.x+move.offsetX, pos.y-move.offsetY, coord, move.port.construction);
        
        // The old highlight is cleared before the new lookup, so at most one element stays
        // highlighted.
        if (hoveredElement != null)
            hoveredElement.setMarked(false);
        
        hoveredElement =  dockable.getDockTarget();
        if (hoveredElement != null)
           hoveredElement.setMarked(true);
        
        // updateGeometry runs before update in all three handlers.
        dockable.algorithm.updateGeometry ();
        dockable.algorithm.update ();
        
        Application.commandQueue.enqueue(construction);
    }
    
    @Override
    public final void onRelease(Vec coord, ViewPort view, Point pos) {
        
        // Release does not move the dockable again; its final place is the last drag position.
        if (hoveredElement != null)
            hoveredElement.setMarked(false);
        
        dockable.algorithm.updateGeometry ();
        dockable.algorithm.update ();
        
        // Recorded on the history of move's dispatcher, while the enqueue uses construction.
        move.port.history.commit(redockCommand);
        Application.commandQueue.enqueue(construction);
    }
    
}
