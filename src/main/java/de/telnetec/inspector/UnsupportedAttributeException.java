/*
 * Unchecked exception naming an element that cannot take an attribute; toString builds its message
 * from both, and AttributeIndex.setValue logs it for one element and goes on with the next.
 */
package de.telnetec.inspector;

public final class UnsupportedAttributeException extends RuntimeException {
    private Inspectable2 attribute;
    private Attribute target;
    public UnsupportedAttributeException 
        (Inspectable2 a, Attribute target, AttributeValue val){
        this.attribute = a;
        this.target = target;
    }
    
    @Override
    public final String toString(){
        return "Unsupported Attribute: "+this.attribute+
            " cannot handle "+this.target;
    }
}
