/*
 * Constructs a compass circle in one of two ways. The classic path takes three points in click
 * order and passes them to Compass. After the second point, a Robot moves the mouse pointer back
 * to the first point's screen position, animated when the preference is set. Releasing the mouse
 * over a number instead arms CompassByRadius, and the next picked point together with that number
 * gives the result. In both paths a DefinablePreviewMode, fed by the preview points that
 * drawPreview updates, follows the mouse. Each result is inserted, selected alone and committed to
 * history.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.CompassByRadius;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ElementPort;
import de.telnetec.proguard.Applet;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.MouseEvent;

@Applet
public final class DefineCompass extends SingleAdd
{
    private PGPoint startPoint;
    private PGPoint endPoint;
    private PGPoint radiusPoint;

    /**
     * Each drag updates the preview points and repaints the viewport.
     */
    @Override
    public final void mouseDragged(MouseEvent evt, Vec coord, ViewPort drawPort)
    {
        drawPreview(drawPort, coord);
        Application.commandQueue.enqueue(drawPort);
    }

    /**
     * Both preferences are read once when the class loads and default to true.
     */
    private static boolean classicStyle = Preferences.getBoolean("cinderella.compass.classic", true);
    private static boolean animated = Preferences.getBoolean("cinderella.compass.animated", true);
    private PGNumber radiusElement;
    /**
     * Current preview painter; replaced when a radius number is chosen, and detached on cancel, on
     * completion and on exit.
     */
    private DefinablePreviewMode compassPreview;

    @Override
    public final void setPort(Dispatcher d)
    {
        super.setPort(d);
        // Classic previews take start, end and mouse in the same order as the Compass arguments;
        // radius previews take the mouse point and the radius number, matching the CompassByRadius
        // arguments.
        this.classicPoints.add(this.startPreview);
        this.classicPoints.add(this.endPreview);
        this.classicPoints.add(this.mousePreview);
        this.radiusPoints.add(this.mousePreview);
        this.radiusPoints.add(this.radiusPreview);
    }

    @Override
    public final void enter()
    {
        super.enter();
        this.port.construction.deselectAll();

        Application.commandQueue.enqueue(this.port);

        this.port.showStatus(Messages.getString(getClassName() + "0"));
    }

    @Override
    public final void exit()
    {
        super.exit();
        this.startPoint = null;
        this.endPoint = null;
        if (this.compassPreview != null) this.compassPreview.detach();
        this.port.clearConstruction();
        this.compassPreview = null;
        this.radiusElement = null;
    }

    @Override
    protected final void finishPoint(PGPoint p, ViewPort drawPort)
    {
        // Points passed to finishPoint take the same selection path as existing ones.
        selectExisting(p, drawPort);
    }

    private Point2D2 startScreen = new Point2D2();
    /**
     * Absolute screen positions, with the viewport's on-screen location added, as Robot needs.
     */
    private Point2D2 endScreen = new Point2D2();

    @Override
    protected final void selectExisting(PGPoint p, ViewPort drawPort)
    {
        // A chosen radius number skips the first two steps, so the next point goes straight to the
        // third branch as the CompassByRadius point.
        if ((this.startPoint == null) && (this.radiusElement == null))
        {
            this.startPoint = p;
            drawPort.toScreen(this.startPoint.coord, this.startScreen);
            this.startScreen.translate(drawPort.getLocationOnScreen().getX(), drawPort.getLocationOnScreen().getY());
            this.port.construction.setElementSelected(this.startPoint, true);
            this.compassPreview = new DefinablePreviewMode(new Compass(),
                    this.port.construction.getGeometry(), this.classicPoints,
                    this.port.tools, drawPort, this.port);
            drawPort.addPainter(this.compassPreview);

            this.port.showStatus(Messages.getString(getClassName() + "1"));
        } else if ((this.endPoint == null) && (this.radiusElement == null))
        {
            this.endPoint = p;
            // Picking the start point again cancels it and detaches the preview.
            if (this.endPoint == this.startPoint)
            {
                this.port.construction.setElementSelected(this.startPoint, false);
                if (this.compassPreview != null) this.compassPreview.detach();
                this.startPoint = null;
                this.endPoint = null;
                this.port.showStatus(Messages.getString(getClassName() + "0"));
                return;
            }
            this.port.construction.setElementSelected(this.endPoint, true);
            try
            {
                drawPort.toScreen(this.endPoint.coord, this.endScreen);

                this.endScreen.translate(drawPort.getLocationOnScreen().getX(), drawPort.getLocationOnScreen().getY());

                // move the mouse pointer back to the start point
                Robot robot = new Robot();

                if (animated)
                {
                    // 97 steps for i = 1 to 98, weighting the start by i/100 and the end by (100 -
                    // i)/100, so i = 50 is the midpoint, with a 1 ms pause after each step; x is
                    // truncated before the integer division by 100, and y after dividing by 100.0.
                    for (int i = 1; i < 99; i++)
                    {
                        robot.mouseMove((int) (i * this.startScreen.x + (100 - i) * this.endScreen.x) / 100, (int) ((i * this.startScreen.y + (100 - i) * this.endScreen.y) / 100.0));
                        try
                        {
                            Thread.sleep(1L);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // The final move lands exactly on the start point whether or not the animation
                // ran.
                robot.mouseMove((int) this.startScreen.x, (int) this.startScreen.y);
            } catch (AWTException e)
            {
                // Without Robot support the pointer stays where it is and the construction
                // continues.
                System.err.println("Robot does not work");
            }

            this.port.showStatus(Messages.getString(getClassName() + "2"));
        } else if (this.radiusPoint == null)
        {
            this.radiusPoint = p;
            this.port.construction.setElementSelected(this.radiusPoint, true);

            if (this.radiusElement == null)
            {
                ElementCollection p2;

                (p2 = new ElementCollection()).add(this.startPoint);
                p2.add(this.endPoint);
                p2.add(this.radiusPoint);

                Algorithm d;
                (d = new Compass()).setTransform(this.port.construction.getGeometry());

                ((Compass) d).createFromArguments(p2);

                PGElement[] arcElements = d.createElements(this.port);
                d.updateGeometry();
                d.storeState();
                d.computeFlags();
                PGElement g = this.port.insertElement(arcElements[0]);
                this.port.construction.selectSingle(g);
                Application.commandQueue.enqueue(this.port);
                this.startPoint = null;
                this.endPoint = null;
                this.radiusPoint = null;
                if (this.compassPreview != null) this.compassPreview.detach();
                this.port.history.commit((UndoOperation) null);
            } else
            {
                ElementCollection p2;

                (p2 = new ElementCollection()).add(this.radiusPoint);
                p2.add(this.radiusElement);

                Algorithm d;
                (d = new CompassByRadius()).setTransform(this.port.construction.getGeometry());

                ((CompassByRadius) d).createFromArguments(p2);

                PGElement[] arcElements = d.createElements(this.port);
                d.updateGeometry();
                d.storeState();
                d.computeFlags();
                PGElement g = this.port.insertElement(arcElements[0]);
                this.port.construction.selectSingle(g);
                Application.commandQueue.enqueue(this.port);
                this.startPoint = null;
                this.endPoint = null;
                this.radiusPoint = null;
                if (this.compassPreview != null) this.compassPreview.detach();
                this.radiusElement = null;
                this.port.history.commit((UndoOperation) null);
            }
            this.port.showStatus(Messages.getString(getClassName() + "0"));
        }
    }

    @Override
    protected final void removeOverlay(ViewPort drawPort)
    {
    }

    @Override
    protected final void addOverlay(ViewPort drawPort)
    {
    }

    @Override
    public final void mouseReleased(MouseEvent evt, Vec coord, ViewPort drawPort)
    {
        // Every release looks for a number under the pointer, so a release elsewhere clears any
        // radius number chosen before.
        ElementPort element = drawPort.findPort(PGNumber.class, evt.getX(), evt.getY(), true);
        if (element != null) this.radiusElement = ((PGNumber) element.element);
        else this.radiusElement = null;

        if (this.radiusElement != null)
        {
            // Copies the number's value into the preview number before the preview is built from
            // it.
            this.radiusPreview.value.assign(this.radiusElement.value);

            this.port.construction.setElementSelected(this.radiusElement, true);
            if (this.compassPreview != null) this.compassPreview.detach();
            this.compassPreview = new DefinablePreviewMode(new CompassByRadius(),
                    this.port.construction.getGeometry(), this.radiusPoints,
                    this.port.tools, drawPort, this.port);
            drawPort.addPainter(this.compassPreview);
            this.port.showStatus(Messages.getString(getClassName() + "2"));
        }
    }

    @Override
    public final void drawPreview(ViewPort drawPort, Vec coord)
    {
        // Before the end point exists, the end preview follows the mouse; in classic style the
        // third preview point follows it too, otherwise it stays on the start point.
        if ((this.startPoint != null) && (this.endPoint == null))
        {
            this.startPreview.coord.assign(this.startPoint.coord);
            this.endPreview.coord.assign(coord);
            if (classicStyle) this.mousePreview.coord.assign(coord);
            else this.mousePreview.coord.assign(this.startPoint.coord);

            this.compassPreview.commit();
        }

        if ((this.startPoint != null) && (this.endPoint != null))
        {
            this.startPreview.coord.assign(this.startPoint.coord);
            this.endPreview.coord.assign(this.endPoint.coord);
            this.mousePreview.coord.assign(coord);

            this.compassPreview.commit();
        }

        // With a radius number, only the mouse point and the number's current value drive the
        // preview.
        if ((this.radiusElement != null))
        {
            this.radiusPreview.value.assign(this.radiusElement.value);

            this.mousePreview.coord.assign(coord);

            this.compassPreview.commit();
        }
    }

    /**
     * These preview elements are not inserted here; setPort places them in the two collections
     * handed to the preview painter.
     */
    private PGPoint startPreview = new PGPoint(this.port);
    private PGPoint endPreview = new PGPoint(this.port);
    private PGPoint mousePreview = new PGPoint(this.port);
    private PGNumber radiusPreview = new PGNumber(this.port);
    private ElementCollection classicPoints = new ElementCollection();
    private ElementCollection radiusPoints = new ElementCollection();
}
