/*
 * Renders a Gson tree as compact text whose layout depends on where each value sits. While
 * recursing, currentPath holds the object keys from the root joined by slashes, such as "/ports".
 * The root object and a few named objects and arrays are spread one entry per line; everything
 * else stays on one line with ", " separators. Keys that look like identifiers are written without
 * quotes.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class JsonFormatter
{
    /**
     * Matches an ASCII letter followed by letters, digits or underscores, so "port_1" stays bare
     * while "1a" or "a-b" is quoted.
     */
    private final static Pattern IDENTIFIER_PATTERN = Pattern.compile("\\A\\p{Alpha}\\w*\\z");

    private final static List<String> INLINE_OBJECT_PATHS =
            Arrays.asList("/ports", "/images", "/defaultAppearance", "/animation");

    private final static List<String> INLINE_ARRAY_PATHS =
            Arrays.asList("/geometry", "/behavior");

    private StringBuilder out = new StringBuilder();

    /**
     * Array elements do not extend the path, so an object inside the "/geometry" array is
     * formatted at "/geometry" and stays inline.
     */
    private String currentPath = "";

    public static String format(final JsonElement json)
    {
        final JsonFormatter formatter = new JsonFormatter();
        formatter.write(json);
        return formatter.toString();
    }

    private void write(final JsonElement json)
    {
        if (json.isJsonArray())
        {
            final JsonArray array = json.getAsJsonArray();
            if (array.size() == 0)
            {
                out.append("[]");
            }
            else
            {
                String before = "[";
                String between = ", ";
                String after = "]";
                if (INLINE_ARRAY_PATHS.contains(currentPath))
                {
                    before = "[\n    ";
                    between = ",\n    ";
                    after = "\n  ]";
                }
                for (JsonElement value : array)
                {
                    out.append(before);
                    write(value);
                    before = between;
                }
                out.append(after);
            }
        }
        else if (json.isJsonObject())
        {
            final JsonObject object = json.getAsJsonObject();
            if (object.entrySet().isEmpty())
            {
                out.append("{}");
            }
            else
            {
                String before = "{";
                String between = ", ";
                String after = "}";
                // Example: {"ports": {"a": 1}} becomes five lines, "{", "  ports: {", "    a: 1",
                // "  }", "}"; nested entries use four spaces and close at two, matching their
                // place one level below the root.
                if (INLINE_OBJECT_PATHS.contains(currentPath))
                {
                    before = "{\n    ";
                    between = ",\n    ";
                    after = "\n  }";
                }
                else if ("".equals(currentPath))
                {
                    // Specialized formatting for root level
                    before = "{\n  ";
                    between = ",\n  ";
                    after = "\n}";
                }
                for (Map.Entry<String, JsonElement> property : object.entrySet())
                {
                    out.append(before);
                    String name = property.getKey();
                    // The path is saved and restored around each property so that siblings see
                    // their parent's path.
                    final String saved = currentPath;
                    currentPath += "/" + name;
                    if (!IDENTIFIER_PATTERN.matcher(name).matches())
                    {
                        // Quoting and escaping come from Gson's toString of a string primitive,
                        // run in a fresh formatter so that currentPath is left untouched.
                        name = format(new JsonPrimitive(name));
                    }
                    out.append(name + ": ");
                    write(property.getValue());
                    currentPath = saved;
                    before = between;
                }
                out.append(after);
            }
        }
        else
        {
            // Use default Gson impl for all other cases
            out.append(json.toString());
        }
    }

    @Override
    public final String toString()
    {
        return out.toString();
    }
}
