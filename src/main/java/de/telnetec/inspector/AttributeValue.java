package de.telnetec.inspector;

import java.awt.Color;

/**
 * AttributeValue represents the value of an attribute.
 * Conversions that a subclass does not support throw an InspectorException.
 */
public class AttributeValue {

    public String asString() throws InspectorException {
        throw new InspectorException("cannot convert "+this+" to String");
    }
    
    /**
     * Truncates asDouble toward zero, so 2.9 gives 2 and -2.9 gives -2. A subclass that only
     * implements asDouble therefore also supports asInt.
     */
    public int asInt() throws InspectorException {
        return (int)asDouble();
    }
    
    public double asDouble() throws InspectorException {
        throw new InspectorException("cannot convert "+this+" to double");
    }
    
    public boolean asBoolean() throws InspectorException {
        throw new InspectorException("cannot convert "+this+" to boolean");
    }
    
    public Color asColor() throws InspectorException {
        throw new InspectorException("cannot convert "+this+" to color");
    }
}
