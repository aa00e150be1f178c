/*
 * Button listener that does no work on the event thread. It enqueues a SetStartAction, which reads
 * the editor through this listener's package-visible field.
 */
package de.telnetec.controls;

import app.ui.Job;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetStartListener implements ActionListener
{

    final ExerciseEditor editor;

    SetStartListener(final ExerciseEditor exerciseEditor)
    {
        this.editor = exerciseEditor;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        final SetStartAction job = new SetStartAction(this);
        Application.commandQueue.enqueue((Job) job);
    }

}
