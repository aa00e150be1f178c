/*
 * Gson adapter that writes a java.awt.Color as a string such as rgb(255,0,128), with integer
 * channels and no alpha. Its read side only reads the element as a string and returns null.
 */
package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.awt.Color;
import java.lang.reflect.Type;

final class ColorJsonAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        json.getAsString();
        return null;
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // The cast means only Color values may reach this adapter; any other type throws
        // ClassCastException.
        Color color = (Color) src;
        return new JsonPrimitive(
                "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")"
        );
    }
}
