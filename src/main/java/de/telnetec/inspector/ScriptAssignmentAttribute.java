package de.telnetec.inspector;

import de.telnetec.algorithms.Algorithm2;

/**
 * A simple script attribute which assigns the entered value to the variable specified in the
 * constructor of the first output of the owning algorithm.
 *
 */
public class ScriptAssignmentAttribute extends CindyScriptAttribute {

    protected String variable;

    public ScriptAssignmentAttribute(final int p1, final int p2, final int p3, final int p4,
            final String target) {
        super(p1, p2, p3, p4);
        variable = target;
    }

    @Override
    protected String buildScript(final String input, final Inspectable2 element) {
        // Example: output "A", variable "color", input "[1,0,0]" gives "A.color=[1,0,0]". The
        // input is inserted unescaped.
        return ((Algorithm2) element).getOutputs()[0].name + "." + variable + "=" + input;
    }
}
