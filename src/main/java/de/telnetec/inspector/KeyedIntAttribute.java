/*
 * A list attribute whose entries stand for the consecutive numbers min to max. The entries are
 * built as keys from the key and each number. getValues translates those keys into the names that
 * are shown. Read values are turned from numbers into shown names, and chosen names are turned
 * back into numbers, so the same translation must stay stable between reading and writing.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Messages;
import de.telnetec.ports.Dispatcher;

import java.util.TreeSet;

/**
 * An integer attribute choosing one of max-min+1 named options. The option names are the messages
 * "inspector.KEY.N" for each value N.
 */
public class KeyedIntAttribute extends ListAttribute {

    private final int min;

    private final String key;

    public KeyedIntAttribute(final int tab, final int subgroup, final int order, final int id,
            final int min, final int max, final String key) {
        this(tab, subgroup, order, id, min, max, key, false);
    }

    public KeyedIntAttribute(final int tab, final int subgroup, final int order, final int id,
            final int min, final int max, final String key, final boolean needsOldValue) {
        // The keys are built before the super call so the list holds them. Only min and the key
        // are kept, because max follows from the list's length.
        super(tab, subgroup, order, id, names(key, min, max), needsOldValue);
        this.min = min;
        this.key = key;
    }

    private static String[] names(final String key, final int min, final int max) {
        // Math.max keeps the size at zero when max is below min, instead of throwing on a negative
        // array size. For example, key "arrow" with min 1 and max 3 gives "arrow.1", "arrow.2" and
        // "arrow.3".
        String[] names = new String[Math.max(0, max - min + 1)];
        for (int i = 0; i < names.length; i++) {
            names[i] = key + "." + (min + i);
        }
        return names;
    }

    public final String getKeyName() {
        return key;
    }

    public final int getMin() {
        return min;
    }

    @Override
    public String[] getValues() {
        String[] keys = super.getValues();
        String[] shown = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Each key is looked up under the "inspector." prefix, for example
            // "inspector.arrow.2". A new array is built on every call.
            shown[i] = Messages.getString("inspector." + keys[i]);
        }
        return shown;
    }

    /** The common value as the name of the option, as the choice box shows it. */
    @Override
    public Object getValueFrom(final TreeSet set) {
        Object value = super.getValueFrom(set);
        if (value instanceof Number) {
            // The number is turned into a list position. For example, with min 1 a value of 2
            // gives position 1, the second name.
            int i = ((Number) value).intValue() - min;
            String[] shown = getValues();
            // A number outside the range has no name and gives null, which means no common value
            // is shown.
            return i >= 0 && i < shown.length ? shown[i] : null;
        }
        return value;
    }

    /** A chosen option name is handed to the element as its number. */
    @Override
    public boolean acceptsUpdate(final Dispatcher dispatcher, final AttributeValue newValue,
            final Inspectable2 object) throws InspectorException {
        String[] shown = getValues();
        String chosen = newValue.asString();
        // The chosen text is matched against the names one by one. If two names are equal, the
        // first one wins.
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].equals(chosen)) {
                object.setAttributeValue(this, new IntValue(min + i));
                return true;
            }
        }
        // A text that matches no name is not applied.
        return false;
    }

    @Override
    public AttributeValue wrap(final Object value) {
        // Any Number is cut down to an int, so 2.9 becomes 2.
        return new IntValue(((Number) value).intValue());
    }

    @Override
    public String describe() {
        return "Keyed[" + key + "]";
    }
}
