/*
 * Drop-target handler attached to every slot label of a ToolbarPreview, used to reorder its tools
 * by dragging. Only drags offering TOOLBAR_FLAVOR are accepted. The slot under the cursor is
 * highlighted after all others are reset, and leaving resets them. On a drop the dragged function
 * is moved in the owner's functions list, then the preview is rebuilt and its change listener
 * called.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.PreviewSlot;

import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Iterator;

final class PreviewDropListener implements DropTargetListener {
    private ToolbarPreview owner;
    PreviewDropListener(ToolbarPreview owner) {
	this.owner = owner;
    }
   public final void dragEnter(DropTargetDragEvent dtde){
	if (!dtde.getCurrentDataFlavorsAsList().contains(ToolbarPreview.TOOLBAR_FLAVOR)){
	    dtde.rejectDrag();
	    return;
	}
	dtde.acceptDrag(dtde.getDropAction());
	// Index of the slot label under the cursor, or -1 if the target component is not one of the
	// slots.
	int index = spotIndex(dtde);

	// Resetting all slots first ensures that only the current one stays highlighted.
	for (Iterator it = owner.dropSpots.iterator(); it.hasNext();) {
	    PreviewSlot sp = (PreviewSlot) it.next();
	    sp.setBackground(ToolbarPreview.TRANSPARENT);
	    sp.repaint();
	}
	if (index != -1) {
	    PreviewSlot slot = (PreviewSlot) owner.dropSpots.get(index);
	    slot.setBackground(ToolbarPreview.HIGHLIGHT);
	    slot.repaint();
	}
   }

   public final void dragOver(DropTargetDragEvent dtde){
	if (!dtde.getCurrentDataFlavorsAsList().contains(ToolbarPreview.TOOLBAR_FLAVOR)){
	    dtde.rejectDrag();
	    return;
	}
	dtde.acceptDrag(dtde.getDropAction());
   }
  
   public final void dropActionChanged(DropTargetDragEvent dtde){
	if (!dtde.getCurrentDataFlavorsAsList().contains(ToolbarPreview.TOOLBAR_FLAVOR)){
	    dtde.rejectDrag();
	    return;
	}
	dtde.acceptDrag(dtde.getDropAction());
   }

   public final void dragExit(DropTargetEvent dte){
	for (Iterator it = owner.dropSpots.iterator(); it.hasNext();) {
	    PreviewSlot sp = (PreviewSlot) it.next();
	    sp.setBackground(ToolbarPreview.TRANSPARENT);
	    sp.repaint();
	}
	
   }

   public final void drop(DropTargetDropEvent dtde){
	int index = spotIndex(dtde);
	
	try {
	    dtde.acceptDrop(dtde.getDropAction());
	    Object data = dtde.getTransferable().getTransferData(ToolbarPreview.TOOLBAR_FLAVOR);
	    // Dropping on slot i inserts at i+1 before removing the original. With A,B,C, dragging C
	    // (old 2) onto slot 0 gives A,C,B,C, then old moves to 3 and the result is A,C,B; dragging
	    // A onto slot 2 gives A,B,C,A, then index 0 is removed, leaving B,C,A.
	    int oldIndex = owner.functions.indexOf(data);
	    owner.functions.add(index + 1, data);
	    
	    // the old entry moved one place back if it was behind the insertion point
	    if (index < oldIndex) oldIndex ++;
	    owner.functions.remove(oldIndex);
	    
	    owner.rebuild();
	    if (owner.changeListener != null) owner.changeListener.actionPerformed(null);

	    dtde.dropComplete(true);
	} catch (UnsupportedFlavorException x) {
	    // The transfer fails before any change to functions, so only a log entry results.
	    ToolbarPreview.log.error("cannot happen", x);
	} catch (IOException x) {
	    ToolbarPreview.log.error("cannot happen", x);

	}
   }

    /**
     * rebuild adds slot i directly before tool i, so this index lines up with both functions and
     * items.
     */
    private int spotIndex(DropTargetEvent dtde) {
	DropTargetContext dtc = dtde.getDropTargetContext();
	return owner.dropSpots.indexOf(dtc.getComponent());
    }
}
