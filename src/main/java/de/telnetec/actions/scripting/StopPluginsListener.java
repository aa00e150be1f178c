/*
 * Looks up the CindyScript compiler in the dispatcher by class name and calls stopPressed on each
 * of its plugins in list order.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

final class StopPluginsListener implements ActionListener {
    private final OpenScriptFrame frame;

    StopPluginsListener(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {

        // The cast requires the dispatcher to return a CindyScriptCompiler for this name; a null
        // result makes getPlugins throw.
        CindyScriptCompiler compiler = (CindyScriptCompiler) frame.dispatcher
                .getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
       ArrayList plugins= compiler.getPlugins();
       Iterator iterator = plugins.iterator();
       while (iterator.hasNext()) {
        CindyScriptPlugin p = (CindyScriptPlugin)iterator.next();
            p.stopPressed();
        }
    }

}
