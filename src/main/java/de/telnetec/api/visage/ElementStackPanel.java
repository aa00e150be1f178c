package de.telnetec.api.visage;

/**
 * The view of an ElementStack: its entries top first, in a column.
 */
final class ElementStackPanel extends ListPanel {

    private static final long serialVersionUID = 1L;

    private final ElementStackInspector inspector;

    ElementStackPanel(ElementStackInspector inspector) {
        super(false);
        this.inspector = inspector;
        inspector.stack.views.add(this);
    }

    @Override
    Object[] entries() {
        return inspector.stack.entries();
    }

    @Override
    boolean isShown() {
        return inspector.visible;
    }
}
