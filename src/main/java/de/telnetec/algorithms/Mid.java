/*
 * Computes midpoints of two points with respect to the current transform. A Circular transform
 * computes a single midpoint directly into one output point. Any other transform joins the points
 * into a line, splits that line into meetA and meetB with the transform matrix, and weights each
 * by the square root of products of triple products, which gives two candidates startA and startB.
 * In that case two output points exist, and the point assignment and syncing are left to the
 * superclass.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

@Load
public class Mid extends Tracing2Algorithm implements Definable, PortProvider {
	private Vec startPoint;
	private Vec endPoint;
	private Vec midPoint;

	private Vec meetA;
	private Vec meetB;
	private Vec joinLine;

	private ComplexMatrix3 matrix;
	private Complex startMeetA;
	private Complex endMeetA;
	private Complex startMeetB;
	private Complex endMeetB;
	private Complex weightA;
	private Complex weightB;
	private Complex endWeight;
	private Complex startWeight;
	private Vec weightedEnd;
	private Vec weightedStart;
	private Vec scaledB;
	private Vec scaledA;

	public Mid() {
		super();
		new Vec(0d, 0d, 0d);
		new Vec(0d, 0d, 0d);
		meetA = new Vec(0d, 0d, 0d);
		meetB = new Vec(0d, 0d, 0d);
		joinLine = new Vec(0d, 0d, 0d);
		startMeetA = new Complex();
		endMeetA = new Complex();
		startMeetB = new Complex();
		endMeetB = new Complex();
		weightA = new Complex();
		weightB = new Complex();
		new Complex();
		new Complex();
		endWeight = new Complex();
		startWeight = new Complex();
		new Complex();
		weightedEnd = new Vec(0d, 0d, 0d);
		weightedStart = new Vec(0d, 0d, 0d);
		scaledB = new Vec(0d, 0d, 0d);
		scaledA = new Vec(0d, 0d, 0d);
	}

	@Override
	public final int portCount() {
		return 0;
	}

	@Override
	public final ElementFilter createPort() {
		return DefaultElementFilter.getInstance();
	}

	@Override
	public final void updateGeometry() {
		// With a Circular transform, only midPoint is written, which is the coordinate of the
		// single point that createElements made.
		if(transform instanceof Circular) {
			((Circular)transform).computeMidpoint(startPoint,endPoint,midPoint);
		} else {
			joinLine.setCrossProduct(startPoint, endPoint);

			joinLine.normalizeLargest();

			matrix.decomposeWith(joinLine, meetA, meetB);

			meetA.normalizeLargest();
			meetB.normalizeLargest();

			startMeetA.setTripleProduct(joinLine, startPoint, meetA);
			startMeetB.setTripleProduct(joinLine, startPoint, meetB);
			endMeetA.setTripleProduct(joinLine, endPoint, meetA);
			endMeetB.setTripleProduct(joinLine, endPoint, meetB);

			// Each weight is the square root of the product of the start and end triple products
			// taken against the other meet point.
			weightA.assign(endMeetB).multiply(startMeetB).sqrt();
			weightB.assign(endMeetA).multiply(startMeetA).sqrt();

			scaledA.assign(meetA).multiplyByComplex(weightA);
			scaledB.assign(meetB).multiplyByComplex(weightB);

			startA.assign(scaledA).add(scaledB);
			startB.assign(scaledA).subtract(scaledB);

			// recompute the larger candidate from the smaller one
			if (startA.squaredNorm() < startB.squaredNorm()) {
				endWeight.setTripleProduct(joinLine, endPoint, startB);
				startWeight.setTripleProduct(joinLine, startPoint, startB);

				weightedStart.assign(startPoint).multiplyByComplex(endWeight);
				weightedEnd.assign(endPoint).multiplyByComplex(startWeight);

				startA.assign(weightedStart).add(weightedEnd);
			} else {
				endWeight.setTripleProduct(joinLine, endPoint, startA);
				startWeight.setTripleProduct(joinLine, startPoint, startA);

				weightedStart.assign(startPoint).multiplyByComplex(endWeight);
				weightedEnd.assign(endPoint).multiplyByComplex(startWeight);

				startB.assign(weightedStart).add(weightedEnd);

			}

			// Both candidates take the OR of the two input states.
			startA.normalizeChecked(startPoint.state | endPoint.state);
			startB.normalizeChecked(startPoint.state | endPoint.state);
		}

	}

	@Override
	public final void assignPoints() {
		// A Circular transform has one output point bound directly, so the superclass assignment
		// is skipped.
		if(transform instanceof Circular) {

		} else {
			super.assignPoints();
		}
	}

	@Override
	public final void syncFromPoints() {
		if(transform instanceof Circular) {

		} else {
			super.syncFromPoints();
		}
	}

	/** Sets the two points whose midpoints are computed.
	 */
	@Override
	public final void setElements(PGElement  [] e){
	  super.setElements(e);
	  try{
		startPoint=((PGPoint)inputs[0]).coord;
		endPoint  =((PGPoint)inputs[1]).coord;
	 	// The matrix is taken from the transform when the inputs are set, not at each update.
	 	matrix = transform.matrix;
		joinLine = new Vec(0,0,0);
	  }catch(Exception mre){
		mre.printStackTrace();
	  }
	}

	@Override
	public final PGElement [] createElements(Dispatcher dp){
	  // Creates one point for Circular transforms and two otherwise; only the single point is
	  // bound to midPoint here.
	  if(transform instanceof Circular) {
	  	points=new PGElement[1];
	  	points[0]=new PGPoint(dp);
	  	points[0].algorithm=this;
	  	midPoint = ((PGPoint)points[0]).coord;
	  } else {
		  points       =new PGElement[2];
		  points[0]=new PGPoint(dp);
		  points[0].algorithm=this;
		  points[1]=new PGPoint(dp);
		  points[1].algorithm=this;
	  }
	  return points;
	}

	@Override
	public final int classifyArguments(ElementCollection c){
		// Returns 0 for more than two points, 1 for one, and 2 for none or two.
		if ( c.countPoints() > 2 ) return 0;
		if ( c.countPoints() == 1) return 1;
			return 2;
	}

	@Override
	public final void createFromArguments(ElementCollection c){
		setElements(new PGElement [] {c.getPoint(0),c.getPoint(1)});
	}

	@Override
	public final boolean acceptsArguments(ElementCollection c){
		if ( c.countPoints() == 2) return true;
		return false;
	}

	@Override
	public final int getDegree() {
		// Degree 0 for the single Circular midpoint, 1 for the candidate pair.
		if (transform instanceof Circular)
			return 0;
		return 1;
	}
}
