package de.telnetec.js;

import de.telnetec.animations.PhysicsSimulation;
import de.telnetec.geometry.Construction2;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The object handed to the web viewer as its start data. Gson leaves out fields that are null.
 */
final class Data {

    String angleUnit;
    List<Port> ports = new ArrayList<>();
    Map<String, String> scripts;
    Boolean csconsole;
    Map<String, Object> defaultAppearance;
    Boolean animcontrols;
    Boolean autoplay;
    Animation animation;
    Construction2 geometry;
    PhysicsSimulation behavior;
    Map<String, URI> images;

    static final class Animation {
        Boolean controls;
        Boolean autoplay;
        Double speed;
        Integer accuracy;
        List<Double> speedRange;
    }
}
