/*
 * Sets up a headless application once in the constructor and then converts constructions to
 * compact JSON.
 */
package de.telnetec.convert;

import de.telnetec.Application;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.js.HtmlPageWriter;
import de.telnetec.proguard.API;

import java.io.IOException;

/**
 * A very simple converter interface for the CindyJS exporter. It is wrapped into
 * a minimal application setup.
 */
@API
public class Converter {

    /** 
     * initialize everything 
     */
    @API
    public Converter() {
        Preferences.headless = true;
        Preferences.initLogging();
        Preferences.loadDefaultsRestricted();
        Application.launch();
        Application.commandQueue.startIfNeeded();
    }

    @API
    public String toJson(Object value) throws IOException {
        ConverterContext context = new ConverterContext(this);
        try {
            context.loadResult = ExerciseFiles.loadConstruction(context, value);

            // Any load result other than 1 counts as failure and becomes an IOException.
            if(context.loadResult != 1) {
                throw new IOException("Failed to load file");
            }

            HtmlPageWriter page = new HtmlPageWriter(context);
            // Exports JSON with scripts included and compact formatting.
            String json = page.withScripts(true).setCompact(true).exportJson();

            return json;
        } finally {
            // The context is disposed in every case, including load and export failures.
            context.dispose();
        }
    }


}
