/*
 * Copy variant for a tool. The action argument is a String kept in toolText. createTransferable
 * wraps it with ScriptTreeModel.buildScriptSource under the title Copied Tool, giving a
 * CopyTransferable with text but no image or PDF.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.datatransfer.Transferable;

@Application
public class CopyTool extends Copy {

    private String toolText;

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(Object data) {
        // setArgument must run before execute, or toolText is still null when the copy is built.
        toolText = (String) data;
    }

    @Override
    protected final Transferable createTransferable(ViewPort vp) {
        String buffer = ScriptTreeModel.buildScriptSource(toolText, "Copied Tool");
        CopyTransferable copyTransferable = new CopyTransferable(this, buffer, null, null);
        return copyTransferable;
    }

}
