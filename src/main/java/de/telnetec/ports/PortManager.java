package de.telnetec.ports;

import de.telnetec.controls.InspectorControl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps track of all open view ports and forwards operations to each of them.
 *
 * Dockables registered here are added as overlays to every port, including
 * ports registered later. When printing, each port is rendered as one page.
 */
public final class PortManager implements Printable {

    /** Returns a string representation of the registered windows for debugging. */
    @Override
    public String toString()
    {
        return ports.toString();
    }
    /** All registered ViewPort instances currently open. */
    private ArrayList<ViewPort> ports = new ArrayList<ViewPort>();
    /** Shared toolbar windows (InspectorControls) added to every new port. */
    private ArrayList<InspectorControl> dockables = new ArrayList<InspectorControl>(10);
    /** Scale factor passed to each port when printing a page. */
    double mmToInch = 0.39370078740157477;

    /** Returns the number of registered port windows. */
    public final int count() {
        return ports.size();
    }

    /** Returns the port at the given index in the windows list. */
    public final ViewPort getWindow(int i) {
        return ports.get(i);
    }

    /** Registers a port in the windows list and adds all dockables as overlays. */
    public final void addWindow(ViewPort p) {
        // Dockables registered earlier are attached at once, so a port added later gets the same
        // overlays as the older ones.
        ports.add(p);
        for (InspectorControl d: dockables) {
            p.addOverlay(d);
        }
    }

    /** Removes a port from the windows list and detaches all dockables. */
    public final void removeWindow(ViewPort p) {
        // Overlays are detached and the view disposed before the port leaves the list.
        detachWindow(p);
        ports.remove(p);
    }

    /** Sets the given predefined cursor on all ports, or only on instances of the given class. */
    public final void setCursor(int type, Class clazz) {
        for (ViewPort p: ports) {
            // A null class applies the cursor to every port.
            if (clazz != null && !clazz.isInstance(p)) continue;
            p.setCursor(Cursor.getPredefinedCursor(type));
        }
    }

    private void setCursorAll(Cursor cursor) {
        for (ViewPort p: ports) {
            p.setCursor(cursor);
        }
    }

