/*
 * Builds an arc through three clicked points, but only when the construction's geometry is
 * Circular. Clicks walk a small state machine over firstPoint, secondPoint and thirdPoint, with
 * status keys made of the class name plus "0", "1" or "2". The third point runs the Arc algorithm
 * and inserts the styled result. Between clicks, an ArcElement preview follows the mouse on the
 * viewport where the first point was picked. After two points the preview passes through both of
 * them and the pointer; while dragging from the first point it passes through the drag midpoint
 * instead.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Arc;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.Circular;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArcElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

@Application
public final class DefineArc extends BaseMode {
    private HotlistPort canvas;
    /**
     * Viewport that received the first point; the preview painter is added to and removed from
     * this viewport, which may differ from the one under the current event.
     */
    private ViewPort input = null;
    private PGPoint firstPoint;
    private PGPoint secondPoint;
    private PGPoint thirdPoint;
    private ArcElement preview;
    private Vec mousePoint = new Vec(0, 0, 0);

    @Override
    public final void setPort(Dispatcher d) {
        super.setPort(d);
        // The preview needs the port, so it is created only after super.setPort has set it.
        this.preview = new ArcElement(this.port);
    }

    private Vec midPoint = new Vec(0, 0, 0);
    /**
     * Screen position of the first-point click, used as the origin for the drag threshold and
     * midpoint.
     */
    private int startX;

    private int startY;

    @Override
    public final void enter() {
        super.enter();
        port.construction.deselectAll();
        canvas = port.renderer;

        de.telnetec.Application.commandQueue.enqueue(port);
        port.showStatus(Messages.getString(this.getClassName() + "0"));
    }

    @Override
    public final void exit() {
        super.exit();
        // thirdPoint is not reset here; it is cleared only after an arc is created.
        firstPoint = null;
        secondPoint = null;
        if (input != null) {
            input.removePainter(preview);
        }
    }

    @Override
    public final void mouseClicked(MouseEvent evt, Vec coord,
                                   ViewPort drawPort) {
        // Without a Circular geometry the click is ignored entirely, including hit testing.
        if (!(this.port.construction.getGeometry() instanceof Circular))
            return;
        drawPort.addAnchoredElement(canvas, evt.getX(), evt.getY());

        // Only a hit on exactly one point advances the state; clicks on nothing or on several
        // points leave it unchanged.
        if (canvas.countPoints() == 1) {
            if (firstPoint == null) {
                this.startX = evt.getX();
                this.startY = evt.getY();
                firstPoint = canvas.getPoint(0);
                this.port.construction.setElementSelected(firstPoint,
                        true);
                this.preview.build(drawPort, port);
                this.input = drawPort;
                port.showStatus(Messages
                        .getString(this.getClassName() + "1"));
            } else if (secondPoint == null) {
                secondPoint = canvas.getPoint(0);
                // Picking the first point again cancels the selection and returns to the first
                // prompt.
                if (secondPoint == firstPoint) {
                    this.port.construction.setElementSelected(firstPoint,
                            false);
                    firstPoint = null;
                    secondPoint = null;
                    port.showStatus(Messages
                            .getString(this.getClassName() + "0"));
                } else {
                    this.port.construction.setElementSelected(secondPoint,
                            true);
                    port.showStatus(Messages
                            .getString(this.getClassName() + "2"));
                }
            } else if (thirdPoint == null) {
                this.thirdPoint = canvas.getPoint(0);
                this.port.construction.setElementSelected(thirdPoint,
                        true);

                if (this.port.construction.getGeometry() instanceof Circular) {
                    ElementCollection p;

                    (p = new ElementCollection()).add(this.firstPoint);
                    p.add(this.secondPoint);
                    p.add(this.thirdPoint);

                    Algorithm d1;
                    (d1 = new Arc()).setTransform(this.port.construction.getGeometry());

                    ((Arc) d1).createFromArguments(p);

                    PGElement[] arcElements = d1.createElements(this.port);
                    // The new arc takes the current tool style before it is inserted.
                    arcElements[0].applyStyle(this.port.tools);
                    d1.updateGeometry();
                    d1.storeState();
                    d1.computeFlags();
                    PGElement g = this.port.insertElement(arcElements[0]);
                    this.port.construction.selectSingle(g);
                    de.telnetec.Application.commandQueue.enqueue(this.port);
                    this.firstPoint = null;
                    this.secondPoint = null;
                    this.thirdPoint = null;
                    this.input.removePainter(this.preview);
                    this.port.history.commit((UndoOperation) null);
                }
                port.showStatus(Messages
                        .getString(this.getClassName() + "0"));
            }
        }

        // mousePoint is refreshed on every click, so the preview shown after the second point
        // starts at the pointer.
        drawPort.toWorld(evt.getX(), evt.getY(), this.mousePoint);
        if (this.firstPoint != null && this.secondPoint != null) {
            this.preview.setPoints(this.firstPoint.coord, this.secondPoint.coord, this.mousePoint);
            this.input.addPainter(this.preview);
        }

        de.telnetec.Application.commandQueue.enqueue(port);
    }

    @Override
    public final void mouseDragged(MouseEvent evt, Vec coord,
                                   ViewPort drawPort) {
        int x = evt.getX();
        int y = evt.getY();

        // The world position is updated before the geometry check, so mousePoint tracks the
        // pointer even when no preview is drawn.
        drawPort.toWorld(x, y, this.mousePoint);
        if (!(this.port.construction.getGeometry() instanceof Circular))
            return;
        // before the second point exists, preview through the drag midpoint once the mouse moved more than 3 pixels
        if (this.firstPoint != null && this.secondPoint == null &&
                ((x - this.startX) * (x - this.startX) > 9 ||
                        (y - this.startY) * (y - this.startY) > 9)) {
            // Midpoint in screen pixels with integer division, converted to world coordinates; for
            // example start (10, 20) and pointer (15, 30) give (12, 25).
            drawPort.toWorld((x + this.startX) / 2, (y + this.startY) / 2,
                    this.midPoint);
            this.preview.setPoints(this.firstPoint.coord, this.midPoint,
                    this.mousePoint);
            this.input.addPainter(this.preview);
            de.telnetec.Application.commandQueue.enqueue(this.port);
        }
        if (this.firstPoint != null && this.secondPoint != null) {
            this.preview.setPoints(this.firstPoint.coord, this.secondPoint.coord, this.mousePoint);
            this.input.addPainter(this.preview);
            de.telnetec.Application.commandQueue.enqueue(this.port);
        }
    }
}
