/*
 * Gson deserializer that reads a JSON object into a HashMap from each key to the MathValue that
 * AlgorithmUtil.deserializeFormula parses from its value.
 */
package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.MathValue;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

final class ElementMapDeserializer implements JsonDeserializer
{
    @Override
    public final Object deserialize(final JsonElement jsonElement,
            final Type typeOf,
            final JsonDeserializationContext context)
    {
        final Map<String, MathValue> vars = new HashMap<>();
        // Input that is not a JSON object makes getAsJsonObject throw IllegalStateException.
        for (final Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet())
        {
            final String key = entry.getKey();
            final MathValue expr = AlgorithmUtil.deserializeFormula(entry.getValue(), context);
            // Entries whose formula parses to null are left out of the map rather than stored as
            // null.
            if (expr != null)
            {
                vars.put(key, expr);
            }
        }
        return vars;
    }
}
