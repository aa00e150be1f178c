/*
 * Keeps an element's homogeneous coordinate vector and its label placement, and builds the
 * geometric tests, persistence and inspector support on top of that vector. Equality and incidence
 * are decided numerically from coord, and an element on a conic is tested against the conic
 * matrix. writeState and readState add the vector to the state that the superclass moves. writeTo
 * emits a setLabelPos call that the loader replays to restore the label. The inspector list is
 * built on first use and then reused for that instance.
 */
package de.telnetec.geometry;

import app.ui.ParserHelper;

import de.telnetec.controls.Preferences;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.ReadOnlyTextAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base class for elements described by homogeneous coordinates.
 */

public class PGFlat extends StyledPGElement
{
    /**
     * Starts as the zero vector; isDegenerate reads its state and every comparison below uses it.
     */
    public Vec coord = new Vec(0, 0, 0);

    /** Whether the coordinates were real at the last visibility check. */
    public boolean real = true;

    /**
     * Written out by writeTo through describe() and overwritten in place by setLabelPos.
     */
    public ElementState2 label = new ElementState2(this);

    private static Attribute inspectorField;

    protected static boolean segmentsAreFine;

    /**
     * The id-2 attribute is appended to every instance's inspector list, and segmentsAreFine is
     * read from preferences once per class load, defaulting to true.
     */
    static
    {
        inspectorField = new ReadOnlyTextAttribute(0, 0, 21, 2);
        new ReadOnlyTextAttribute(0, 0, 22, 3);
        segmentsAreFine = Preferences.getBoolean("cinderella.segmentsAreFine", true);
    }

    private Vector<Attribute> inspectorFields;

    private static final Logger log = Logger.getLogger("de.telnetec.geometry.PGFlat");

    public PGFlat(Dispatcher p)
    {
        super(p);
    }

    @Override
    public Vector<Attribute> getAttributes()
    {
        // Built lazily from the superclass list the first time; each later call returns that same
        // vector, so later changes to the superclass list are not picked up.
        if (inspectorFields == null)
        {
            inspectorFields = super.getAttributes();
            inspectorFields.add(inspectorField);
            inspectorFields.add(gridOption);
            inspectorFields.add(sizeValueOption);
            inspectorFields.add(snapOption);
            inspectorFields.add(lockOption);
        }
        return inspectorFields;
    }

    @Override
    public Object getAttributeValue(Attribute field)
    {
        switch (field.getId())
        {
            // Joins each entry's string form with its first and last characters removed, e.g.
            // entries "[A]" and "[B]" give "A, B"; no entries give "".
            case 2:
            {
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < elements.size(); i++)
                {
                    String n = elements.elementAt(i).toString();
                    buffer.append(n.substring(1, n.length() - 1));
                    if (i != elements.size() - 1)
                    {
                        buffer.append(", ");
                    }
                }
                return buffer.toString();
            }
            case 3:
                return joinChildren();
        }
        return super.getAttributeValue(field);
    }

    @Override
    public void setAttributeValue(Attribute field, AttributeValue value) throws InspectorException
    {
        field.getId();
        super.setAttributeValue(field, value);
    }

    @Override
    public final boolean isDegenerate()
    {
        // Any non-zero coordinate state counts as degenerate.
        if (coord.state != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean isShownAndFinite()
    {
        // All six conditions must hold; a coordinate that is near zero in z fails the test.
        boolean valid = real && labelled && inPorts && appearance.getFillOpacity() > 0 && coord != null && !coord.isNearZeroZ();
        // The guard keeps the long string concatenation from running unless debug logging is on.
        if (log.isDebugEnabled())
        {
            log.debug("I: " + this + hashCode() + "; real: " + real + "; valid: " + labelled + "; isInPorts: " + inPorts + "; appearance.visibility >0: " + (appearance.getFillOpacity() > 0) + "; coord!=null:"
                    + (coord != null) + "!coord.isAlmostInfinity:" + !coord.isNearZeroZ());
        }
        return valid;
    }

    @Override
    public final boolean isReal()
    {
        return real;
    }

    @Override
    public final boolean isVisibleNow()
    {
        // visible is computed from the real flag of the previous call; only after that is real
        // replaced by the fresh result, which is also returned.
        boolean realOnly = coord.isRealOnly();
        visible = real && !realOnly && appearance.getFillOpacity() > 0.01f;
        real = realOnly;
        return realOnly;
    }

    @Override
    public boolean isSameAs(PGElement el)
    {
        // A locus is asked to compare itself, so the answer matches the one given from the locus
        // side.
        if (el instanceof DraftingLocus)
        {
            return el.isSameAs(this);
        }
        // Needs the exact same runtime class and a coordinate distance below 0.00002, e.g. a
        // distance of 0.00001 counts as the same element.
        if (el.getClass() == getClass())
        {
            Vec c = ((PGFlat) el).coord;
            if (c.distance(coord) < 0.00002)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isIncidentWith(PGElement el)
    {
        Complex d = new Complex();
        // Two flats are incident when the product of their coordinates is near zero and their
        // classes differ, so two elements of one class never count as incident. Line segments take
        // part only while segmentsAreFine is true.
        if (el instanceof PGFlat && (segmentsAreFine || !(el instanceof LineSegment)))
        {
            d.setFromVecProduct(coord, ((PGFlat) el).coord);
            if (d.isNearZero() && el.getClass() != this.getClass())
            {
                return true;
            }
        }
        else if (el instanceof PGConic && this instanceof PGPoint)
        {
            // A point lies on a conic when the conic matrix applied to its coordinates is near
            // zero.
            d.setFromMatrixVec(((PGConic) el).conicMatrix, coord);
            return d.isNearZero();
        }
        return false;
    }

    @Override
    public void writeState(TypeSevenElement out)
    {
        // coord is appended after the superclass state, and readState takes it back in the same
        // order.
        super.writeState(out);
        out.add(coord);
    }

    @Override
    public void readState(TypeSevenElement in)
    {
        super.readState(in);
        in.remove(coord);
    }

    @Override
    public String formatLabel(ExpressionFormatter cv)
    {
        StringBuffer b = new StringBuffer(40);
        ExpressionFormatter.appendVec(b, coord);
        return b.toString();
    }

    @Override
    public void writeTo(PrintWriter printer, ParserHelper builder)
    {
        // After the superclass output, prints one line of the form "<element>.setLabelPos<label
        // description>;", which setLabelPos handles on load.
        super.writeTo(printer, builder);
        StringBuffer b = new StringBuffer();
        b.append(this);
        b.append(".setLabelPos");
        b.append(label.describe());
        b.append(";");
        printer.println(b);
    }

    @Load
    public String setLabelPos(Complex dx, Complex dy, Complex p, Bool abs, Complex size, Complex color, Complex align)
    {
        // Real parts are cut to int for offsets, position and alignment, e.g. dx 3.7 gives 3;
        // copying into the existing label keeps references to it valid.
        int dxi = (int) dx.re;
        int dyi = (int) dy.re;
        int pi = (int) p.re;
        ElementState2 labelpus = new ElementState2(dxi, dyi, pi, abs.value, size.re, color.re, (int) align.re, this);
        label.copyFrom(labelpus);
        return label.describe();
    }

    @Override
    public ElementPort accept(PrimitiveWrapper pw)
    {
        return pw.wrap(this);
    }

    @Override
    public final boolean isSelectable()
    {
        return true;
    }

    @Override
    public final boolean isFlat()
    {
        return true;
    }
}