    public final void showWaitCursor() {
        setCursorAll(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public final void showDefaultCursor() {
        setCursorAll(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /** Drops and recreates the ports of the given element in every window. */
    public final void rebuildPorts(PGElement element, Dispatcher tool) {
        for (ViewPort p: ports) {
            // Removal comes first, so an element never has two sets of ports in one window.
            p.removeElement(element);
            p.addElement(element);
            p.addPortButton(element, tool);
        }
    }

    public final void addElement(PGElement element) {
        for (ViewPort p: ports) {
            p.addElement(element);
        }
    }

    public final void removeElement(PGElement element) {
        for (ViewPort p: ports) {
            p.removeElement(element);
        }
        element.inPorts = false;
    }

    /** Repaints every port synchronously. */
    public final void paintAllNow() {
        for (ViewPort p: ports) {
            p.paintImmediately(0, 0, p.getWidth(), p.getHeight());
        }
    }

    /**
     * Advances the age of all aging element ports; ports that reach the
     * maximum age of their element are queued for deferred removal.
     */
    public final void ageTraces() {
        for (ViewPort w: ports) {
            for (int i=0;i<w.elementList.size();i++) {
                ElementPort p = w.elementList.get(i);
                // A port ages only while below its element's maximum age, only if aging is set,
                // and only on ticks that are a multiple of the aging interval. With a fade factor
                // of 0.5, fade drops to a quarter of its start value after two steps.
                if (p.ghostStep < p.element.getTraceLength() && p.isGhost && p.owner.frameCounter % p.element.getTraceSteps() == 0) {
                    p.ghostStep++;
                    p.opacity *= p.element.getTraceScale();
                    if (p.ghostStep >= p.element.getTraceLength()) {
                        // The port is queued rather than removed, because removing it now would
                        // shift elementList under this loop. The age test above keeps a port from
                        // being queued twice.
                        p.owner.elementList.deferred.addElement(p);
                    }
                }
            }
        }
    }

    /** Removes the trace ghosts of every view. */
    public final void clearTraces() {
        for (ViewPort p: ports) {
            p.elementList.clear();
        }
    }

    /**
     * Stops what the views keep running on their own before the scripts restart: the traces and
     * ghost trails are dropped and every view is redrawn from the construction.
     */
    public final void stopAll() {
        clearTraces();
        refreshViews();
    }

    public final void refreshViews() {
        for (ViewPort p: ports) {
            p.refreshView();
        }
    }

    public final void revalidateViews() {
        for (ViewPort p: ports) {
            p.markDirty();
        }
    }

    public final void unpinElement(PGElement element) {
        for (ViewPort p: ports) {
            p.drawQueue.removeElement(element);
        }
        // Cleared once, after every port has been told.
        element.bucketed = false;
    }

    public final void flushPinned() {
        for (ViewPort p: ports) {
            p.drawQueue.flushPinned();
        }
    }

    /** Drops the views of all elements and lays the ports out again. */
    public final void reset() {
        for (ViewPort p: ports) {
            p.clearElements();
        }
        resetViews();
    }

    public final void resetViews() {
        for (ViewPort p: ports) {
            p.relayout();
        }
    }

    public final void updateEuclidean() {
        for (ViewPort p: ports) {
            if (p instanceof EuclideanPort) {
                ((EuclideanPort) p).updateView();
            }
        }
    }

    /** Forgets all dockables and hands the given dispatcher to every port. */
    public final void resetAll(Dispatcher tool) {
        // Because the list is cleared, ports added later receive no overlays until dockables are
        // added again.
        dockables.clear();
        for (ViewPort p: ports) {
            p.clearOverlays();
            p.attachDocument(tool);
        }
    }

    /** Updates the title of every port that sits in a frame. */
    public final void setTitles(String title) {
        for (ViewPort p: ports) {
            Frame frame = p.getFrame();
            if (frame != null) {
                frame.setTitle(p.buildWindowTitle(title));
            }
        }
    }

    public final void addDockable(InspectorControl d) {
        // Duplicates by equals are ignored, so each port gets a given dockable at most once.
        if (dockables.contains(d)) return;
        dockables.add(d);
        for (ViewPort p: ports) {
            p.addOverlay(d);
        }
    }

    public final void removeDockable(InspectorControl d) {
        dockables.remove(d);
        for (ViewPort p: ports) {
            p.removeOverlay(d);
        }
    }

    /** Prints one port per page. */
    @Override
    public final int print(Graphics graphics, PageFormat format, int pageIndex) {
        // Page indexes run from 0 to count()-1. NO_SUCH_PAGE tells the print job there are no more
        // pages.
        if (pageIndex >= ports.size()) return Printable.NO_SUCH_PAGE;
        // The scale passed equals 1/2.54.
        ports.get(pageIndex).printPage(graphics, format, mmToInch);
        return Printable.PAGE_EXISTS;
    }

    /** Detaches and removes all ports. */
    public final void removeAll() {
        for (ViewPort p: ports) {
            // detachWindow does not change ports, so iterating here cannot throw
            // ConcurrentModificationException. The list is emptied afterwards.
            detachWindow(p);
        }
        ports.clear();
    }

    /** Removes all dockables from the given port before disposal. */
    private void detachWindow(ViewPort p) {
        for (InspectorControl d: dockables) {
            p.removeOverlay(d);
        }
        p.dispose();
    }

    /**
     * Returns the index of the given port in the windows list, or -1 if absent.
     */
    public final int indexOfWindow(ViewPort p) {
        return ports.indexOf(p);
    }

    /**
     * Lets every port add its values to a list seeded with four vectors and
     * returns the converted list.
     */
    public final ValueList computeBounds() {
        // Four empty vectors seed the list before the ports add their values.
        ValueList param = new ValueList();
        param.add(new Vec());
        param.add(new Vec());
        param.add(new Vec());
        param.add(new Vec());
        for (ViewPort w: ports) {
            w.addFormula(param);
        }
        ValueList b = new ValueList();
        for (MathValue v: param) {
            b.add(v.asList());
        }
        return b.asList();
    }

    /**
     * Returns the maximum grid spacing scale factor across all ports, or 0 if there is none.
     */
    public final double maxScale() {
        double result = 0;
        for (ViewPort p2: ports) {
            double x = p2.getGridSpacing();
            // Spacings of zero or below never raise the result above 0.
            if (x>result) result = x;
        }
        return result;
    }

    /** Moves the element's ports to the layer of its new alpha value; runs before the alpha is stored. */
    public final void elementChanged(PGElement element, int value) {
        for (ViewPort p: ports) {
            p.moveToLayer(element, value);
        }
    }

    /**
     * Returns the list of all registered port windows.
     */
    public final Collection<ViewPort>  windows() {
        // This is the live list, not a copy. Changing it while a manager method iterates throws
        // ConcurrentModificationException.
        return ports;
    }
}
