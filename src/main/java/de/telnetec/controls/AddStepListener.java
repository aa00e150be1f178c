/*
 * Adds a new exercise step built from the construction's current selection, then opens the step
 * editor dialog for that step with the editor's frame as parent.
 */
package de.telnetec.controls;

import de.telnetec.geometry.ExerciseRow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddStepListener implements ActionListener
{
    private ExerciseEditor editor;

    AddStepListener(final ExerciseEditor exerciseEditor)
    {
        this.editor = exerciseEditor;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        final ExerciseRow row = new ExerciseRow(editor.app, false);
        row.replaceElements(editor.app.construction.getSelectedElements());
        editor.app.addExerciseRow(row);

        // This is read only after addExerciseRow has run, so the last row index points at the row
        // just appended and the dialog edits the new step.
        final int rowSelected =
                editor.app.getExercise().getLastRowIndex();
        System.out.println("Editing Step " + rowSelected);
        final StepEditorDialog string=new StepEditorDialog(editor.app.getExercise(), rowSelected,
                editor.frame);
        string.show();
    }
}
