/*
 * List entry drawn in gray. Its text is the translated label, followed by the exercise's file name
 * and a colon when an exercise is given; a translation "Title" with file name "x" gives "Title
 * x:".
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

final class TitledListEntry extends ListEntry {
	private String label;
	private Dispatcher exercise;

	public TitledListEntry(String label) {
		this.label = label;
	}

	public TitledListEntry(String label, Dispatcher exercise) {
		this.label = label;
		this.exercise = exercise;
	}

	@Override
	public final String getLabelText() {
		String lt = Messages.getString(label);
		if (exercise != null)
			lt += " " + exercise.fileName + ":";
		return lt;
	}

	@Override
	public final Color getColor() {
		return Color.gray;
	}
}
