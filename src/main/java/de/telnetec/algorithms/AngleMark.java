/*
 * Builds one angle-marker element from three points and an optional number; setElements binds
 * their coordinate and value references and createElements passes those same references to the
 * marker, so it must run after setElements.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PointMarker;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class AngleMark extends Algorithm {

	private Vec start, center, end;
	private Complex size;

	@Override
	public final void setElements(PGElement[] elements) {
		super.setElements(elements);
		end = ((PGPoint) inputs[0]).coord;
		start = ((PGPoint) inputs[1]).coord;
		center = ((PGPoint) inputs[2]).coord;
		// Only a fourth input supplies a size; any other input count leaves the marker's value
		// null.
		if (inputs.length != 4)
			size = null;
		else
			size = ((PGNumber) inputs[3]).value;
	}

	@Override
	public final void updateGeometry() {
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		PointMarker m = new PointMarker(dispatcher);
		points = new PGElement[] { m };
		points[0].algorithm = this;
		m.end = end;
		m.value = size;
		m.start = start;
		m.center = center;
		return points;
	}

}
