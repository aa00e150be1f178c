/*
 * Lets the user drag from a start element to an end position and then runs a SemiMultiAddable
 * algorithm, such as those named in legalParameterNames, on the start element and that end
 * coordinate. setArgument fixes the algorithm instance and its class, and createAlgorithm makes a
 * fresh instance by reflection for each construction before the superclass's own setup runs. A
 * press restricts end positions with a filter made by the addable. A click defers to the
 * superclass when the end is fixed, resets when start and end coincide, and otherwise inserts the
 * algorithm's outputs and commits them to history.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

@Applet
public class SemiMultiAdd extends MultiAdd
{
    private static final Logger log = Logger.getLogger("de.telnetec.modes.SemiMultiAdd");

    private SemiMultiAddable addable;
    private Class addableClass;

    // names of the algorithms usable with this mode
    private static final String[] legalParameterNames =
        {
        "algorithms.Through",
        "algorithms.CircleByRadius"};

    /**
     * Names of the algorithms this mode accepts as its argument.
     */
    @Load
    public static String[] legalParameters()
    {
        return legalParameterNames;
    }
    @Override
    public final Class getArgumentType()
    {
        return SemiMultiAddable.class;
    }
    @Override
    public final void setArgument(Object classOrInstance)
    {
        addable = (SemiMultiAddable) classOrInstance;
        addableClass = addable.getClass();
        algorithmClass = ((SemiMultiAddable) classOrInstance).getAddableType();
    }
    @Override
    protected final void createAlgorithm()
    {
        // A fresh instance for each construction, made through the class's public no-argument
        // constructor; on failure the error is logged and the earlier instance stays in addable.
        try
        {
            addable = (SemiMultiAddable) addableClass.newInstance();
        }
        catch (InstantiationException ie)
        {
            log.error("not instantiatable", ie);
        }
        catch (IllegalAccessException ae)
        {
            log.error("not accessible", ae);
        }
        addable.setTransform(port.construction.getGeometry());
        super.createAlgorithm();
    }
    @Override
    public final void mousePressed(final MouseEvent e, Vec world, ViewPort port)
    {
        super.mousePressed(e, world, port);
        addable.setTransform(this.port.construction.getGeometry());
        endElement.appearance.setFillOpacity(0);
        // End positions are then filtered through a port created by the addable.
        endBuilder.setFilter(addable.createPort());
    }
    @Override
    public final void mouseClicked(final MouseEvent e, Vec world, ViewPort port)
    {
        // When the end is fixed, the superclass completes the click.
        if (endBuilder.isFixed())
        {
            super.mouseClicked(e, world, port);
            return;
        }
        if (! ready)
        {
            return;
        }

        mouseMoved(e, world, port);
        this.port.clearConstruction();

        // Start and end at the same coordinates, or on the same element, leave nothing to build,
        // so the mode resets with a new algorithm.
        if (((PGFlat) startElement).coord.equalsComponents(((PGFlat) endElement).coord) || (startElement == endElement))
        {
            endElement = null;
            startElement = null;
            createAlgorithm();
            return;
        }
        // A start point created freely during the drag is inserted first so the algorithm can
        // refer to it.
        if (startFree && startElement != null)
        {
            startElement.appearance = PortStyle.defaultStyle;
            startElement = this.port.insertElement(startElement);
        }
        ElementCollection startSel = new ElementCollection();
        startSel.add(startElement);
        addable.setTransform(this.port.construction.getGeometry());
        addable.setElements(startSel.toArray());
        addable.createElements(this.port);
        // The addable must also be a PointSetAlgorithm: its first output is placed at the end
        // coordinate and moved to target before geometry is computed and stored.
        PGElement[] outs = addable.getOutputs();
        ((PointSetAlgorithm) addable).addElement(outs[0], ((PGFlat) endElement).coord);
        ((PointSetAlgorithm) addable).updateEndpoints();
        ((PointSetAlgorithm) addable).moveToTarget();
        addable.updateGeometry();
        addable.storeState();
        addable.computeFlags();
        {
            int i;
            for (i = 0; i < outs.length; i++)
            {
                outs[i].appearance = PortStyle.defaultStyle;
                this.port.insertElement(outs[i]);
            }
        }
        // New outputs are left unselected, the next construction gets a fresh algorithm, and the
        // whole insertion is committed to history.
        this.port.construction.setSelectionAll(java.util.Arrays.asList(outs), false);
        createAlgorithm();

        this.port.history.commit((UndoOperation) null);
        Application.commandQueue.enqueue(port);
    }
    @Override
    public final String getClassName()
    {
        return new StringBuilder("semi").append(super.getClassName()).toString();
    }
    @Override
    public final String getSignature()
    {
        return getClass().getName() + "(" + addable.getClass().getName() + ")";
    }
}
