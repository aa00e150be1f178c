/*
 * Turns one inspector attribute into radial menu choices through the visitor pattern. collect
 * clears items, remembers the attribute, and lets the attribute call back the matching visit
 * method. Each visit leaves index 0 null for the title and adds one leaf per choice after it.
 * Every leaf carries a SetValueAction for the remembered attribute, so collect must set it before
 * any choice is built.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.AttributeVisitor;
import de.telnetec.inspector.BoolValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.DoubleValue;
import de.telnetec.inspector.IndexedColorAttribute;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.inspector.IntValue;
import de.telnetec.inspector.ListAttribute;
import de.telnetec.inspector.StringAttribute;
import de.telnetec.controls.Messages;

/**
 * Builds the choices the flow menu inspector offers for one attribute. After a visit, items holds
 * an empty title slot followed by at most eight choices, or null when the attribute offers none.
 */
final class PropertyCollector implements AttributeVisitor {

    private static final int SLOTS = 8;

    private final FlowMenuInspector inspector;

    MenuItem2[] items;

    private Attribute current;

    PropertyCollector(final FlowMenuInspector inspector, final byte unused) {
        this.inspector = inspector;
    }

    /** Collects the choices of the attribute into items. */
    void collect(final Attribute attribute) {
        // Reset first, so that an attribute whose visit builds nothing leaves no choices from the
        // previous call.
        items = null;
        current = attribute;
        attribute.accept(this, null);
    }

    private MenuItem2 choice(final String label, final AttributeValue value) {
        return new MenuItem2(label, new SetValueAction(inspector, current, value));
    }

    @Override
    public void visitBoolean(final BooleanAttribute attribute, final String title) {
        items = new MenuItem2[] {null, choice(Messages.getString("flowmenu.inspector.on"),
                new BoolValue(true)), choice(Messages.getString("flowmenu.inspector.off"),
                new BoolValue(false))};
    }

    @Override
    public void visitList(final ListAttribute attribute) {
        String[] values = attribute.getValues();
        // A longer list shows only its first eight values.
        int n = Math.min(SLOTS, values.length);
        items = new MenuItem2[n + 1];
        for (int i = 0; i < n; i++) {
            items[i + 1] = choice(values[i], new StringAttribute(values[i]));
        }
    }

    @Override
    public void visitIndexedColor(final IndexedColorAttribute attribute) {
        items = new MenuItem2[SLOTS + 1];
        for (int i = 0; i < SLOTS; i++) {
            items[i + 1] = choice("", new IntValue(i));
            // Colour slots have empty labels and are drawn instead by a renderer for palette index
            // i.
            items[i + 1].renderer = new ColorDotItem(inspector, i);
        }
    }

    @Override
    public void visitIntRange(final IntRangeAttribute attribute) {
        int min = attribute.getMin();
        int max = attribute.getMax();
        int n = Math.min(SLOTS, max - min + 1);
        items = new MenuItem2[n + 1];
        for (int i = 0; i < n; i++) {
            // Spreads up to eight rounded values over the range, keeping both ends; for min 0 and
            // max 20, n is 8 and the values are 0, 3, 6, 9, 11, 14, 17, 20. When n is 1, min
            // equals max, and the branch avoids dividing by n - 1 = 0.
            int v = n == 1 ? min : min + (int) Math.round((max - min) * (double) i / (n - 1));
            items[i + 1] = choice(String.valueOf(v), new IntValue(v));
        }
    }

    @Override
    public void visitDoubleRange(final DoubleRangeAttribute attribute) {
        double min = attribute.getMin();
        double max = attribute.getMax();
        int n = 5;
        items = new MenuItem2[n + 1];
        for (int i = 0; i < n; i++) {
            // Five evenly spaced values from min to max inclusive; for 0 to 1 they are 0, 0.25,
            // 0.5, 0.75 and 1, labelled through the inspector's decimal format.
            double v = min + (max - min) * i / (n - 1);
            items[i + 1] = choice(inspector.decimalFormat.format(v), new DoubleValue(v));
        }
    }
}
