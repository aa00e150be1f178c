package de.telnetec.js;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.telnetec.geometry.formula.StringValue;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.util.HashMap;

/**
 * The one place where Gson is set up for the program's values: colors as "rgb(r,g,b)", complex
 * numbers and strings as text, and maps read back with formula values.
 */
public final class JsonConfig {

    private JsonConfig() {
    }

    public static GsonBuilder createBuilder() {
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeHierarchyAdapter(Color.class, new ColorJsonAdapter());
        gb.registerTypeAdapter(Complex.class, new ComplexJsonAdapter());
        gb.registerTypeAdapter(StringValue.class, new FormulaJsonAdapter());
        gb.registerTypeAdapter(HashMap.class, new ElementMapDeserializer());
        return gb;
    }

    public static Gson createGson() {
        return createBuilder().create();
    }
}
