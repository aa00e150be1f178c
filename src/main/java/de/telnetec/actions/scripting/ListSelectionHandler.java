/*
 * Shows the documentation of the newly selected completion in the owner's documentation window
 * whenever the list selection changes.
 */
package de.telnetec.actions.scripting;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler implements ListSelectionListener
{
    private Autocomplete owner;

    private ListSelectionHandler(Autocomplete autocomplete)
    {
        this.owner = autocomplete;
    }

    @Override
    public final void valueChanged(ListSelectionEvent listSelectionEvent)
    {
        DocEntry selected;
        // A change that leaves nothing selected is ignored, and the window keeps its last text.
        if ((selected = Autocomplete.selectedEntry(this.owner)) != null)
        {
            String documentation = selected.getDocumentation();
            this.owner.docPane.setText(documentation);
            // Moving the caret to 0 scrolls the text back to its start for each new entry.
            this.owner.docPane.setCaretPosition(0);
            // The window is hidden for entries without documentation; it is then packed and the
            // popup resized to fit.
            this.owner.docWindow.setVisible(!documentation.isEmpty());
            this.owner.docWindow.pack();
            Autocomplete.resizePopup(this.owner);
        }
    }

    ListSelectionHandler(Autocomplete autocomplete, byte marker)
    {
        this(autocomplete);
    }
}
