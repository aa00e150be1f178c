/*
 * Converts a script value to a java.lang.Boolean for a plugin parameter, using the value's
 * non-zero test.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

final class BooleanConverter extends ArgumentConverter<Object> {
    private BooleanConverter(PluginMethodFunction processor) {
        super(processor);
    }

    @Override
    final Object convert(MathValue arg) {
        return Boolean.valueOf(arg.isNonZero());
    }

    /**
     * Package constructor that PluginMethodFunction calls; the byte parameter is ignored.
     */
    BooleanConverter(PluginMethodFunction processor, byte unused) {
        this(processor);
    }
}
