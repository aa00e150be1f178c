/*
 * Describes one exported property: how its value is read from an Inspectable2, optionally gated by
 * another attribute, and how it is converted through a lookup table and a linear scale before
 * output.
 */
package de.telnetec.js;

import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.UnsupportedAttributeException;

import java.util.HashMap;
import java.util.Map;

class Attribute
{
    final String name;

    /**
     * Key used for export; attributes whose jsonName stays null are skipped by
     * AttributeSet2.toMap.
     */
    String jsonName;

    String title;

    Object value;

    private Map<Object, Object> valueMap;

    boolean warnOnMissing = false;

    private double scale = 1;

    double offset = 0;

    private de.telnetec.inspector.Attribute dependency;

    private Object dependencyValue;

    Attribute(final String name, final Object value)
    {
        this.name = name;
        title = name;
        this.value = value;
    }

    final Attribute putMapping(final Object from, final Object to)
    {
        if (valueMap == null)
        {
            valueMap = new HashMap<>();
        }
        valueMap.put(from, to);
        return this;
    }

    /**
     * Scales the offset as well, so the scale applies after the offset: starting from scale 1 and
     * offset 2, scaleBy(10) gives 10*x+20, which is 10*(x+2).
     */
    final Attribute scaleBy(final double d)
    {
        scale *= d;
        offset *= d;
        return this;
    }

    final Attribute setDependency(final de.telnetec.inspector.Attribute with,
            final Object when)
    {
        dependency = with;
        dependencyValue = when;
        return this;
    }

    final Object resolve(final Inspectable2 c,
                         final de.telnetec.inspector.Attribute attr)
    {
        try
        {
            // A dependency suppresses the value when the other attribute reads null or equals
            // dependencyValue; an unsupported attribute also yields null after its stack trace is
            // printed.
            if (dependency != null)
            {
                final Object test = c.getAttributeValue(dependency);
                if (test == null || test.equals(dependencyValue))
                {
                    return null;
                }
            }
            return c.getAttributeValue(attr);
        }
        catch (final UnsupportedAttributeException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    Object convert(Object returnVal)
    {
        if (valueMap != null)
        {
            // A map hit is returned as is and skips scaling; a miss, including an entry mapped to
            // null, falls through to scaling.
            final Object mapped = valueMap.get(returnVal);
            if (mapped != null)
            {
                return mapped;
            }
            else if (warnOnMissing)
            {
                System.err.println("Value " + returnVal + " of attribute " + name + " not contained in map");
            }
        }
        if (scale != 1 || offset != 0)
        {
            // Only numbers are scaled, and they come back as Double: with scale 2 and offset 1,
            // Integer 3 becomes 7.0; other values pass through unchanged.
            if (returnVal instanceof Number)
            {
                returnVal = scale * ((Number) returnVal).doubleValue() + offset;
            }
        }
        return returnVal;
    }
}
