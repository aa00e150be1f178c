/*
 * Drop-target handler for a ToolbarPreview that moves a dragged tool to the position after the
 * tool component it is dropped on. Drags are accepted only when they offer TOOLBAR_FLAVOR. While a
 * drag is over a target, every slot label is cleared and the one sharing the target's index is
 * highlighted; leaving clears them again. A drop reorders the owner's functions list, rebuilds the
 * preview and then calls its change listener.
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

final class PanelDropListener implements DropTargetListener {
    private ToolbarPreview owner;
    PanelDropListener(ToolbarPreview owner) {
	this.owner = owner;
    }
   public final void dragEnter(DropTargetDragEvent dtde){
	if (!dtde.getCurrentDataFlavorsAsList().contains(ToolbarPreview.TOOLBAR_FLAVOR)){
	    dtde.rejectDrag();
	    return;
	}
	dtde.acceptDrag(dtde.getDropAction());
	// items and dropSpots are filled side by side in rebuild, one entry per function, so the index
	// of the target tool component also selects its slot label; -1 means the target is in neither
	// list.
	int index = panelIndex(dtde);

	// Clearing every label first leaves at most one highlighted as the drag moves between targets.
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
	int index = panelIndex(dtde);
	
	try {
	    dtde.acceptDrop(dtde.getDropAction());
	    Object data = dtde.getTransferable().getTransferData(ToolbarPreview.TOOLBAR_FLAVOR);
	    // Insert the copy first, then remove the old entry. With A,B,C, dragging C (old 2) onto
	    // index 0 inserts at 1 to give A,C,B,C; old shifts to 3, so the result is A,C,B. Dragging
	    // A (old 0) onto index 2 inserts at 3 to give A,B,C,A; old stays 0, so the result is
	    // B,C,A.
	    int oldIndex = owner.functions.indexOf(data);
	    owner.functions.add(index + 1, data);
	    
	    // the old entry moved one place back if it was behind the insertion point
	    if (index < oldIndex) oldIndex ++;
	    owner.functions.remove(oldIndex);
	    
	    owner.rebuild();
	    if (owner.changeListener != null) owner.changeListener.actionPerformed(null);

	    dtde.dropComplete(true);
	} catch (UnsupportedFlavorException x) {
	    // A failed transfer throws before the list is touched, so functions stays unchanged and
	    // the error is only logged.
	    ToolbarPreview.log.error("cannot happen", x);
	} catch (IOException x) {
	    ToolbarPreview.log.error("cannot happen", x);

	}
   }

    private int panelIndex(DropTargetEvent dtde) {

	DropTargetContext dtc = dtde.getDropTargetContext();
	return owner.items.indexOf(dtc.getComponent());
    }
}
