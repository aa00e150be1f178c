/*
 * Converts a script value to a java.lang.Double holding its real part, for a plugin parameter.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

final class DoubleConverter extends ArgumentConverter<Object> {
    private DoubleConverter(PluginMethodFunction processor) {
        super(processor);
    }

    @Override
    final Object convert(MathValue arg) {
        return Double.valueOf(arg.getReal());
    }

    /**
     * Package constructor that PluginMethodFunction calls; the byte parameter is ignored.
     */
    DoubleConverter(PluginMethodFunction processor, byte unused) {
        this(processor);
    }
}
