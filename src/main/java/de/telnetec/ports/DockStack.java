package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.HashMap;
import java.util.Vector;

/**
 * Vertical stack of dockable pages at the right edge of a view port.
 * There is one stack per dispatcher.
 */
public final class DockStack extends DragHandler {

    /** Ordered list of managed AbstractDockablePG pages in the stack. */
    Vector<PGElement> pages = new Vector<PGElement>();
    /** Vertical spacing between stacked pages in pixels. */
    private static final int GAP = 38;

    /** True if the stack layout has changed. */
    boolean dirty = false;
    
    /**
     * Returns (creating if necessary) a stack object to host a list of pages.
     * The stack object is unique for the given tool.
     */
    public static DockStack forTool(Dispatcher tool){
    	DockStack result;
    	// One stack per dispatcher, kept in the static registry until forgetTool removes it.
    	if ((result=registry.get(tool)) == null) {
    		result = new DockStack();
    		registry.put(tool, result);
    	}
    	return result;
    }

    private static HashMap<Dispatcher, DockStack> registry = new HashMap<Dispatcher, DockStack>();
    
    private DockStack() {
    }

    /** Removes all pages from the stack. */
    public final void clearPages() {
    	pages.clear();
    }

    @Override
    /**
     * Handles a drag event on the dockable stack: checks whether the drag
     * is within the stack's area and inserts the page at the corresponding
     * position.
     *
     * @return true if the page was added to the stack
     */
    public final boolean handleDrag(final AbstractDockablePG page, PortElement sbpg, final int mx,final int my,final Vec pos,Construction2 msg, final ViewPort sc) {
    	if (my < 0) return false;
    	// Accepts drops only within the rightmost 66 pixels (50 + 16), and only above one slot
    	// past the last page.
    	if (mx < sc.getWidth() - 50 - 16) return false;
    	if (my >= (pages.size()+1)*GAP+8 ) return false;
    	dirty=true;
    	// For my below 8, my - 8 is negative, and integer division truncates toward zero, giving
    	// slot 0. With 2 pages my stays below 122, so the slot is at most 2, which is always a
    	// valid insert index. For example, my = 100 gives slot 2.
    	int newIndex = (my - 8) / GAP;
    	pages.insertElementAt(page, newIndex);
    	// Pages behind the new one move down a slot and must recompute.
    	for (int i = newIndex + 1; i<pages.size(); i++)
    		((AbstractDockablePG)pages.elementAt(i)).algorithm.update();
		return true;
    }
       /**
     * Positions a port at its stack slot, computed from the page's index
     * in the stack.
     */
    @Override
    public final void layout(PortElement ap) {
		// Slot 0 sits at y = 46. A page not in the stack gets index -1 and y = 8.
		ap.position.setLocation(ap.getPort().getWidth() - 50 - 8 , (pages.indexOf(ap.element)+1) * GAP  + 8);	
	}

    @Override
    public final HintPainter getMenu() {
		return new GridPainter(this);
	}



    @Override
    public final void start(final AbstractDockablePG three) {
		super.start(three);
		dirty = true;
		// Pages are marked before removal, so the removed page and every page that moves up are
		// included. A page no longer in the stack (after clearPages) moves nothing.
		for (int i = pages.indexOf(three); i >= 0 && i<pages.size(); i++)
			((AbstractDockablePG)pages.elementAt(i)).algorithm.update();
		pages.remove(three);
    }

    
    public final void addPage(AbstractDockablePG ea) {
    	pages.add(ea);
    	// Only a second or later page marks the layout as changed.
    	if (pages.size()>1) dirty = true;
    }

    public static void forgetTool(Dispatcher tool) {
    	registry.remove(tool);
    }

}
