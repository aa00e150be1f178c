package de.telnetec.js;

/**
 * The physics attributes of simulation elements (masses, springs, forces, environment) that the
 * web viewer reads, under the same names.
 */
final class SpringSettings extends AttributeSet2 {

    static final SpringSettings INSTANCE = new SpringSettings();

    private SpringSettings() {
        for (String name : new String[]{"mass", "friction", "charge", "radius", "strength", "damping", "gravity", "speed", "amplitude", "phase", "fixed", "bounce",
                "forcemode", "clamp"})
            createAttribute(name, null);
        createAttribute("restlength", null).title = "l0";
        createAttribute("stiffness", null).title = "k";
    }
}
