/*
 * Inserts the selected completion of its Autocomplete owner when the suggestion list is
 * double-clicked.
 */
package de.telnetec.actions.scripting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter
{
    private Autocomplete owner;

    private DoubleClickListener(Autocomplete autocomplete)
    {
        this.owner = autocomplete;
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        super.mouseClicked(e);
        // Only a click count of exactly two inserts; a third quick click does not insert again.
        if (e.getClickCount() == 2) Autocomplete.insertSelected(this.owner);
    }

    /**
     * The byte argument is ignored.
     */
    DoubleClickListener(Autocomplete autocomplete, byte marker)
    {
        this(autocomplete);
    }
}
