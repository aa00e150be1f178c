/*
 * Publishes the exercise's modes as one ';'-joined toolset and opens a toolbar editor on it. The
 * editor is handed a RestoreExerciseListListener, which reads the edited list back. Exercise mode
 * is switched on first.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Publishes the exercise entries as the "magic.exercise" toolset and opens the
 * toolbar editor for it.
 */
final class ExportExerciseListener implements ActionListener
{
	/**
	 * Shared with RestoreExerciseListListener, which reaches the exercise through it.
	 */
	final ExerciseEditor controller;

private ExportExerciseListener(ExerciseEditor controller

											  )

		
	{
	this.controller = controller;
	}

ExportExerciseListener(ExerciseEditor controller, byte x)
	{
	this(controller);
	}

@Override
public final void actionPerformed(ActionEvent evt)
{	
	
	controller.app.construction.exerciseMode = true;
	Vector v = controller.app.getExercise().getModes();
	StringBuilder sb = new StringBuilder();
	for (int i=0; i<v.size(); i++)
	    {
		// The separator goes only before the second and later entries, so modes a and b give
		// "a;b", and no modes give an empty string.
		if (i>0) sb.append(";");
		sb.append((String)v.elementAt(i));
	    }
	
	ToolbarFactory.setToolset("magic.exercise",sb.toString(),"");
	ArrayList ids = new ArrayList();
	ids.addAll(Arrays.asList(controller.app.modeFactory.createFunctions(Preferences.getProperty("cinderella.exercise.menu"), false)));
	
	ToolbarEditor te =	new ToolbarEditor( controller.app,"magic.exercise",
												ids,
												Preferences.getProperty("cinderella.exercise.menu.default"));
	 te.open(new RestoreExerciseListListener(this,te));

}
}
