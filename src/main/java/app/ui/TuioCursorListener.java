/*
 * Turns TUIO cursor callbacks into pooled CursorEvents on the application's command queue, with
 * state 1 on add, 2 on move and 3 on remove. Each event carries a pixel point in a viewport and
 * the matching world Vec. A map from cursor id to CursorInfo ties the moves and removal of a
 * cursor to the viewport, mode and window fixed when it was added. With
 * Application.tuioUseFrontmost, x and y are fractions scaled by the active frame's viewport size.
 * Otherwise they are screen coordinates, and the window under them is found. Move and remove
 * callbacks for ids missing from the map do nothing.
 */
package app.ui;

import com.mlawrie.yajtl.TUIOCursor;
import com.mlawrie.yajtl.TUIOEvent;

import de.telnetec.Application;
import de.telnetec.api.CursorInfo;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Representation of Callback Methods for TUIO Cursor Events
 */
public final class TuioCursorListener  implements TUIOEvent {

	private static Logger LOG = Logger.getLogger("de.telnetec.ports.tuioIsRunning");
	private HashMap<Long, CursorInfo> cursors;
	

    public TuioCursorListener() {
    	this.cursors = new HashMap<>();
	}

	@Override
	public final void newCursorEvent(TUIOCursor tuioCursor) {
        Application application = Application.getInstance();
        ApplicationWindow w = null;
        float x = tuioCursor.x();
        float y = tuioCursor.y();
        ViewPort port = null;
        Vec v = null;
        Point pixel = null;
		// The first window whose viewport rectangle on screen contains the point wins. Example:
		// viewport at (100,50) with size 400x300 and cursor at (250,120) gives pixel (150,70). If
		// no window matches, w stays null and the touch is dropped below.
		if (!Application.tuioUseFrontmost) {
			//zero turns out to be  the top left corner, so subtract position of
			//window to get coordinates in window
    		for (Iterator it = application.getWindows().iterator(); it.hasNext();) {
    			ApplicationWindow win = (ApplicationWindow)it.next();
    			port = win.getViewPort();
    			Point pwin = port.getLocationOnScreen();
    			Dimension d = port.getSize();
    			Rectangle r = new Rectangle(pwin, d);
    			if (r.contains(x, y)){
                	v = new Vec();
                    pixel = new Point((int) (x - pwin.getX()),(int) (y - pwin.getY()));
                    port.toWorld(pixel, v);
                	w = win;
                    break;
                }
    		}
    	}
		else {
			w = application.getActiveFrame();
			port = w.getViewPort();
        	// Example: viewport width 800 and x 0.25 give pixel column 200.
        	float portX = port.getWidth() * x;
        	float portY = port.getHeight() * y;
        	pixel = new Point((int)portX, (int)portY);
            v = new Vec();
            port.toWorld(pixel, v);
    	}
		LOG.debug(w);
    	if (w == null) return;
        long id = tuioCursor.id();
        LOG.debug("Add " + Long.valueOf(id));
        // The CursorInfo keeps the port, mode and window from touch-down, and later moves map
        // positions through that same port.
        CursorInfo cursorInfo = new CursorInfo(port, v, pixel, tuioCursor.id(), port.document.getMode(), w, 1);
        cursors.put(id, cursorInfo);
        Application.commandQueue.enqueue(CursorEvent.obtain(cursorInfo, 1, v, pixel));
    }

	@Override
	public final void moveCursorEvent(TUIOCursor tuioCursor) {
		long id = tuioCursor.id();
        LOG.debug("Update " + id);
		CursorInfo cursorInfo = cursors.get(id);
		Vec v = null;
		// A cursor that was never added, for example one that touched down outside every window,
		// produces no move events.
		if (cursorInfo == null) return;
        float x = tuioCursor.x();
        float y = tuioCursor.y();
        Point pixel;
        if (Application.tuioUseFrontmost) {
        	ViewPort port = cursorInfo.getPort();
        	float portX = port.getWidth() * x;
        	float portY = port.getHeight() * y;
        	pixel = new Point((int)portX, (int)portY);
            v = new Vec();
            port.toWorld(pixel, v);
    	} else {
    		ViewPort p = cursorInfo.getPort();
    		// The viewport's screen offset is read again on each move, so the pixel stays relative
    		// to where the viewport is now.
    		Point pwin = p.getLocationOnScreen();
            v = new Vec();
            pixel = new Point((int) (x - pwin.getX()),(int) (y - pwin.getY()));
        	p.toWorld(pixel, v);
    	}
		cursorInfo.setTime(tuioCursor.id());
		// The event carries the new position; the shared CursorInfo takes it when the event runs.
		Application.commandQueue.enqueue(CursorEvent.obtain(cursorInfo, 2, v, pixel));
    }

	@Override
	public final void removeCursorEvent(TUIOCursor tuioCursor) {
		long id = tuioCursor.id();
        LOG.debug("Remove"+id);
        CursorInfo cursorInfo = cursors.get(id);
        // Unknown ids get no up event, which matches the filtering on add and move.
        if (cursorInfo == null) return;
        cursorInfo.setTime(tuioCursor.id());
        /* Send up event to the document mode */
        Application.commandQueue.enqueue(CursorEvent.obtain(cursorInfo, 3, null, null));
        // The entry is removed right after the up event is queued. The event keeps its own
        // reference to the CursorInfo, so it still runs after removal.
        cursors.remove(tuioCursor.id());
	}

}
