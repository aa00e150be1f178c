package de.telnetec.controls;

import app.ui.BaseJob;

import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspector;

/**
 * Queued job for the "Set current selection as start" button. The construction's selected
 * elements become the exercise's start elements, then Inspector.releaseDispatcher is called for
 * the editor's dispatcher.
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

        listener.editor.app.getExercise().replaceElements(selected);

        Inspector.releaseDispatcher(listener.editor.app);        
    }
}
