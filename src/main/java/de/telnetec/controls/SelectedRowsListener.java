/*
 * Removes the rows selected in the editor's table from the exercise, passing the table's selected
 * row indices unchanged to removeRows.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the rows selected in the exercise table.
 */
final class SelectedRowsListener implements ActionListener
{
	private ExerciseEditor editor;

SelectedRowsListener(ExerciseEditor controller 

)

	
{
editor = controller;
}

@Override
public final void actionPerformed(ActionEvent evt)
{
	int[] idx = editor.table.getSelectedRows();
	editor.app.getExercise().removeRows(idx);
}
}
