/*
 * Collects points into a basis while the mode is active and turns them into a result when the mode
 * is left. Each click on exactly one point toggles that point in the basis collection and in the
 * selection, and the status key ends in the current count. On exit, a single basis element
 * switches the construction mode to that element's euclidean value. Otherwise, valid arguments go
 * through the Basis algorithm, whose point count decides between inserting a movable basis element
 * and setting the mode to UNSET.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Basis;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Construction3;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasisPainter;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

@Application
public final class DefineBasis extends BaseMode
{
    private static final Logger logger = Logger.getLogger("de.telnetec.modes.DefineBasis");
    private HotlistPort canvas;
    private ViewPort input;
    /**
     * Points picked so far, in click order; public, and the BasisPainter created in the
     * constructor is given this mode.
     */
    public ElementCollection basis;
    private PGPoint lastPoint;
    private BasisPainter listener;

    public DefineBasis()
    {
        this.basis = new ElementCollection();
        this.listener = new BasisPainter(this);
    }

    @Override
    public final int getLevel()
    {
        return 0;
    }

    @Override
    public final void enter()
    {
        super.enter();
        this.port.construction.deselectAll();
        this.canvas = this.port.renderer;

        de.telnetec.Application.commandQueue.enqueue(this.port);
        this.port.showStatus(Messages.getString(this.getClassName() + "0"));

        // Cleared on every entry, so a basis left over from an exit with invalid arguments is
        // discarded.
        this.basis.clear();
    }

    @Override
    public final void exit()
    {
        logger.debug("Define Basis");
        // This branch is chosen by countBases, not by the collection's size.
        if (this.basis.countBases() == 1)
        {
            this.port.construction.mode.setValue(this.basis.getFirstBasis(0).euclidean);
        } else
        {
            Basis d = new Basis();
            if (Basis.isValidArgs(this.basis))
            {
                // If the geometry has a parent, the parent is appended as the last argument and the
                // basis gets a handle.
                if (this.port.construction.getGeometry().getBasis() != null)
                {
                    // The geometry's basis becomes the last argument and marks the new basis as
                    // having a handle.
                    this.basis.add(this.port.construction.getGeometry().getBasis());
                    d.hasHandle = true;
                }

                d.setArguments(this.basis);

                PGElement[] result = d.createElements(this.port);

                // With no points, the construction mode is reset to UNSET and nothing is inserted.
                if (d.pointCount == 0)
                {
                    this.port.construction.mode.setValue(Construction3.UNSET);
                } else
                {
                    d.setTransform(this.port.construction.getGeometry());
                    d.updateGeometry();
                    d.storeState();
                    d.computeFlags();

                    PGElement g = this.port.insertElement(result[0]);
                    this.port.construction.setElementSelected(g, true);
                    // The new basis element becomes the construction's moving element.
                    this.port.construction.setMovingElement((BasisElement) result[0]);
                }

                this.basis.clear();

                this.port.history.commit((UndoOperation) null);
            }

        }

        super.exit();
        this.port.construction.deselectAll();

        de.telnetec.Application.commandQueue.enqueue(this.port);
        if (this.input != null)
            this.input.removePainter(this.listener);
    }

    @Override
    public final void mouseClicked(MouseEvent evt, Vec coord, ViewPort drawPort)
    {
        // The canvas is fetched lazily in case a click arrives before enter has set it.
        if (this.canvas == null)
        {
            this.canvas = this.port.renderer;
        }

        // The hit list is emptied before each hit test, so hits from earlier clicks do not count.
        this.canvas.clear();
        drawPort.addAnchoredElement(this.canvas, evt.getX(), evt.getY());

        if (this.canvas.countPoints() == 1)
        {
            this.lastPoint = this.canvas.getPoint(0);
            this.port.construction.toggleSelection(this.lastPoint);

            // clicking a chosen point again removes it from the basis
            PGPoint p = this.lastPoint;
            if (!this.basis.contains(p))
            {
                this.basis.add(p);
            } else
            {
                this.basis.remove(p);
            }

        }

        this.basis.size();
        // The key suffix is "." plus the basis size; for example two chosen points give the class
        // name followed by ".2".
        this.port.showStatus(Messages.getString(this.getClassName() + "." + this.basis.size()));

        de.telnetec.Application.commandQueue.enqueue(this.port);

        // The painter follows the last clicked viewport and is taken off the previous one first.
        if (this.input != null && this.input != drawPort)
            this.input.removePainter(this.listener);
        this.input = drawPort;
        drawPort.addPainter(this.listener);
    }
}
