/*
 * Composes two transformations picked by clicking. Each click that hits exactly one invariant
 * element of type TransformTool becomes the first or second operand. If TrCompose accepts the
 * pair, it inserts the composed element, which is then selected alone and committed to history.
 * Hits of any other type are discarded, so the step does not advance.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrCompose;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.TransformTool;
import de.telnetec.geometry.InvariantElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

@Application
public class DefineComposition extends BaseMode
{
    private HotlistPort canvas;
    private InvariantElement first;
    private InvariantElement second;

    @Override
    public final void enter()
    {
        super.enter();
        this.port.construction.deselectAll();

        this.canvas = this.port.renderer;

        de.telnetec.Application.commandQueue.enqueue(this.port);
        this.port.showStatus(Messages.getString(this.getClassName() + "0"));
    }

    @Override
    public final void exit()
    {
        super.exit();
        this.first = null;
        this.second = null;
    }

    @Override
    public final void mouseClicked(MouseEvent evt, Vec coord, ViewPort drawPort)
    {
        drawPort.addAnchoredElement(this.canvas, evt.getX(), evt.getY());

        // Until a valid first operand exists, clicks only try to fill first.
        if (this.first == null)
        {
            if (this.canvas.countInvariants() == 1)
            {
                this.first = this.canvas.getInvariant(0);
                if ((this.first instanceof TransformTool))
                    this.port.construction.setElementSelected(this.first, true);
                else this.first = null;
            }
        } else if (this.canvas.countInvariants() == 1)
        {
            this.second = this.canvas.getInvariant(0);
            if ((this.second instanceof TransformTool))
            {
                this.port.construction.setElementSelected(this.second, true);

                ElementCollection p;

                (p = new ElementCollection()).add(this.first);
                p.add(this.second);

                TrCompose m;
                // If TrCompose rejects the pair, both operands stay set, and the next click on a
                // single invariant replaces second.
                if ((m = new TrCompose()).acceptsArguments(p))
                {
                    m.createFromArguments(p);
                    PGElement[] ms = m.createElements(this.port);
                    m.updateGeometry();
                    m.storeState();
                    m.computeFlags();

                    PGElement g = this.port.insertElement(ms[0]);

                    this.port.construction.selectSingle(g);
                    this.first = null;
                    this.second = null;

                    this.port.history.commit((UndoOperation) null);
                }
            } else
            {
                this.second = null;
            }
        }
        // Status key "1" asks for the second operand; every other state shows key "0".
        if ((this.first == null) && (this.second == null)) this.port.showStatus(Messages.getString(getClassName() + "0"));
        else if ((this.first != null) && (this.second == null))
            this.port.showStatus(Messages.getString(getClassName() + "1"));
        else
        {
            this.port.showStatus(Messages.getString(getClassName() + "0"));
        }
        de.telnetec.Application.commandQueue.enqueue(this.port);
    }
}
