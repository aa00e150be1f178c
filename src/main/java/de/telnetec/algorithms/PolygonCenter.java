/*
 * Produces a point from a polygon's vertices: updateGeometry sets the output coordinates to the
 * sum of the z-normalized vertex coordinates. setElements keeps the polygon's own vertex Vector,
 * so later vertex changes are seen. createElements binds the output coordinates, and both must run
 * before updateGeometry.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class PolygonCenter
    extends Algorithm implements Definable {
 
	private Vec centerVec; 


    @Override
    public final void updateGeometry() {
    	// Example: vertices (1,0,1) and (0,2,2) normalize to (1,0,1) and (0,1,1), giving (1,1,2).
    	centerVec.setXYZ(0,0,0);
    	for(int k=0; k<vertices.size(); k++){
    		tmpVec.assign(((PGPoint)vertices.elementAt(k)).coord).normalizeZ();
    		centerVec.add(tmpVec);
    	}
    }	 

	private Vec tmpVec = new Vec(0,0,0);
	
	private Vector vertices;
	
    @Override
    public final void setElements(PGElement[] el) {
        super.setElements(el);
        vertices = ((PGPolygon)inputs[0]).points;
    } 	
    
	@Override
	public final PGElement[] createElements(Dispatcher factory) {
		points=new PGElement[1];
		points[0] = new PGPoint(factory);
		centerVec = ((PGPoint)points[0]).coord;
		points[0].algorithm=this;
 		return points;
    }  
    
	@Override
	public final boolean acceptsArguments(ElementCollection ec) {
		if(ec.countPolygons()==1)
			return true;

		return false;
	}

	@Override
	public final void createFromArguments(ElementCollection ec) {
		PGElement inPoly = ec.getPolygon(0);
		setElements(new PGElement[]{inPoly});			
	}

	@Override
	public final int classifyArguments(ElementCollection ec) {		
		// Every collection gets code 0; acceptsArguments decides acceptance, which needs exactly
		// one polygon.
		return 0;
	}    
}
