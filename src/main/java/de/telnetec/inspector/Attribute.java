package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * One attribute an inspectable object shows in the inspector. It is placed by tab, subgroup and
 * order index, and identified by its id, which getAttributeValue and setAttributeValue switch on.
 */
public abstract class Attribute implements Property, AttributeKey {

    // Attributes every element shares.
    public static final Attribute NAME = new AttributeBase(0, 0, 0, 0);
    public static final Attribute LABEL = new ReadOnlyTextAttribute(0, 0, 1, 107);
    public static final Attribute CAPTION = new AttributeBase(1, 8, 0, 271);
    public static final Attribute VISIBILITY = new IntRangeAttribute(1, 8, 1, 5, 0, 10, true);
    public static final Attribute TRACE = new BooleanAttribute(2, 17, 1, 7, true);
    public static final Attribute BEHAVIOR = new BooleanAttribute(3, 22, 0, 322, true);
    public static final Attribute FILL = new IndexedColorAttribute(4, 12, 1, 4);
    public static final Attribute STROKE = new IndexedColorAttribute(120, 12, 0, 120);
    public static final Attribute COLOR = STROKE;
    public static final Attribute ALPHA = new DoubleRangeAttribute(12, 13, 2, 292, 0.0, 1.0, true);
    public static final Attribute FILL_ALPHA = new DoubleRangeAttribute(12, 13, 3, 293, 0.0, 1.0, true);
    public static final Attribute OPACITY = ALPHA;
    public static final Attribute SIZE = new IntRangeAttribute(12, 13, 4, 12, 1, 15, true);
    public static final Attribute THICKNESS = new DoubleRangeAttribute(12, 13, 5, 1, 0.0, 10.0, true);
    /** Points are drawn with the thickness, which the default point size fills. */
    public static final Attribute POINT_SIZE = THICKNESS;

    // Point attributes.
    public static final Attribute POSITION = new ReadOnlyTextAttribute(0, 0, 2, 108);
    public static final Attribute SHOW_NAME = new BooleanAttribute(1, 8, 2, 118, true);
    public static final Attribute IMAGE = new FileButtonAttribute(1, 11, 5, 281, "pointimage", true);
    public static final Attribute IMAGE_ROTATION = new DoubleRangeAttribute(1, 11, 6, 282, -180.0, 180.0, true);
    public static final Attribute IMAGE_FILE = new AttributeBase(1, 11, 7, 311);

    // The program's default appearance (Defaults).
    public static final Attribute FILL_STYLE = new IndexedColorAttribute(173, 60, 0, 173);
    public static final Attribute STROKE_STYLE = new IndexedColorAttribute(174, 60, 1, 174);
    public static final Attribute DASH_STYLE = new IndexedColorAttribute(175, 60, 2, 175);
    public static final Attribute ARROW_STYLE = new IndexedColorAttribute(176, 60, 3, 176);
    public static final Attribute LINE_WIDTH = new IntRangeAttribute(13, 61, 4, 187, 1, 15, true);
    public static final Attribute TRACE_LENGTH = new IntRangeAttribute(13, 61, 5, 180, 0, 100, true);
    public static final Attribute TRACE_SCALE = new IntRangeAttribute(13, 61, 6, 183, 1, 100, true);
    public static final Attribute LABEL_TEXT = new BooleanAttribute(13, 62, 7, 178, true);
    public static final Attribute LABEL_SIZE = new IntRangeAttribute(13, 61, 8, 186, 1, 15, true);
    public static final Attribute PINNING = new BooleanAttribute(13, 62, 9, 179, true);
    public static final Attribute RENDER_LOCI = new BooleanAttribute(13, 62, 10, 182, true);
    public static final Attribute FIXED_SIZE = new BooleanAttribute(13, 62, 11, 181, true);
    public static final Attribute ANGLE = new IntRangeAttribute(13, 62, 12, 184, -100, 100, true);
    public static final Attribute ELEMENT_NAME = new IntRangeAttribute(13, 61, 13, 177, 0, 2, true);
    public static final Attribute SHOW_LABEL = new DoubleRangeAttribute(13, 63, 14, 294, 0.0, 1.0, true);
    public static final Attribute SHOW_LOCI = new DoubleRangeAttribute(13, 63, 15, 295, 0.0, 1.0, true);
    public static final Attribute INDEX = new IndexedColorAttribute(192, 60, 16, 192);
    public static final Attribute RANGE = new ReadOnlyTextAttribute(13, 64, 17, 185);
    public static final Attribute GRID = new IntRangeAttribute(13, 65, 18, 188, 0, 3, true);
    public static final Attribute SNAP = new IntRangeAttribute(13, 65, 19, 189, 0, 3, true);
    public static final Attribute LOCK = new IntRangeAttribute(13, 65, 20, 191, 1, 30, true);
    public static final Attribute FIXED = new IntRangeAttribute(13, 65, 21, 190, 0, 100, true);
    public static final Attribute LAYER = new IntRangeAttribute(13, 66, 22, 276, 6, 72, true);
    public static final Attribute FLIPPED = new FontAttribute(13, 66, 23, 277);
    public static final Attribute SHADOW = new BooleanAttribute(13, 66, 24, 278, true);
    public static final Attribute HIDDEN = new BooleanAttribute(13, 66, 25, 279, true);
    public static final Attribute SELECTED = new AttributeBase(13, 67, 26, 284);

