/*
 * Scores the last stroke group as a circle with 100, or 0 unless it is rotating, its ends lie
 * close together and its radius stays steady around the center found by CenterAnalyzer. The same
 * two distiller types are returned as hinters.
 */
package de.telnetec.strokes.mswanalyzer;

import app.ui.CenterAnalyzer;
import app.ui.CenterData;
import app.ui.RotationDirectionDistiller;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;

import org.apache.log4j.Logger;

@Application
public class MSwCircle extends MSwBase {

	private static final Logger logger3 = Logger.getLogger("de.telnetec.strokes.mswanalyzer.MSwCircle");

	@Override
	public final int getConfidence() {
		final StrokeGroup strokegroup = stroke.getLastGroup();

		/* Von der Drehrichtung muss es ein Vollkreis sein, sonst ganz sicher kein Kreis */
		if (!RotationDirectionDistiller.getRotDir(strokegroup).isRotating()) {
			return 0;
		}

		/* Anfang und Ende sollen (fast) zusammenfallen */
		final double distStartToEnd = strokegroup.getLast().distance(strokegroup.getFirst());
		// The value is compared squared, as the logged root shows: 625 allows a gap of up to 25
		// units.
		if (distStartToEnd > 625) {
			if (logger3.isDebugEnabled()) {
				logger3.debug("distance first - last too large: " + Math.sqrt(distStartToEnd));
			}
			return 0;
		}

		/* Radius soll überall ähnlich sein */
		final CenterData cd = CenterAnalyzer.getCenter(strokegroup);
		// maxDist and minDist are squared center distances; for example 3600 and 900 give radii 60
		// and 30, a difference of 30, which passes.
		final double radDifference = Math.sqrt(cd.maxDist) - Math.sqrt(cd.minDist);
		if (radDifference > 60) {
			if (logger3.isDebugEnabled()) {
				logger3.debug("radii differ too much: " + radDifference);
			}
			return 0;
		}

		if (logger3.isDebugEnabled()) {
			logger3.debug("Circle recognized.");
		}

		return 100;
	}

	private Distiller[] recognizers = { new CenterAnalyzer(), new RotationDirectionDistiller() };

	@Override
	public final Distiller[] getHinters() {
		return recognizers;
	}

	@Override
	public final int getIndex() {
		return 132;
	}

}
