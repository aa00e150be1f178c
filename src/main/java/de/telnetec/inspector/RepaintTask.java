package de.telnetec.inspector;

/**
 * Repaints the inspector window; runs on the event thread.
 */
final class RepaintTask implements Runnable {

    private final AbstractInspector owner;

    RepaintTask(final AbstractInspector owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.window.repaint();
    }
}
