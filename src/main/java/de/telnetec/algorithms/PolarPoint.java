/*
 * Derives an output line from an input point and a conic. updateGeometry applies the conic matrix
 * to the point's coordinates, giving its polar line. setElements binds the point vector and the
 * conic matrix, and createElements binds the output line's coordinates; both must run before
 * updateGeometry. The argument checks accept exactly one conic and one point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class PolarPoint
    extends Algorithm implements Definable {

    private Vec lineVec;
    private Vec pointVec;
    private ComplexMatrix3 conicMatrix;

    @Override
    public final void updateGeometry() {
		// The conic's invalid flag is ORed with the point's state for the normalization check.
		lineVec.transform(conicMatrix, pointVec).normalizeChecked(conicMatrix.invalidFlag | pointVec.state);
    }

    @Override
    public final void setElements(PGElement[] el) {
        super.setElements(el);
        try {		
			pointVec = ((PGPoint)inputs[0]).coord;
			conicMatrix = ((PGConic)inputs[1]).conicMatrix;
			
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }

	@Override
	public final PGElement[] createElements(Dispatcher factory) {
		points=new PGElement[1];
		points[0] = new PGLine(factory);
		points[0].algorithm=this;
		lineVec = ((PGLine)points[0]).coord;
        return points;
    }
    
    @Override
    public final int classifyArguments(ElementCollection ec)	 {
		// Checked in order, so two points and no conic give 1, while one point and one conic fall
		// through to 4.
		if(ec.countConics()>1)
			return 0;
		if(ec.countPoints()>1)
			return 1;
		if(ec.countConics()==1 && ec.countPoints()==0)
			return 2;
		if(ec.countConics()==0 && ec.countPoints()==1)
			return 3;
		
		return 4;
	}

	@Override
	public final void createFromArguments(ElementCollection ec) {
		PGPoint point = ec.getPoint(0);
		PGConic cc =  ec.getConic(0);
		setElements(new PGElement[]{point, cc});			
	}
	
	@Override
	public final boolean acceptsArguments(ElementCollection ec) {
		if((ec.countConics()==1) && (ec.countPoints()==1))
				return true;
		return false;
	}   	
}
