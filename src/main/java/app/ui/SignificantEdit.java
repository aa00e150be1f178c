/*
 * Wraps a document edit so an UndoManager can treat it as significant or not, while every other
 * call goes straight to the wrapped edit. UndoEditListener uses it to mark typing that continues a
 * run as insignificant, so one undo removes the whole run back to the last significant edit.
 */
package app.ui;

import javax.swing.undo.UndoableEdit;

final class SignificantEdit implements UndoableEdit {


    private UndoableEdit edit;
    private boolean sig;

    public SignificantEdit(UndoableEdit edit, boolean sig) {
        this.edit = edit;
        this.sig = sig;
    }

    @Override
    public final void undo() {
        edit.undo();
    }


    @Override
    public final boolean canUndo() {
        return edit.canUndo();
    }


    @Override
    public final void redo() {
        edit.redo();
    }


    @Override
    public final boolean canRedo() {
        return edit.canRedo();
    }


    @Override
    public final void die() {
        edit.die();
    }


    @Override
    public final boolean addEdit(UndoableEdit ue) {
        return edit.addEdit(ue);
    }


    @Override
    public final boolean replaceEdit(UndoableEdit ue) {
        return edit.replaceEdit(ue);
    }


    /**
     * The only method not delegated; the wrapped edit's own flag is ignored.
     */
    @Override
    public final boolean isSignificant() {
        return sig;
    }


    @Override
    public final String getPresentationName() {
        return edit.getPresentationName();
    }


    @Override
    public final String getUndoPresentationName() {
        return edit.getUndoPresentationName();
    }


    @Override
    public final String getRedoPresentationName() {
        return edit.getRedoPresentationName();
    }
}
