package app.ui;

import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.util.Iterator;

/**
 * Projects all points of the {@link Stroke} onto its base line from the first
 * to the latest point.
 * 
 * @see ProjectionResult
 * @see ProjectionNode
 */
public final class ProjectionDistiller extends KeyedAnalyzer {
	private StrokeGroup machine;

	private ProjectionNode projData;

	private ProjectionResult projOverall;

	@Override
	public final String getKey() {
		return "proj";//$NON-NLS-1$
	}

	@Override
	public final void attach(StrokeGroup machine) {
		this.machine = machine;
		this.projData = null;
		projOverall = new ProjectionResult( this);
		machine.putProperty("projOverall", projOverall);//$NON-NLS-1$
	}

	@Override
	public final void addPoint(StrokePt point) {
		// The first point creates and publishes the head node. Each later point inserts a node
		// directly after the head, so the list gains one node per point.
		if (projData == null) {
			projData = new ProjectionNode(this);
			this.machine.putProperty("projData", projData);//$NON-NLS-1$
		} else {
			ProjectionNode oldTop = projData.next;
			this.projData.next = new ProjectionNode(this);
			this.projData.next.next = oldTop;
		}

		// compute base line
		StrokePt lastP = this.machine.getLast();
		StrokePt firstP = this.machine.getFirst();
		int baseX = lastP.getX() - firstP.getX();
		int baseY = lastP.getY() - firstP.getY();
		// While the first and last point coincide, baseLength is 0 and extent becomes NaN; all
		// projections are then 0.
		double baseLength = Math.sqrt(baseX * baseX + baseY * baseY);

		// Example: a base of (-3, 4) has length 5, so extent is 0.6.
		projOverall.extent = -(baseX / baseLength);

		// project all current points onto this axis
		ProjectionNode cur = projData;
		Iterator iter = this.machine.iterator();
		boolean convex = true;
		double lastProj = Double.NaN;
		while (true) {
			StrokePt pt = (StrokePt) iter.next();
			// Not divided by baseLength, so values scale with the base: the end point of a base
			// (3, 4) projects to 25.
			double proj = (double) baseX * (pt.getX() - firstP.getX())
					+ (double) baseY * (pt.getY() - firstP.getY());

			cur.value = proj;

			// check that the projections do not decrease
			if (!Double.isNaN(lastProj) && convex && cur.value < lastProj)
				convex = false;
			lastProj = cur.value;

			// The node list, not the iterator, decides when the walk ends.
			if (cur.next == null)
				break;

			cur = cur.next;
		}

		projOverall.convex = convex;
	}
}
