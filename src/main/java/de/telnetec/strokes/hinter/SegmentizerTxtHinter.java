/*
 * Writes two lines per group to the shared text overlay: the segmentation's largest point
 * dimension and its largest line deviation.
 */
package de.telnetec.strokes.hinter;

import app.ui.SegmentizerDistiller;
import app.ui.Segments;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Graphics;

@Application
public class SegmentizerTxtHinter extends AbstractHinter
{
	@Override
	final void drawHints(Graphics g, StrokeGroup check)
	{
		TextOverlayHinter overlay = TextOverlayHinter.getInstance();
		// Segments come from SegmentizerDistiller for this group.
		Segments segments = SegmentizerDistiller.getSegments(check);
		overlay.addLine("MaxPointDim = " + segments.getMaxSize());
		overlay.addLine("MaxLineDev = " + segments.getMaxDistance());
	}

	static
	{
		String[] dependencies = { "Segments" };
	}
}
