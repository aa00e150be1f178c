/*
 * Steps a radial menu back one level by restoring the item array saved on the controller's history
 * stack and showing it again; with an empty history nothing happens.
 */
package de.telnetec.toolkit.flowmenu;

final class BackListener implements MenuAction {

    private MenuController owner;

    BackListener(MenuController menuControler) {
        this.owner = menuControler;
    }

    @Override
    public final void activate(MenuItem2 item) {
        if (!owner.history.isEmpty()) {
            // The history is an untyped stack, so the cast recovers the array that
            // MenuController.activate pushed.
            owner.currentItems = (MenuItem2[])owner.history.pop();
            owner.menu.setItems(owner.currentItems);
        }
    }
}
