/*
 * Replaces the entries of the vector returned by the exercise's getModes with the toolbar editor's
 * spec string, split on ';'.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Replaces the exercise entries with the ';'-separated list chosen in the
 * toolbar editor.
 */
final class RestoreExerciseListListener implements ActionListener
{
	private ToolbarEditor dialog;
	private ExportExerciseListener parent;

	RestoreExerciseListListener(ExportExerciseListener parent, ToolbarEditor dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt)
	{

		Vector v = parent.controller.app.getExercise().getModes();
		v.clear();
		// Delimiters are not returned and empty pieces are skipped, so "a;;b" yields a and b, and
		// an empty spec leaves the vector empty.
		StringTokenizer st = new StringTokenizer(dialog.getSpecString(),";",false);
		while (st.hasMoreTokens())
		   {
		   	v.add(st.nextToken());
		   }
		
		
	}
}
