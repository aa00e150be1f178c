/*
 * Numeric attribute that carries a minimum and a maximum, which callers read through getMin and
 * getMax; this class does not check values against them. It wraps Double values in DoubleValue and
 * sends visitors to visitDoubleRange.
 */
package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

public final class DoubleRangeAttribute extends Attribute {

private double min,max;

/**
 * Defaults needsOldValue to false.
 */
public DoubleRangeAttribute(int group, int instance, int orderIndex, int autoch, double min, double max) {
    this(group, instance, orderIndex, autoch, min, max, false);
}

public DoubleRangeAttribute(int group, int instance, int orderIndex, int autoch, double min, double max,boolean needsOldValue) {
    super(group, instance, orderIndex, autoch, needsOldValue);
    this.min = min;
    this.max = max;
}

@Override
public final void accept(AttributeVisitor visitor,String localizedKey) {
    visitor.visitDoubleRange(this);
}

public final double getMin() {
    return min;
}

public final double getMax() {
    return max;
}

@Override
public final AttributeValue wrap(Object value) {
    // A value that is not a Double fails the cast with ClassCastException.
    return new DoubleValue((Double)value);
}

@Override
public final boolean acceptsUpdate(Dispatcher dispatcher, 
        AttributeValue newValue, 
        Inspectable2 object){
    // Returning false makes AttributeIndex.setValue write the value to each element itself.
    return false;
}

@Override
public final String describe() {
    return "DoubleRange["+min+","+max+"]";
}

}
