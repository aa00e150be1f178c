/*
 * Gson adapter that carries Complex values through their string form. Writing uses toString(), and
 * reading parses the string only when Complex.matchesFormat accepts it.
 */
package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.math.Complex;

import java.lang.reflect.Type;

final class ComplexJsonAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String str = json.getAsString();
        // Strings that fail the format check yield null rather than an exception.
        if (Complex.matchesFormat(str))
            return Complex.parse(str);
        return null;
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(((Complex) src).toString());
    }
}
