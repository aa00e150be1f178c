package de.telnetec.controls;

import app.ui.BaseJob;

import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspector;

import java.util.Iterator;

/**
 * Queued job for the "Set current selection as start" button. It goes over the construction's
 * selected elements, then calls Inspector.releaseDispatcher for the editor's dispatcher.
 */
final class SetStartAction extends BaseJob
{

    private SetStartListener listener;

    SetStartAction(final SetStartListener setStartListener)
    {
        super();
        this.listener = setStartListener;
    }

    @Override
    public final void execute2()
    {
        final java.util.List<PGElement> selected = new java.util.ArrayList<PGElement>(
                listener.editor.app.construction.getSelectedElements());

        for (Iterator it = selected.iterator(); it.hasNext();)
        {
            PGElement p = (PGElement)it.next();
            listener.editor.app.construction.setElementSelected(p, p.isSelected());
        }

        Inspector.releaseDispatcher(listener.editor.app);        
    }
}
