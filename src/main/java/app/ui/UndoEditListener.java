/*
 * Records document edits into an UndoManager so typing undoes by word: the first edit of a kind is
 * added as is, and each following edit of the same kind is wrapped in SignificantEdit, significant
 * only if it inserts a space or line break.
 */
package app.ui;

import javax.swing.event.DocumentEvent.EventType;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument.DefaultDocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

final class UndoEditListener implements UndoableEditListener {


    private final UndoManager undo;
    /**
     * Kind of the previously recorded edit; null starts a new group, as set by UndoAction and
     * RedoAction.
     */
    public EventType lastType;

    public UndoEditListener(UndoManager undo) {
        this.undo = undo;
    }

    @Override
    public final void undoableEditHappened(UndoableEditEvent evt) {
        // Assumes the edits come from an AbstractDocument; any other edit type would throw
        // ClassCastException here.
        DefaultDocumentEvent edit = (javax.swing.text.AbstractDocument.DefaultDocumentEvent) evt.getEdit();
        EventType type = edit.getType();
        // Attribute changes are not recorded and do not reset lastType.
        if (type == EventType.CHANGE) {
            return;
        }
        // repeated edits of the same type are only significant at spaces and line breaks
        if (lastType == type) {
            boolean sig = true;
            int offset = edit.getOffset(), length = edit.getLength();
            try {
                // Removed text is no longer in the document, so each removal stays significant.
                if (type == EventType.INSERT) {
                    // If reading the inserted text fails, sig stays true.
                    String text = edit.getDocument().getText(offset, length);
                    // Example: typing "ab cd" records a significant, b not, space significant, c
                    // and d not, so the first undo removes " cd" and the next removes "ab".
                    sig = text.contains("\n") || text.contains(" ");
                }
            } catch (BadLocationException e) {
            }
            undo.addEdit(new SignificantEdit(edit, sig));
        } else {
            lastType = type;
            undo.addEdit(edit);
        }
    }
}
