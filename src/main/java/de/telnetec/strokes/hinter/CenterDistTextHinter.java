/*
 * For each group, adds three overlay lines with the square roots of the minimum, maximum and
 * average distances taken from the group's center data.
 */
package de.telnetec.strokes.hinter;

import app.ui.CenterAnalyzer;
import app.ui.CenterData;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Graphics;

@Application
public class CenterDistTextHinter extends AbstractHinter
{
	@Override
	final void drawHints(Graphics g, StrokeGroup check)
	{
		TextOverlayHinter overlay = TextOverlayHinter.getInstance();
		// Each value goes through Math.sqrt before it is reported, so a stored 25 appears as 5.
		CenterData center = CenterAnalyzer.getCenter(check);

		// report dists
		overlay.addValue("min_ds", Math.sqrt(center.minDist));
		overlay.addValue("max_ds", Math.sqrt(center.maxDist));
		overlay.addValue("avg_ds", Math.sqrt(center.avgDist));
	}

	static
	{
		String[] dependencies = { "Center" };
	}
}
