/*
 * Gives the element type name the web viewer uses for an algorithm object. It starts from the
 * object's simple class name and swaps it through a fixed lookup table where the viewer's word
 * differs.
 */
package de.telnetec.js;

import de.telnetec.algorithms.Algorithm2;

import java.util.HashMap;
import java.util.Map;

/**
 * The element type the web viewer knows for an algorithm: its class name, or the viewer's name
 * where the two differ.
 */
final class AlgorithmNames {

    /**
     * Filled once in the static block. Keys are simple class names and values are the viewer's
     * names.
     */
    private static final Map<String, String> RENAMED = new HashMap<>();

    static {
        RENAMED.put("FreePoint", "Free");
        RENAMED.put("Orthogonal", "Perp");
        RENAMED.put("Parallel", "Para");
        RENAMED.put("CircleByRadius", "CircleMr");
        RENAMED.put("CircleByFixedRadius", "CircleMFixedr");
        RENAMED.put("CompassByRadius", "Compass");
        RENAMED.put("HorizontalLine", "Horizontal");
        RENAMED.put("VerticalLine", "Vertical");
        RENAMED.put("AngularBisector", "AngleBisector");
        RENAMED.put("Arc", "ArcBy3");
        RENAMED.put("PolarPoint", "PolarOfLine");
        RENAMED.put("PolarLine", "PolarOfPoint");
    }

    private AlgorithmNames() {
    }

    static String getAlgorithmName(Algorithm2 alg) {
        String name = alg.getClass().getSimpleName();
        String renamed = RENAMED.get(name);
        // Names missing from the table pass through unchanged. For example, FreePoint gives Free,
        // but a class named Segment stays Segment.
        return renamed != null ? renamed : name;
    }
}
