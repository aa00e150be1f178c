/*
 * Converts a script list into a Java array for a plugin parameter, handing each element to a
 * separate element converter.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.lang.reflect.Array;

final class ArrayConverter<T> extends ArgumentConverter<Object> {
    private Class<T> componentType;
    private ArgumentConverter<?> elementConverter;

    ArrayConverter(PluginMethodFunction processor, Class componentType, ArgumentConverter converter) {
        super(processor);
        this.componentType = componentType;
        this.elementConverter = converter;
    }

    @Override
    final Object convert(MathValue arg) {
        ValueList list = arg.asList();
        int n = list.size();
        // The array length equals the list size, so an empty list gives a zero-length array;
        // Array.set unboxes into primitive component types and throws IllegalArgumentException
        // when an element of the wrong type comes back.
        Object array = Array.newInstance(componentType, n);
        for (int i = 0; i < n; i++) {
            Array.set(array, i, elementConverter.convert(list.get(i)));
        }
        return array;
    }
}
