/*
 * Reports a group's overall projection as overlay text: whether it is linear, its min and max, and
 * the group's duration.
 */
package de.telnetec.strokes.hinter;

import app.ui.ProjectionResult;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Graphics;

@Application
public class ProjLenTxtHinter extends AbstractHinter
{
	@Override
	final void drawHints(Graphics g, StrokeGroup check)
	{
		TextOverlayHinter overlay = TextOverlayHinter.getInstance();
		// The group must hold a ProjectionResult under "projOverall".
		ProjectionResult data = (ProjectionResult) check.getProperty("projOverall");

		// describe and report
		overlay.addLine("linear: " + data.convex);
		overlay.addValue("East: ", data.getMin());
		overlay.addValue("West: ", data.getMax());
		// Duration is end time minus start time, so 1200 and 1500 give 300.
		overlay.addValue("Time: ", check.getEndTime() - check.getStartTime());
	}

	static
	{
		String[] dependencies = { "proj" };
	}
}
