package de.telnetec.js;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

/**
 * Implemented by values that convert themselves to a JSON element.
 */
public interface CustomJsonSerializable {

    /**
     * Returns this value's JSON form. The context serializes any nested values.
     */
    JsonElement toJsonElement(JsonSerializationContext context);
}
