/*
 * Gson serializer that hands serialization to the object's own toJsonElement.
 */
package de.telnetec.js;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class ValueSerializer implements JsonSerializer
{
    @Override
    public final JsonElement serialize(final Object o,
            final Type t,
            final JsonSerializationContext context)
    {
        // Objects that do not implement CustomJsonSerializable fail here with ClassCastException.
        return ((CustomJsonSerializable) o).toJsonElement(context);
    }
}
