package de.telnetec.inspector;

/**
 * Empties the tab panel of an inspector; runs on the event thread.
 */
final class ClearTabTask implements Runnable {

    private final AbstractInspector owner;

    ClearTabTask(final AbstractInspector owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tabPanel.removeAll();
    }
}
