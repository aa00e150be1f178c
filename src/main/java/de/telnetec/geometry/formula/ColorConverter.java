/*
 * Converts a script value to an AWT Color for a plugin parameter.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

import java.awt.Color;

final class ColorConverter extends ArgumentConverter<Object> {
    private ColorConverter(PluginMethodFunction processor) {
        super(processor);
    }

    @Override
    final Object convert(MathValue arg) {
        // A value with type code 11 is cast to PGElement, and its fill color is used directly.
        if (arg.getType() == 11) return ((PGElement)arg).getFillColor();

        // Any other value is read as a list and turned into a Vec, and a null Vec gives a null
        // parameter. The real x, y and z become red, green and blue, each clamped to [0, 1], so
        // (1.5, 0.5, -1) gives (1, 0.5, 0).
        Vec v = arg.asList().toVec();
        if (v == null) return null;

        return new Color(clamp(v.realX), clamp(v.realY), clamp(v.realZ));
    }

    private static float clamp(double d) {
        return (float) Math.max(0, Math.min(1, d));
    }

    ColorConverter(PluginMethodFunction processor, byte unused) {
        this(processor);
    }
}
