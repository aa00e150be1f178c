/*
 * Lets the visitor build a colour swatch and shows a value as its red, green and blue parts.
 */
package de.telnetec.inspector;

import java.awt.Color;

/**
 * A colour attribute edited with a colour swatch.
 */
public class IndexedAttribute extends Attribute {

    public IndexedAttribute(final int tab, final int subgroup, final int order, final int id) {
        super(tab, subgroup, order, id);
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        visitor.visitColor();
    }

    @Override
    public String format(final AttributeValue value) {
        try {
            Color c = value.asColor();
            // For example, Color(255, 128, 0) is shown as "[255,128,0]". Alpha is left out.
            return "[" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "]";
        } catch (InspectorException e) {
            // A value that cannot be turned into a colour is shown as a marker text instead of
            // failing.
            return "<error>";
        }
    }

    @Override
    public String describe() {
        return "Color";
    }
}
