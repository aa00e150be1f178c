/*
 * Saves a toggle button's selection as the boolean preference named by key plus ".collapsed" when
 * it is clicked, then queues a RefreshJob so the owning inspector rebuilds its tab and refreshes
 * on the command queue.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.controls.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class CollapseToggleListener implements ActionListener {

private AbstractInspector owner;
private String key;
private JToggleButton button;

CollapseToggleListener(AbstractInspector inspector, 
                    String key, 
                    JToggleButton button) {
    this.owner = inspector;
    this.key = key;
    this.button = button;
}

@Override
public final void actionPerformed(ActionEvent e) {
    Preferences.setBoolean(
        key + ".collapsed",
        button.getModel().isSelected());
    app.ui.Job fxjob = new RefreshJob(owner);
    Application.commandQueue.enqueue(fxjob);
}

}
