/*
 * Converts a script value to a java.lang.Float holding its real part, for a plugin parameter.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

final class FloatConverter extends ArgumentConverter<Object> {
    private FloatConverter(PluginMethodFunction processor) {
        super(processor);
    }

    @Override
    final Object convert(MathValue arg) {
        // Narrowing to float rounds to about seven significant digits, so 0.1 arrives as the
        // nearest float and 1e40 becomes Infinity.
        return Float.valueOf((float) arg.getReal());
    }

    FloatConverter(PluginMethodFunction processor, byte unused) {
        this(processor);
    }
}
