/*
 * Turns a PhysicsSimulation into a JSON array for Gson, with one object per simulated element.
 * Each object lists the names of the element's geometry under "geo", its simple class name under
 * "type", and whatever addAttributes writes using the spring settings. Environment and Motor
 * elements that end up with nothing but their type are dropped. A simulation with no remaining
 * elements serializes to null rather than an empty array.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.animations.Environment;
import de.telnetec.animations.Motor;
import de.telnetec.animations.PhysicsSimulation;
import de.telnetec.animations.SimulationElement;
import de.telnetec.geometry.PGElement;

import java.lang.reflect.Type;
import java.util.List;

final class AnimationSerializer extends AttributeJsonBase implements JsonSerializer
{
    private JsonElement serializeAnimation(final SimulationElement element,
            final JsonSerializationContext context)
    {
        final JsonObject a = new JsonObject();

        final List<PGElement> elements = element.getElements();

        if (elements.size() != 0)
        {
            final JsonArray geo = new JsonArray();
            for (final PGElement el : elements)
            {
                geo.add(new JsonPrimitive(el.name));
            }
            a.add("geo", geo);
        }

        a.addProperty("type", element.getClass().getSimpleName());
        addAttributes(element, a, context, SpringSettings.INSTANCE);

        // One entry can only be the "type" key, since it is always written; such Environment or
        // Motor objects carry no other data and are skipped, while other element types are kept
        // even when this bare.
        if (a.entrySet().size() == 1 && (element instanceof Environment || element instanceof Motor))
        {
            return null;
        }

        return a;
    }

    @Override
    public final JsonElement serialize(final Object o,
            final Type t,
            final JsonSerializationContext context)
    {
        final PhysicsSimulation sim = (PhysicsSimulation) o;
        JsonArray array = new JsonArray();
        for (SimulationElement element : sim.simulated)
        {
            final JsonElement a = serializeAnimation(element, context);
            if (a != null)
            {
                array.add(a);
            }
        }
        if (array.size() == 0)
        {
            // Return null for empty arrays
            array = null;
        }
        return array;
    }
}
