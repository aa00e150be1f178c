/*
 * Wraps one tool for a drag inside the toolbar preview. It offers only the
 * ToolbarPreview.TOOLBAR_FLAVOR flavour, and it hands out the tool object itself, not a serialized
 * form.
 */
package de.telnetec.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A tool dragged in the toolbar editor's preview; it carries the tool object itself.
 */
final class ToolbarTransferable implements Transferable {

    private final CindyFunction function;

    ToolbarTransferable(final ToolbarPreview preview, final CindyFunction function) {
        this.function = function;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {ToolbarPreview.TOOLBAR_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return ToolbarPreview.TOOLBAR_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
        // Any other flavour, null included, is refused with UnsupportedFlavorException, as the
        // Transferable contract requires.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return function;
    }
}
