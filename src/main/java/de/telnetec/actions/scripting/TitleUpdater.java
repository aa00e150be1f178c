/*
 * Sets the script window's title to the localized simplescript label after passing it through the
 * dispatcher's appendFileName whenever this callback is invoked.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Messages;
import de.telnetec.ports.Callback;
import de.telnetec.ports.Dispatcher;

final class TitleUpdater implements Callback {
    private OpenSimpleScript script;

    TitleUpdater(OpenSimpleScript script) {
        this.script = script;
    }

    @Override
    public void invoke(Dispatcher dispatcher) {
        script.window
                .setTitle(dispatcher.appendFileName(Messages.getString("simplescript")));
    }

}
