package de.telnetec.inspector;

import de.telnetec.api.scripting.Executable;
import de.telnetec.ports.Dispatcher;

public abstract class CindyScriptAttribute extends AttributeBase {

    public CindyScriptAttribute(final int tab, final int p1, final int p2, final int g) {
        super(tab, p1, p2, g);
    }

    /** {@inheritDoc} */
    @Override
    public final String getTypeName() {
        // Type name reported for every script attribute; subclasses only change how the script is
        // built.
        return "String[CindyScript]";
    }

    /**
     * Compiles the script built from the entered value and executes it.
     *
     * {@inheritDoc}
     */
    @Override
    public final boolean apply(final Dispatcher dispatcher, final AttributeValue value,
            final Inspectable2 element) throws InspectorException {
        String text = value.asString();
        String script = buildScript(text, element);
        // The compiler is looked up by class name on each apply. Failures from compiling or
        // executing are not caught here.
        Executable exec = dispatcher
                .getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
                .compile(script, "ScriptAttr");
        exec.execute();
        // Always returns true once execution returns.
        return true;
    }

    /** Builds the script to run from the entered String */
    protected abstract String buildScript(String input, Inspectable2 element);

}
