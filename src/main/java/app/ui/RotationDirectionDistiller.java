package app.ui;

import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import org.apache.log4j.Logger;

/**
 * Inspects if a given {@link Stroke} describes an either clock- or
 * counterclockwise circular motion. The center of this rotation is taken to be
 * the center as computed by a {@link CenterAnalyzer}.
 */
public final class RotationDirectionDistiller extends KeyedAnalyzer {
	private static final Logger log = Logger
			.getLogger("de.telnetec.strokes.distiller.RotDirD");//$NON-NLS-1$

	private RotationDirectionData rotDir;

	private StrokeGroup machine;

	@Override
	public final String getKey() {
		return "RotDir";//$NON-NLS-1$
	}

	@Override
	public final void attach(StrokeGroup machine) {
		rotDir = new RotationDirectionData(this);
		machine.putProperty("RotDir", rotDir);//$NON-NLS-1$
		this.machine = machine;
		if (log.isDebugEnabled())
			log.debug("new stroke");//$NON-NLS-1$
	}

	@Override
	public final void addPoint(StrokePt point) {
		// we need three points for consecutive triangle comparison
		if (machine.size() < 3)
			return;

		// get the center
		CenterData cenDis = CenterAnalyzer.getCenter( machine);
		// The center comes from a CenterAnalyzer property on the same group. Without it the flags
		// keep their previous values, which are initially both false.
		if (cenDis == null) {
			log.error("need a CenterDistanceD.");//$NON-NLS-1$
			return;
		}

		// Both directions start possible, and the loop ends once both are ruled out.
		boolean incr = true, decr = true;
		int incTolerance = 0, decTolerance = 0;
		int triangleArea;

		// get the initial vector
		StrokePt current = machine.getFirst();
		// Vectors are taken from the center, so the sign of their cross product gives the turning
		// direction between consecutive points.
		int dx1 = current.getX() - cenDis.x;
		int dy1 = current.getY() - cenDis.y;

		// check over all points
		for (int i = 1; (incr || decr) && (i < machine.size()); ++i) {
			// update vector
			int dx0 = dx1;
			int dy0 = dy1;
			current = machine.getPoint(i);
			dx1 = current.getX() - cenDis.x;
			dy1 = current.getY() - cenDis.y;

			// compute (twice the signed) area of the triangle center-p0-p1
			triangleArea = dx1 * dy0 - dy1 * dx0;

			// update tolerance levels
			if (triangleArea >= 0) {
				++incTolerance;
				decTolerance = 0;
			}
			// A zero area passes both tests, leaving incTolerance at 0 and decTolerance at 1.
			if (triangleArea <= 0) {
				++decTolerance;
				incTolerance = 0;
			}

			// exceeded allowance
			if (incTolerance > 2)
				decr = false;
			// Three consecutive steps of one sign rule out the other direction: areas -5, -2, -7
			// clear incr.
			if (decTolerance > 2)
				incr = false;

			if (log.isDebugEnabled()) {
				log.debug("area = " + triangleArea + "; inc = " + incr
						+ "; dec = " + decr + "; incTol = " + decTolerance
						+ "; decTol = " + incTolerance);//$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$ $NON-NLS-4$ $NON-NLS-5$
			}

			if (!(incr || decr))
				break;
		}

		// Recomputed over the whole stroke on every point, so earlier results can flip.
		rotDir.increasing = incr;
		rotDir.decreasing = decr;
	}

	/**
	 * Returns the rotation direction of the {@link Stroke} belonging to a given
	 * group or <code>null</code> if it has no such.
	 * 
	 * @param machine
	 *            the group to be queried
	 * @return the rotation direction data
	 */
	public static RotationDirectionData getRotDir(StrokeGroup machine) {
		return (RotationDirectionData) machine.getProperty("RotDir");//$NON-NLS-1$
	}
}
