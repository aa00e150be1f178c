/*
 * Queued job that rebuilds the inspector's tab and then refreshes it; its release method is empty.
 */
package de.telnetec.inspector;

final class RefreshJob extends app.ui.Job {

private AbstractInspector owner;

RefreshJob(AbstractInspector owner) {
    this.owner = owner;
}

@Override
public void execute2() {
    owner.rebuildTab();
    owner.refresh();
}

@Override
public void release() {
}


}
