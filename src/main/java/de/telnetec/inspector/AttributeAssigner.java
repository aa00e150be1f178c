package de.telnetec.inspector;

import de.telnetec.geometry.StringPGPair;

/**
 * Sets an attribute of an inspectable from a name and a text value, as read from a file or a
 * script.
 */
public final class AttributeAssigner {

    private AttributeAssigner() {
    }

    public static void assign(final Inspectable2 target, final StringPGPair key,
            final StringPGPair value) {
        InspectableAttributes.loadAttribute(target, key, value);
    }

    public static boolean assignByName(final Inspectable2 target, final String name,
            final String value) {
        return InspectableAttributes.loadAttributeText(target, name, value);
    }
}
