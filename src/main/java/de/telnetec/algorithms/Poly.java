/*
 * Builds a polygon whose vertex list is the input points in their given order. It computes
 * nothing, so updateGeometry is empty.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

import org.apache.log4j.Logger;

@Load
public class Poly
    extends Algorithm implements DefinableSequence {
    private int pointCount = 0;

    @Override
    public final void updateGeometry() {
    }

    @Override
    public final void setElements(PGElement[] el) {
        super.setElements(el);
        // pointCount must be set here before createElements, which copies that many inputs into
        // the polygon; each input must be a PGPoint.
        pointCount = el.length;
    }

	@Override
	public final PGElement[] createElements(Dispatcher factory) {
		points=new PGElement[]{ new PGPolygon(factory) };
		points[0].algorithm=this;
		Vector polyPoints=((PGPolygon)points[0]).points;
		// Cleared first so that a repeated call does not duplicate vertices.
		polyPoints.removeAllElements();
		for(int p=0;p<pointCount;p++)
			polyPoints.addElement((PGPoint)inputs[p]);
        return points;
    }

	private static final Logger logger = Logger.getLogger(Poly.class);

    @Override
    public final void addArgument(ElementCollection ec) {
        // Each added argument resets the inputs to the whole collection.
        setElements(ec.toArray());
    }  
    
}
