/*
 * Base for converters that turn an evaluated script value into one Java argument for a
 * reflectively invoked plugin method; the processor passed to the constructor is not stored.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

abstract class ArgumentConverter<T> {
    ArgumentConverter(PluginMethodFunction processor) { }

    abstract T convert(MathValue arg);
}
