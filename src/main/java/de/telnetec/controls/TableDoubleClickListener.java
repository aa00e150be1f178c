/*
 * Opens the step editor dialog for a table row when that row is double-clicked, using the editor's
 * exercise and frame.
 */
package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableDoubleClickListener extends MouseAdapter
{
    private ExerciseEditor editor;

    TableDoubleClickListener(final ExerciseEditor exerciseEditor)
    {
        this.editor = exerciseEditor;
    }

    @Override
    public final void mouseClicked(final MouseEvent e)
    {
        // Only a click count of exactly 2 opens a dialog. Single clicks, and a third click in a
        // fast series, which reports a count of 3, do nothing here.
        if (e.getClickCount() == 2)
        {
            final int rowSelected =
                    editor.table.rowAtPoint(e.getPoint());
            // JTable.rowAtPoint returns -1 when the point lies outside every row. Nothing
            // opens in that case.
            if (rowSelected == -1) return;
            System.out.println("Editing Step " + rowSelected);
            final StepEditorDialog string=new StepEditorDialog(editor.app.getExercise(), rowSelected,
                    editor.frame);
            string.show();
        }
    }

}
