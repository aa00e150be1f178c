package de.telnetec.inspector;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.controls.Preferences;

/**
 * A script attribute surrounds a custom value (in string representation) by a variable assignment
 * in which the owning geometric object is the target. Additionally, if the preference
 * 'cinderella.scriptmagic' is true (the default), the suffix given in the constructor is inserted
 * before the assignment.
 *
 */
public final class ScriptMagicAttribute extends ScriptAssignmentAttribute {

    private String suffix;

    public ScriptMagicAttribute(final int p1, final int p2, final int p3, final int p4,
            final String target, final String suffix) {
        super(p1, p2, p3, p4, target);
        this.suffix = suffix;
    }

    @Override
    protected final String buildScript(final String input, final Inspectable2 element) {
        // Example: input "3", suffix "s;", output "A", variable "size" gives "tmpval = 3;s;A.size=
        // tmpval;".
        String script = "tmpval = " + input + ";";
        if (Preferences.getBoolean("cinderella.scriptmagic", true)) {
            // The suffix is inserted verbatim between two statements, so it must be complete
            // statements itself.
            script += suffix;
        }
        // The element must be an Algorithm2 with at least one output.
        script += ((Algorithm2) element).getOutputs()[0].name + "." + variable + "= tmpval;";
        return script;
    }
}
