package de.telnetec.actions;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Removes a tool of the construction's own toolbar: the custom action script with the given text.
 * The toolbars are rebuilt without it.
 */
@Application
public class DeleteToolFromToolbar extends CindyAction {

    private String toolName;

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(final Object arg) {
        toolName = (String) arg;
    }

    @Override
    public final String getSignature() {
        return "actions.DeleteToolFromToolbar(" + toolName + ")";
    }

    @Override
    public final void execute(final ViewPort vp, final boolean shiftDown) {
        ScriptTreeModel scripts = port.getScriptAssignments();
        Script s = scripts.findScript(toolName);
        if (s != null) {
            scripts.removeScript(s, "customActionScripts");
        }
    }
}
