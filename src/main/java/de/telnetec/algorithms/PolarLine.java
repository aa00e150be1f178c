/*
 * Derives an output point from an input line and a conic. updateGeometry applies the cofactor
 * matrix of the conic to the line's coordinates, giving the pole of the line. setElements binds
 * the line vector and the conic matrix, and createElements binds the output coordinates; both must
 * run before updateGeometry. The argument checks accept exactly one conic and one line.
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
public class PolarLine
    extends Algorithm implements Definable {

    private Vec pointVec;
    private Vec lineVec;

    private ComplexMatrix3 conicMatrix;
	private ComplexMatrix3 tmpMatrix = new ComplexMatrix3();

    @Override
    public final void updateGeometry() {
    	tmpMatrix.setCofactors(conicMatrix);
		// The conic's invalid flag and the line's state are combined with OR, so either one being
		// set reaches the normalization check.
		pointVec.transform(tmpMatrix, lineVec).normalizeChecked((conicMatrix.invalidFlag | lineVec.state));
    }

    @Override
    public final void setElements(PGElement[] el) {
        super.setElements(el);
        try {		
			this.lineVec = ((PGLine)inputs[0]).coord;
			this.conicMatrix = ((PGConic)inputs[1]).conicMatrix;
		} catch (Exception e) {
		    // A failing cast is printed and both fields keep their earlier values.
		    e.printStackTrace();
		}
    }

	@Override
	public final PGElement[] createElements(Dispatcher factory) {
		points=new PGElement[1];
		points[0] = new PGPoint(factory);
		points[0].algorithm=this;
		pointVec = ((PGPoint)points[0]).coord;
        return points;
    }
    
    @Override
    public final int classifyArguments(ElementCollection ec)	 {
		if(ec.countConics()>1)
			return 0;
		if(ec.countLines()>1)
			return 1;

		if(ec.countConics()==1 && ec.countLines()==0)
			return 2;
		if(ec.countConics()==0 && ec.countLines()==1)
			return 3;
		
		return 4;
	}

	@Override
	public final void createFromArguments(ElementCollection ec) {
		PGLine line = ec.getLine(0);
		PGConic cc =  ec.getConic(0);
		setElements(new PGElement[]{line, cc});			
	}
	
	@Override
	public final boolean acceptsArguments(ElementCollection ec) {
		if((ec.countConics()==1) && (ec.countLines()==1))
				return true;
		return false;
	}   	
}
