/*
 * Base for analyzers that never draw, since draw is final and empty; analyze does nothing unless a
 * subclass overrides it.
 */
package de.telnetec.strokes.mswanalyzer;

import app.ui.AbstractAnalyzer;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

public abstract class MSwBase extends AbstractAnalyzer {

	@Override
	public final void draw(Graphics2D g2d, int xOffset, int yOffset, int width, int height) {
		/* nothing to draw */
	}

	@Override
	public void analyze(Dispatcher dp, ViewPort vp) {
		/* no action by default */
	}

}
