/*
 * Callback that empties the static label, value, label-component and controller caches of
 * AbstractInspector, makes a new nothing-shown label from the current message text, then rebuilds
 * and refreshes the inspector so the cached labels and controls are built anew.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Callback;
import de.telnetec.controls.Messages;
import de.telnetec.toolkit.ComponentFactory;

final class ResetListener implements Callback {

private AbstractInspector owner;

ResetListener(AbstractInspector owner) {
    this.owner = owner;
}

@Override
public final void execute () {
    AbstractInspector.labelCache.clear();
    AbstractInspector.valueComponents.clear();
    AbstractInspector.labelComponents.clear();
    AbstractInspector.controllers.clear();
    AbstractInspector.nothingShownLabel = ComponentFactory.createLabel(Messages.getString("inspector.nothingshown"));
    owner.rebuildTab();
    owner.refresh();
}

}
