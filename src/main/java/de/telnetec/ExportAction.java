package de.telnetec;

import de.telnetec.controls.ExerciseFiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The export button of a widget instance: saves the student's construction to a file.
 */
final class ExportAction implements ActionListener {

	private final CindyWidgetInstance widget;

	ExportAction(CindyWidgetInstance widget) {
		this.widget = widget;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ExerciseFiles.saveConstruction(widget.port, false);
	}
}
