/*
 * Drives moving and text editing of existing elements in a selection-only mode. A mouse press
 * looks at what lies under the pointer and picks one Submode: text editing, label-edge editing,
 * redocking, group drag, single drag, label drag with Shift, or rubber-band selection. Later move,
 * click and key events are forwarded to that submode. The fields handle and edgeHandle keep an
 * editing session alive across presses, while startX/startY and offsetX/offsetY carry the grab
 * point from the press to the moves. Touch cursors take a separate path: each cursor, keyed by its
 * time value, gets its own submode and record, and the mouse press, move and click handlers do
 * nothing while TUIO input runs.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.animations.AnimationCollection;
import de.telnetec.api.CursorInfo;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.TextElement2;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.TextInputPort;
import de.telnetec.ports.TextLabel;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

@Applet
public class Move	extends BaseMode {
	@Override
	public final boolean isSelectionOnly() { return true; }
	
	private static final Logger log = Logger.getLogger(Move.class);    

    /**
     * Submode chosen by the last press; it receives drag, release and key events until another
     * press replaces it.
     */
    private Submode submode;
    /**
     * Complete, unlocked elements of the active list, filled on a press when the hit element
     * belongs to that list; more than one entry selects the group drag.
     */
    private ArrayList<PGElement> selected = new ArrayList<PGElement>();
    /**
     * Text port being edited; while it is set, a press on it and every move go to the submode, and
     * mouseDragged does nothing.
     */
    private TextInputPort handle;

    ElementPort hit;
    /**
     * Pixel distance from the press to the grab point on the hit element, added to the pointer
     * position before converting to world coordinates.
     */
    int offsetX = 0;
    int offsetY = 0;

    TextLabel edgeHandle = null;
    private PGElement hitElement;

    private int startX = 0;
    private int startY = 0;

    private HotlistPort savedPointer;
    private PGElement hoverElement;

    private ElementFilter selectionFilter = new HitFilter(this);
    private ArrayList<ElementPort> hits = new ArrayList<ElementPort>();
    /**
     * Per-cursor submodes and last cursor records, keyed by the cursor's time value, so several
     * touches can drag at once.
     */
    private HashMap<Long, Submode> activeSubmodes = new HashMap<Long, Submode>();
    private HashMap<Long, CursorInfo> cursorInfos = new HashMap<Long, CursorInfo>();
    /**
     * One list shared by every SingleAddSubmode made for a touch on empty space.
     */
    private ArrayList<SingleAddSubmode> addSubmodes = new ArrayList<SingleAddSubmode>();


    @Override
    public final void mousePressed(MouseEvent me, Vec comp, ViewPort vp) {
        if (Application.isTuioRunning()) {
            return;
        }

        port.setView(comp, vp);
        int x = me.getX();
        int y = me.getY();
        offsetX = 0;
        offsetY = 0;

        Point eventPoint = me.getPoint();

        // an active text handle keeps the press if it is hit again,
        // otherwise it is reset
        if (handle != null) {
            // A press on the handle being edited goes to its submode and keeps the session; any
            // other press ends editing and falls through to a fresh hit search.
            if (handle.hitTest(x, y)) {
                submode.onPress(comp, vp, eventPoint);
                return;
            }

            handle.resetEditing();
            port.render(3);
            Application.commandQueue.enqueue(port);
            handle = null;
        }

        if (edgeHandle != null) {
            if (edgeHandle.hitTest(x, y)) {
                submode.onPress(comp, vp, eventPoint);
                return;
            }

            Application.commandQueue.enqueue(port);
            edgeHandle = null;
        }

        // The hit search below starts from a clear state, with no submode and no group selection.
        submode = null;
        selected.clear();

        // check for labels
        if (me.isShiftDown()) {
            // With Shift, a label port under the pointer is dragged by LabelDragHandler; the
            // branches further down leave that submode in place, because each of them needs Shift
            // up or an empty submode.
            hit = vp.getPortAt(x, y);
            if (hit != null) {
                submode = new LabelDragHandler(port, hit.element, hit);
                hit.onPress(x, y);
                hit.selected = true;
            }
        } else {

            // Without Shift the nearest element wins, and a dockable element found by port is the
            // fallback.
            hit = vp.getElementNear(x, y);
            if (hit == null) {
                hit = vp.findPort(AbstractDockablePG.class, x, y, false);
            }

            if (hit != null) {
                // Grabbing any member of the active list grabs the whole list, skipping incomplete
                // and locked elements.
                if (hit.element.algorithm.isComplete()) {
                    ArrayList<PGElement> v = port.construction.elements.getActiveList();
                    if (v.contains(hit.element)) {
                        for (PGElement candidate : v) {
                            PGElement pge = candidate;
                            if (pge.algorithm.isComplete() && !pge.isLocked()) {
                                selected.add(pge);
                            }
                        }
                    }
                }
            }
        }

        // In a polar view the hit is dropped, so no drag submode is made and only the text-label
        // search and the rubber band remain.
        if (vp.isPolar()) {
            hit = null;
        }

        if (hit != null) {
            hitElement = hit.element;
            Point2D2 res = hit.getPointAt(x, y);
            if (res != null) {
                vp.toWorld(res.x, res.y, comp);
                startX = x;
                startY = y;

                // The offset is the distance from the press to the grab point, which keeps that
                // point under the pointer. For example, res.x 105 and startX 100 give offsetX 5.
                offsetX = (int) (res.x - startX);
                offsetY = (int) (res.y - startY);
            }

            // The first matching branch wins: text editing, label-edge editing, redocking, group
            // drag, then single drag; Shift rules out the first three.
            if (hitElement instanceof TextElement2 && !me.isShiftDown() && !hitElement.isLocked()) {
                submode = new MoveDispatcher(this, port);

                Component comp1 = (Component) me.getSource();
                // Focus goes to the pressed component so that its key events reach the text handle
                // through keyPressed and keyReleased.
                comp1.requestFocus();
                handle = (TextInputPort) hit;

            } else if (hitElement instanceof TextElement && !me.isShiftDown() && !hitElement.isLocked() && ((TextElement) hitElement).isFirstFlag()) {
                submode = new MoveSubmode(this);
                edgeHandle = (TextLabel) hit;

            } else if (hitElement instanceof AbstractDockablePG && !me.isShiftDown()) {

                submode = new RedockMode((AbstractDockablePG) hitElement, port, this);

            } else if (hit != null && selected.size() > 1) {

                submode = new MultiDragMode(hitElement, (PointSetAlgorithm) hit.element.algorithm, selected, port);

            } else if (hit != null && submode == null) {

                submode = new MoveDragHandler(this, port, (PointSetAlgorithm) hit.element.algorithm);
            }

        } else {
            ElementPort hit2;
            // Nothing was hit: with Shift up, a text label found by port opens label-edge editing.
            if (!me.isShiftDown() && (hit2 = (vp.findPort(TextElement.class, x, y, true))) != null) {
                submode = new MoveSubmode(this);
                hit = hit2;
                hitElement = hit.element;
                edgeHandle = (TextLabel) hit;
            }
        }

        if (port.multiSelect) {
            // With multi-select on, a press that chose no submode starts a rubber band.
            if (!me.isShiftDown() && submode == null) {
                submode = new RubberBandSelectMode(port);
            }
        }

        if (submode != null) {
            submode.onPress(comp, vp, eventPoint);
        }

        port.render(6);
    }


    @Override
    public final void mouseMoved(MouseEvent me, Vec comp, ViewPort vp) {
        if (Application.isTuioRunning()) {
            return;
        }

        port.setView(comp, vp);

        // While a text or edge handle is active, moves go straight to the submode, with no offset
        // handling and no command-queue entry.
        if (handle != null) {
            submode.onDrag(comp, vp, me.getPoint());
            return;
        }

        if (edgeHandle != null) {
            submode.onDrag(comp, vp, me.getPoint());
            return;
        }

        // The defaults keep the last position, so without a hit element the start point does not
        // change.
        int newX = startX;
        int newY = startY;

        if (hitElement != null && !vp.isPolar()) {
            newX = me.getX();
            newY = me.getY();

            // check drag limits
            if (offsetX > 0) {
                // Each move of more than 5 pixels along an axis (squared distance above 25)
                // shrinks that axis' offset by one toward zero, so the grab point slowly slides
                // under the pointer. For example, offsetX 5, startX 100 and newX 108 give 64 > 25,
                // and offsetX becomes 4.
                if ((startX - newX) * (startX - newX) > 25) {
                    offsetX--;
                }
            } else if (offsetX < 0) {
                if ((startX - newX) * (startX - newX) > 25) {
                    offsetX++;
                }
            }

            if (offsetY > 0) {
                if ((startY - newY) * (startY - newY) > 25) {
                    offsetY--;
                }
            } else if (offsetY < 0) {
                if ((startY - newY) * (startY - newY) > 25) {
                    offsetY++;
                }
            }

            vp.toWorld(offsetX + newX, offsetY + newY, comp);
            port.drawMode.value = 1;
        }


        if (submode != null) {
            submode.onDrag(comp, vp, me.getPoint());
        }

        // The start point is updated only after the submode has dragged, so the next move measures
        // its distance from this one.
        if (hitElement != null && !vp.isPolar()) {
            startX = newX;
            startY = newY;
        }

        port.render(7);

        Application.commandQueue.enqueue(port);
    }

    @Override
    public final void mouseClicked(MouseEvent me, Vec comp, ViewPort vp) {
        if (Application.isTuioRunning()) {
            return;
        }

        port.setView(comp, vp);
        // The click position is shifted by the same grab offset that the last move used.
        vp.toWorld(offsetX + me.getX(), offsetY + me.getY(), comp);
        if (submode != null) {
            submode.onRelease(comp, vp, me.getPoint());
        }

        // Clearing the hit element turns off the offset handling in mouseMoved until the next
        // press.
        hitElement = null;

        port.render(9);

        Application.commandQueue.enqueue(port);
    }

    @Override
    public final void mouseReleased(MouseEvent e, Vec comp, ViewPort viewport) {
        // A release changes the selection only when no text or edge handle is being edited.
        if (handle == null && edgeHandle == null) {
            hits.clear();
            viewport.collectPorts(hits, selectionFilter, e.getX(), e.getY());
            if (e.isShiftDown()) {
                port.construction.selectItemsFrom(hits);
            } else {
                // The loop variable shadows the port field; after the loop, port again means the
                // mode's port. If any collected port passes the deep hit test, the release returns
                // and leaves the selection and view untouched.
                for (ElementPort elementPort : hits) {
                    ElementPort port = elementPort;
                    if (port.hitTestDeep(e.getX(), e.getY())) {
                        return;
                    }
                }

                // Without Shift the selection is replaced: an empty hit list clears it, otherwise
                // exactly the hits are selected.
                if (hits.isEmpty()) {
                    port.construction.deselectAll();
                } else {
                    port.construction.selectItemList(hits);
                }
            }
            port.setView(comp, viewport);
            port.render(8);
            Application.commandQueue.enqueue(port);
        }

    }

    @Override
    public final void mouseDragged(MouseEvent e, Vec comp, ViewPort viewport) {
        if (handle != null) {
            return; // no op
        }

        // The renderer is saved only on the first drag that finds none saved.
        if (savedPointer == null) {
            savedPointer = port.renderer;
        }

        int y = e.getY();
        int x = e.getX();
        // Hover marking: the previous element is unmarked and the element nearest the pointer, if
        // any, is marked, each change queuing the port.
        if (hoverElement != null) {
            hoverElement.setMarked(false);
            Application.commandQueue.enqueue(port);
        }

        ElementPort hit;
        if ((hit = viewport.getElementNear(x, y)) != null) {
            hoverElement = hit.element;
        } else {
            hoverElement = null;
        }

        if (hoverElement != null) {
            hoverElement.setMarked(true);
            Application.commandQueue.enqueue(port);
        }

        port.setView(comp, viewport);
        port.renderNoReset(12);
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if (submode != null) {
            submode.onKeyPressed(e);
        }
        port.render(14);
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        if (submode != null) {
            submode.onKeyTyped(e);
        }

        // Escape or Enter while editing text ends the session: handle and submode are cleared and
        // the key is not stored as pending text.
        if (submode instanceof MoveDispatcher && (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER)) {
            handle = null;
            port.render(3);
            Application.commandQueue.enqueue(port);
            submode = null;
            return;
        }
        port.pendingText = "" + e.getKeyChar();
        port.render(10);
        // 65535 is KeyEvent.CHAR_UNDEFINED and 27 the Escape character; such keys still render but
        // are not queued.
        if (e.getKeyChar() != 65535 && e.getKeyChar() != 27) {
            Application.commandQueue.enqueue(port);
        }
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        if (submode != null) {
            submode.onKeyReleased(e);
        }
        port.render(13);
    }

    public final PGElement getHitElement() {
        return hitElement;
    }

    @Override
    public void exit() {
        super.exit();
        AnimationCollection ac = port.animationControl;
        if (null != ac) {
            // In restricted mode the animation state is left as it is.
            if (!Preferences.isRestricted()) {
                ac.state.setValue(2);
            }
        }        
    }
    
    @Override
    public final void onCursorEnter(CursorInfo cursor) {
        if (cursor == null) {
            return;
        }

        hit = cursor.getPort().getElementNear((int) cursor.getMouse().getX(), (int) cursor.getMouse().getY());
        Submode sub = null;
        // A touch on an unlocked element starts a single drag; a touch on empty space starts an
        // add submode only when TUIO creation is on; a locked element gets no submode, but the
        // cursor is still recorded.
        if (hit != null && !hit.element.isLocked()) {
            hitElement = hit.element;
            sub = new MoveDragHandler(this, port, (PointSetAlgorithm) hit.element.algorithm);
        } else if (hit == null) {
            if (Application.tuioCreate) {
                sub = new SingleAddSubmode(port, null, addSubmodes);
            }
        }

        // The cursor's time value is the key by which later drag and leave events find this touch.
        long time = cursor.getTime();
        if (sub != null) {
            sub.onPress(cursor.getPosition(), cursor.getPort(), cursor.getMouse());
            activeSubmodes.put(time, sub);
        }
        cursorInfos.put(time, cursor);
        port.setView(cursor.getPosition(), cursor.getPort());
        // Watches are cleared before rendering and then stored on the cursor, so each touch keeps
        // its own watch list between events.
        port.setWatches(null);
        port.render(6);

        cursor.setHits(port.getWatches());

        Application.commandQueue.enqueue(port);
    }

    @Override
    public final void onCursorDrag(CursorInfo cursor) {
        Long time = cursor.getTime();
        Submode sub = activeSubmodes.get(time);
        if (sub != null) {
            sub.onDrag(cursor.getPosition(), cursor.getPort(), cursor.getMouse());
        }

        // Only a cursor that passed onCursorEnter updates its record and renders with its own
        // watches.
        if (cursorInfos.get(time) != null) {
            cursorInfos.put(time, cursor);
            port.setView(cursor.getPosition(), cursor.getPort());
            port.setWatches(cursor.getHits());
            port.clearWatches();
            port.render(7);

            cursor.setHits(port.getWatches());
        }
        Application.commandQueue.enqueue(port);
    }

    @Override
    public final void onCursorLeave(CursorInfo cursor) {
        long time = cursor.getTime();
        Submode sub = activeSubmodes.get(time);
        if (sub != null) {
            // The release uses the record saved on the last enter or drag, not the position of the
            // leave event.
            CursorInfo cursor0 = cursorInfos.get(time);
            sub.onRelease(cursor0.getPosition(), cursor0.getPort(), cursor0.getMouse());
            activeSubmodes.remove(time);
        }

        if (cursorInfos.get(time) != null) {
            port.setWatches(cursor.getHits());
            port.clearWatches();
            port.render(9);

            // After rendering, the watches are dropped from both port and cursor and the record is
            // removed, so later events with this time value find nothing.
            port.getWatches();
            port.setWatches(null);
            cursor.setHits(null);

            cursorInfos.remove(time);
        }
        Application.commandQueue.enqueue(port);
    }
}
