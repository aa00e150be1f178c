/*
 * Shows an editable row of tools, each preceded by a slot label, and lets them be reordered by
 * dragging. The functions list holds the tools; rebuild clears and refills the panel, the items
 * list of tool components and the dropSpots list of labels from it, so each change to functions is
 * followed by rebuild. Each tool component is a drag source handing over its function through
 * TOOLBAR_FLAVOR, and each slot is a drop target served by one PreviewDropListener, which reorders
 * functions, rebuilds and calls changeListener.
 */
package de.telnetec.controls;

import app.ui.AppLabel;

import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public final class ToolbarPreview implements DragGestureListener, DragSourceListener {
    static final Logger log = Logger.getLogger("de.telnetec.toolkit.awtimpl.ToolbarPreview");

    /**
     * Fully transparent, so an unhighlighted slot shows the panel behind it.
     */
    static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    static final Color HIGHLIGHT = Color.red.darker();
    private JPanel panel;

    /**
     * functions, items and dropSpots share indices: after rebuild, entry i of each belongs to the
     * same tool.
     */
    ArrayList functions;
    ArrayList items = new ArrayList();
    ArrayList dropSpots = new ArrayList();
    /**
     * Called with a null event after each drop-driven reorder; may be null.
     */
    ActionListener changeListener;
    private DropTargetListener dropListener = new PreviewDropListener(this);

    /**
     * A JVM-local object reference flavor, so the dragged function object itself is handed over
     * within this process.
     */
    public static final DataFlavor TOOLBAR_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref", "ToolbarPreview");

    public ToolbarPreview() {	
	new PanelDropListener(this);
	
	panel = new JPanel();
	panel.setLayout(new ConstraintLayout());
	functions = new ArrayList();
    }
    public final void addFunction(CindyFunction addMe) {
	functions.add(addMe);
	rebuild();
    }
    
    /**
     * Rebuilds from scratch to keep the lists aligned: for each function a slot label is added,
     * then the tool component, so slot i sits just before tool i. Each tool becomes a move-only
     * drag source, and each slot gets a DropTarget that the constructor attaches to the label.
     */
    final void rebuild() {
	panel.removeAll();
	items.clear();
	dropSpots.clear();
	panel.setLayout(new ConstraintLayout(0));

	DragSource ds = new DragSource();
	for (Iterator it = functions.iterator(); it.hasNext();) {
	    CindyFunction cf = (CindyFunction) it.next();
	    ActionComponent comp = (ActionComponent) cf.createComponent(false);
	    items.add(comp);
	    
	    AppLabel spot = ComponentFactory.createLabel(" ");
	    panel.add("c", (Component) spot);
	    dropSpots.add(spot);
	    panel.add("c", (Component) comp);
	    ds.createDefaultDragGestureRecognizer((Component) comp, DnDConstants.ACTION_MOVE, this);
	    
	    DropTarget dt = new DropTarget((Component) spot, DnDConstants.ACTION_MOVE, dropListener);
	}
    }

    public final void removeFunction(CindyFunction cf) {
	functions.remove(cf);
	rebuild();
    }

   public final void clear() {
	functions.clear();
	rebuild();
    }

    public final Component getPanel() {
	return panel;
    }
    
    public final boolean contains(CindyFunction cf) {
	return functions.contains(cf);
    }
    
    /**
     * Joins tool signatures with ';' in display order, so two tools give sig1;sig2 and no tools
     * give an empty result.
     */
    public final String toSpecString() {
	StringBuilder sb = new StringBuilder();
	boolean first = true;
	for (Iterator it = functions.iterator(); it.hasNext();) {
	    CindyFunction cf = (CindyFunction) it.next();
	    if (!first) sb.append(";");
	    else first = false;
	    sb.append(cf.getSignature());
	}
	return sb.toString();
    }
    public final void setChangeListener(ActionListener listener) {
	changeListener = listener;
    }

     /**
      * The gesture's component is a tool component, so its items index selects the dragged
      * function, which the transferable carries to the drop listener.
      */
     public final void dragGestureRecognized(DragGestureEvent event) {	
	int index = items.indexOf(event.getComponent());
	CindyFunction func = (CindyFunction) functions.get(index);
	    	
	event.startDrag(Cursor.getDefaultCursor(), new ToolbarTransferable(this, func), this);
    }
    /**
     * Source-side callbacks do nothing; the reorder happens on the drop side.
     */
    public final void dragEnter(DragSourceDragEvent e) {}
    public final void dragOver(DragSourceDragEvent e) {}
    public final void dropActionChanged(DragSourceDragEvent e) {}
    public final void dragExit(DragSourceEvent e) {}
    
    public final void dragDropEnd(DragSourceDropEvent dsde) {}
}
