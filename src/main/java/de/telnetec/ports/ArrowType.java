/*
 * Holds an arrow's four integer settings (mode, type, length and width) and exposes them as four
 * inspector attributes, through the ValueAccessor methods and as a script line. setAttributeValue
 * writes one field chosen by attribute id and then asks the owning element's algorithm to update.
 * setValues, setFromComplex and the plain setters change fields without that update. apply,
 * restore and snapshot copy the four values between instances, and writeTo prints them in the same
 * order that setValues takes them.
 */
package de.telnetec.ports;

import app.ui.ValueAccessor;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.inspector.KeyedIntAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public final class ArrowType implements ValueAccessor, Inspectable2, Cloneable
{
    /**
     * Element whose algorithm is updated after an inspector edit; only the constructors that take
     * a PGElement set it.
     */
    private PGElement m_pge;
    private int mode;
    private int type;
    private int length;
    private int width;
    public static final Attribute arrowTypeProp;
    public static final Attribute arrowModeProp;
    public static final Attribute arrowWidthProp;
    public static final Attribute arrowLengthProp;
    /**
     * Shared by every instance and built once in the static block, in the order type, mode, width,
     * length.
     */
    private static Vector properties;
    private static final Inspectable2 NO_CHILDREN3[];
    /**
     * Per-instance listener list behind registerListener and unregisterListener.
     */
    private ChangeSet inspector = new ChangeSet();

    @Override
    public final void unregisterListener(GeometryListener geometrylistener)
    {
        inspector.removeListener(geometrylistener);
    }

    @Override
    public final void registerListener(GeometryListener geometrylistener) {
        inspector.addListener(geometrylistener);
    }

    @Override
    public final Vector<Attribute> getAttributes()
    {
        return properties;
    }

    @Override
    public final void setAttribute(StringPGPair stringpge, StringPGPair parent)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setAttributeString(String s, String s1)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object getAttributeValue(Attribute p)
    {
        // Ids 100 to 103 match those given to the four attributes in the static block; the ints
        // are returned boxed as Integer.
        switch(p.getId())
        {
        case 100: // 'd'
            return type;

        case 101: // 'e'
            return mode;

        case 102: // 'f'
            return width;

        case 103: // 'g'
            return length;
        }
        // Any other id falls through the switch to this throw.
        throw new UnsupportedAttributeException(this, p, null);
    }

    @Override
    public final void setAttributeValue(Attribute p, AttributeValue geometrysetting)
        throws InspectorException
    {
        switch(p.getId())
        {
        case 100: // 'd'
            type = geometrysetting.asInt();
            break;

        case 101: // 'e'
            mode = geometrysetting.asInt();
            break;

        case 102: // 'f'
            width = geometrysetting.asInt();
            break;

        case 103: // 'g'
            length = geometrysetting.asInt();
            break;

        default:
            throw new UnsupportedAttributeException(this, p, geometrysetting);
        }
        // Reached only after a known id; an unknown id throws first, so no update runs for it.
        m_pge.algorithm.update();
    }

    @Override
    public final Inspectable2[] getChildren()
    {
        return NO_CHILDREN3;
    }

    public ArrowType(PGElement pge, int mode, int type, int length, int width)
    {
        m_pge = pge;
        this.mode = mode;
        this.width = width;
        this.type = type;
        this.length = length;
    }

    /**
     * Only the real parts are read, each cast toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
     */
    public final void setFromComplex(Complex complex, Complex complex1, Complex complex2, Complex complex3)
    {
        mode = (int)complex.re;
        type = (int)complex1.re;
        length = (int)complex2.re;
        width = (int)complex3.re;
    }

    /**
     * Copies the four values but not the element, so m_pge stays null here.
     */
    public ArrowType(ArrowType arrowtype)
    {
        copyFields(arrowtype);
    }

    public ArrowType(PGElement pge, ArrowType arrowtype)
    {
        m_pge = pge;
        copyFields(arrowtype);
    }

    public final void setValues(int mode, int type, int length, int width)
    {
        this.mode = mode;
        this.width = width;
        this.type = type;
        this.length = length;
    }

    /**
     * The element reference is never copied, so each instance keeps its own m_pge.
     */
    private void copyFields(ArrowType arrowtype)
    {
        mode = arrowtype.mode;
        width = arrowtype.width;
        type = arrowtype.type;
        length = arrowtype.length;
    }

    @Override
    public final boolean isCurrent(Object obj)
    {
        // Compares only the four values; an argument that is not an ArrowType throws
        // ClassCastException.
        ArrowType arrowtype = (ArrowType)obj;
        return mode == arrowtype.mode && width == arrowtype.width && type == arrowtype.type && length == arrowtype.length;
    }

    /**
     * Pushes this instance's values into the argument; restore copies the other way.
     */
    @Override
    public final void apply(Object obj)
    {
        ((ArrowType)obj).copyFields(this);
    }

    @Override
    public final void restore(Object obj)
    {
        copyFields((ArrowType)obj);
    }

    /**
     * Produces (mode,type,length,width), for example (1,2,10,5), which is the argument order of
     * setValues.
     */
    @Override
    public final String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append('(');
        buf.append(mode);
        buf.append(',');
        buf.append(type);
        buf.append(',');
        buf.append(length);
        buf.append(',');
        buf.append(width);
        buf.append(')');
        return buf.toString();
    }

    @Override
    public final ValueAccessor snapshot()
    {
        // A new instance with the same element and values, so later changes to this one do not
        // reach it.
        return new ArrowType(m_pge, mode, type, length, width);
    }

    /**
     * Prints the prefix, then .setArrowType, the tuple and a semicolon, for example
     * arrow.setArrowType(1,2,10,5); writeLineTo prints the same line.
     */
    public final void writeTo(PrintWriter printwriter, String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(s);
        stringbuffer.append(".setArrowType");
        stringbuffer.append(this);
        stringbuffer.append(";");
        printwriter.println(stringbuffer);
    }

    public final void writeLineTo(PrintWriter printwriter, String s)
    {
        printwriter.println(s + ".setArrowType" + this + ";");
    }

    /**
     * Plain setters; unlike setAttributeValue, they do not update the element's algorithm.
     */
    public final void setArrowMode(int arrowMode)
    {
        this.mode = arrowMode;
    }

    public final void setArrowType(int arrowType)
    {
        this.type = arrowType;
    }

    public final void setArrowLength(int arrowLength)
    {
        this.length = arrowLength;
    }

    public final void setArrowWidth(int arrowWidth)
    {
        this.width = arrowWidth;
    }

    public final int getArrowMode()
    {
        return mode;
    }

    public final int getArrowType()
    {
        return type;
    }

    public final int getArrowLength()
    {
        return length;
    }

    public final int getArrowWidth()
    {
        return width;
    }

    static 
    {
        // The fourth argument of each attribute, 100 to 103, lines up with the switch cases in
        // getAttributeValue and setAttributeValue.
        arrowTypeProp = new KeyedIntAttribute(2, 18, 2, 100, 0, 3, "arrowType");
        arrowModeProp = new KeyedIntAttribute(2, 18, 1, 101, 0, 3, "arrowMode");
        arrowWidthProp = new IntRangeAttribute(2, 18, 3, 102, 0, 20);
        arrowLengthProp = new IntRangeAttribute(2, 18, 4, 103, 0, 100);
        // One shared empty array returned by getChildren for every instance.
        NO_CHILDREN3 = new Inspectable2[0];
        properties = new Vector();
        properties.add(arrowTypeProp);
        properties.add(arrowModeProp);
        properties.add(arrowWidthProp);
        properties.add(arrowLengthProp);
    }
}
