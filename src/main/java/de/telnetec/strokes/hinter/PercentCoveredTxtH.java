/*
 * Reports a group's coverage ratios and relative window size from CoverageDistiller as overlay
 * lines, then its covered extents from AreaAnalyzer.
 */
package de.telnetec.strokes.hinter;

import app.ui.AreaAnalyzer;
import app.ui.AreaData;
import app.ui.CoverageData;
import app.ui.CoverageDistiller;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Graphics;

@Application
public class PercentCoveredTxtH extends AbstractHinter
{
	@Override
	final void drawHints(Graphics g, StrokeGroup check)
	{
		// report in overlay
		CoverageData cover = CoverageDistiller.getCoverage(check);
		TextOverlayHinter overlay = TextOverlayHinter.getInstance();
		overlay.addValue("%cov x", cover.ratioX);
		overlay.addValue("%cov y", cover.ratioY);
		overlay.addValue("%win x", cover.relWidth);
		overlay.addValue("%win y", cover.relHeight);

		AreaData area = AreaAnalyzer.getArea(check);
		// These lines reuse the "%cov x" and "%cov y" labels, so each label appears twice: first
		// with the coverage value, then with the area value.
		overlay.addValue("%cov x", area.getCoveredX());
		overlay.addValue("%cov y", area.getCoveredY());
	}

	static
	{
		String[] dependencies = { "%cov" };
	}
}
