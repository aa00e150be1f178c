/*
 * Queued job that only updates the values shown by its inspector, without rebuilding the tab; its
 * release method is empty.
 */
package de.telnetec.inspector;

final class ShowJob extends app.ui.Job {

private AbstractInspector owner;

ShowJob(AbstractInspector owner) {
    this.owner = owner;
}

@Override
public void execute2() {
    owner.updateValues();
}

@Override
public void release() {
}


}
