/*
 * Shared helpers for the JSON adapters. They turn vectors, colors and complex numbers into Gson
 * trees. They also copy an inspectable object's attributes, and those of its children, into one
 * JSON object, leaving out values that equal the attribute's default.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.math.Vec;

import java.awt.Color;

/**
 * Base class for attribute serialization
 */
abstract class AttributeJsonBase {

    /**
     * Each coordinate becomes a number or an {r,i} object via complexToJson. The y pair is written
     * with both parts sign-flipped, so a Vec with realY 2 yields -2.
     */
    protected final JsonArray vectorToJson(Vec v) {
        JsonArray result = new JsonArray();
        result.add(complexToJson(v.realX, v.imagX));
        result.add(complexToJson(-v.realY, -v.imagY));
        result.add(complexToJson(v.realZ, v.imagZ));
        return result;
    }

    private static JsonPrimitive numberToJson(double v) {
        // Maps a 0–255 channel to 0–1 rounded to three decimals: 128 gives round(501.96) = 502, so
        // 0.502, and 255 gives 1.0.
        double d = Math.round(v * 1000 / 255) / 1000d;
        return new JsonPrimitive(d);
    }

    protected final JsonArray colorToJson(Color c) {
        JsonArray result = new JsonArray();
        result.add(numberToJson(c.getRed()));
        result.add(numberToJson(c.getGreen()));
        result.add(numberToJson(c.getBlue()));
        return result;
    }

    /**
     * An exactly zero imaginary part collapses to a plain number, e.g. (2, 0) gives 2.0, while (1,
     * -3) gives {"r":1.0,"i":-3.0}.
     */
    protected static JsonElement complexToJson(double real, double imag) {
        if (imag == 0) {
            return new JsonPrimitive(real);
        } else {
            JsonObject obj = new JsonObject();
            obj.add("r", new JsonPrimitive(real));
            obj.add("i", new JsonPrimitive(imag));
            return obj;
        }
    }

    protected final void addAttributes(Inspectable2 obj, JsonObject intoObject,
                                       JsonSerializationContext context,
                                       AttributeSet2 attributeSet) {

        // Only attributes the sheet knows are written, under its title. A type mismatch with the
        // default is only reported on stderr, and the value is still converted. A value equal to
        // the default, or one that resolves or converts to null, is left out.
        for (de.telnetec.inspector.Attribute attr : obj.getAttributes()) {
            Attribute attrSpec = attributeSet.getAttribute(attr.getName());
            if (attrSpec == null)
                continue;
            Object value = attrSpec.resolve(obj, attr);
            if (value != null) {
                if (attrSpec.value != null
                        && !value.getClass().equals(attrSpec.value.getClass()))
                    System.err.println("Attribute " + attrSpec.name
                            + " has default value of type " + attrSpec.value.getClass().getName()
                            + " but actual value of type " + value.getClass().getName());
                // values equal to the default are left out
                value = value.equals(attrSpec.value) ? null : attrSpec.convert(value);
            }
            if (value != null)
                intoObject.add(attrSpec.title, context.serialize(value));
        }

        // Children add into the same object, so a child attribute with the same title replaces one
        // already added.
        for (Inspectable2 child : obj.getChildren()) {
            if (child != null)
                addAttributes(child, intoObject, context, attributeSet);
        }
    }
}
