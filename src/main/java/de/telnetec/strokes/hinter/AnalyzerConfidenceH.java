package de.telnetec.strokes.hinter;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.ScribbleMode;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Graphics;
import java.util.Vector;

/**
 * Lists each analyzer's display name and confidence as lines in the shared text overlay.
 */
@Application
public class AnalyzerConfidenceH extends AbstractHinter
{
	private ScribbleMode strokes;

	private Vector analyzers;

	/**
	 * Creates a confidence visualizer based on the analyzers of a
	 * ScribbleMode
	 */
	public AnalyzerConfidenceH(ScribbleMode strokes)
	{
		this.strokes = strokes;
	}

	/**
	 * Creates a confidence visualizer for a specific set of Analyzers
	 */
	public AnalyzerConfidenceH(Analyzer[] analyzers)
	{
		this.analyzers = new Vector();
		for (int i = 0; i < analyzers.length; i++)
		{
			Analyzer analyzer = analyzers[i];
			this.analyzers.add(analyzer);
		}
	}

	@Override
	final void drawHints(Graphics g, StrokeGroup check)
	{
		// An analyzer list from the array constructor takes precedence; otherwise the list is read
		// from the ScribbleMode on every draw, so later changes show up.
		Vector analyzers;

		// determine a confidence list
		if (this.analyzers != null)
			analyzers = this.analyzers;
		else
			analyzers = strokes.getAnalyzers();

		// report each analyzer
		for (int i = 0; i < analyzers.size(); i++)
		{
			Analyzer analyzer = (Analyzer) analyzers.get(i);

			// report the result
			TextOverlayHinter overlay = TextOverlayHinter.getInstance();
			// Each analyzer adds one finished line, in list order.
			overlay.addLine(analyzer.getName() + ": " + analyzer.getConfidence());
		}
	}
}