    // The style groups of the flow menu inspector.
    public static final Attribute pointStyle = POINT_SIZE;
    public static final Attribute lineStyle = COLOR;
    public static final Attribute textStyle = FLIPPED;

    // Shared attributes of the physics and conic animators.
    public static final Attribute COMMON_PRIMARY = new DoubleRangeAttribute(3, 22, 10, 336, 0.0, 10.0, true);
    public static final Attribute COMMON_SECONDARY = new DoubleRangeAttribute(3, 22, 11, 337, 0.0, 10.0, true);

    private final int tab;

    private final int subgroup;

    private final int order;

    private final int id;

    private final boolean needsOldValue;

    protected Attribute(final int tab, final int subgroup, final int order, final int id) {
        this(tab, subgroup, order, id, false);
    }

    protected Attribute(final int tab, final int subgroup, final int order, final int id,
            final boolean needsOldValue) {
        this.tab = tab;
        this.subgroup = subgroup;
        this.order = order;
        this.id = id;
        this.needsOldValue = needsOldValue;
    }

    @Override
    public final int getId() {
        return id;
    }

    /** The key identifying this attribute: its id. */
    public final int getKey() {
        return id;
    }

    /** The inspector tab (group) the attribute is shown in. */
    public final int getTab() {
        return tab;
    }

    public final int getSubgroup() {
        return subgroup;
    }

    /** Position inside the subgroup. */
    public final int getOrder() {
        return order;
    }

    /** The index of the attribute cluster inside a tab: the subgroup. */
    public final int groupIndex() {
        return subgroup;
    }

    public boolean needsOldValue() {
        return needsOldValue;
    }

    /** Attributes with a name are written to construction files. */
    public boolean isPersistent() {
        return AttributeNames.getIdString(id) != null;
    }

    /**
     * Checks that the attribute may be used; throws when it may not. Plain attributes always may.
     */
    public void validate() {
    }

    /** Whether the value is a text (edited as a string). */
    public boolean isText() {
        return false;
    }

    public boolean isMultiline() {
        return false;
    }

    @Override
    public String getName() {
        return AttributeNames.getIdString(id);
    }

    public String getTypeName() {
        return describe();
    }

    /** Calls the visitor method for this kind of attribute. */
    public abstract void accept(AttributeVisitor visitor, String localizedKey);

    /**
     * Returns true when the attribute applied the value itself, so the element's
     * setAttributeValue need not be called.
     */
    public boolean acceptsUpdate(final Dispatcher dispatcher, final AttributeValue newValue,
            final Inspectable2 object) throws InspectorException {
        return false;
    }

    /** Wraps a value read from an element as an AttributeValue. */
    public AttributeValue wrap(final Object value) {
        return ObjectValue.of(value);
    }

    public String format(final AttributeValue value) {
        try {
            return value.asString();
        } catch (InspectorException e) {
            return "<error>";
        }
    }

    public String describeValue(final AttributeValue value) {
        return format(value);
    }

    public String describe() {
        return getClass().getSimpleName();
    }

    /**
     * The common value of the attribute over all elements of the set, or null when the set is empty
     * or the elements disagree.
     */
    public Object getValueFrom(final TreeSet set) {
        Object result = null;
        boolean first = true;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Inspectable2 el = (Inspectable2) it.next();
            Object v;
            try {
                v = el.getAttributeValue(this);
            } catch (Throwable t) {
                continue;
            }
            if (first) {
                result = v;
                first = false;
            } else if (result == null ? v != null : !result.equals(v)) {
                return null;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return describe() + "#" + id;
    }
}
