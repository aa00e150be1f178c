/*
 * Stores the trimmed name text as the selected script's custom name. An empty text clears the name
 * to null, and nothing happens when no script is selected.
 */
package de.telnetec.actions.scripting;

final class ScriptTextListener implements StringCallback {
    private OpenScriptFrame frame;

    ScriptTextListener(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void accept(String secondLine) {
        
    	if (frame.scriptSelector.getSelectedScript() == null)
            return;
        if (secondLine.isEmpty())
            frame.scriptSelector.getSelectedScript().setCustomName(null);
        else
            frame.scriptSelector.getSelectedScript().setCustomName(secondLine);
         
    }

}
