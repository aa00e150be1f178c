package de.telnetec.api.visage;

/**
 * The view of a VertexQueue: its vertices in a row, head on the left.
 */
final class VertexQueuePanel extends ListPanel {

    private static final long serialVersionUID = 1L;

    private final VertexQueueInspector inspector;

    VertexQueuePanel(VertexQueueInspector inspector) {
        super(true);
        this.inspector = inspector;
        inspector.queue.views.add(this);
    }

    @Override
    Object[] entries() {
        return inspector.queue.entries();
    }

    @Override
    boolean isShown() {
        return inspector.visible;
    }
}
