/*
 * Queued job that clears the selection, removes the element held by its DeleteMenuItem from the
 * construction, and then calls deleteSelection on the dispatcher.
 */
package de.telnetec.controls;

import app.ui.BaseJob;

final class DeleteAction extends BaseJob
{

    private DeleteMenuItem item;

    DeleteAction(final DeleteMenuItem deleteMenuItem)
    {
        super();
        this.item = deleteMenuItem;
    }

    @Override
    public final void execute2()
    {
        item.app.construction.deselectAll();
        item.app.construction.removeElement(item.element, item.app);
        item.app.deleteSelection();
    }
}
