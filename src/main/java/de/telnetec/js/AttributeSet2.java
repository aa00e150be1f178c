/*
 * Keeps attributes by name and exports them as a map keyed by their JSON names.
 */
package de.telnetec.js;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

abstract class AttributeSet2
{
    private Map<String, Attribute> attributes = new HashMap<>();

    protected final Attribute createAttribute(final String name, final Object value)
    {
        return addAttribute(new Attribute(name, value));
    }

    protected final Attribute addAttribute(final Attribute a)
    {
        // A second attribute with the same name replaces the first.
        attributes.put(a.name, a);
        return a;
    }

    public Attribute getAttribute(final String n)
    {
        return attributes.get(n);
    }

    protected AttributeSet2()
    {}

    public Map<String, Object> toMap()
    {
        // The TreeMap sorts the output by JSON name; attributes that share a jsonName overwrite
        // each other in HashMap iteration order.
        final Map<String, Object> m = new TreeMap<>();
        for (final Attribute a : attributes.values())
        {
            if (a.jsonName != null)
            {
                m.put(a.jsonName, a.convert(a.value));
            }
        }
        return m;
    }
}
