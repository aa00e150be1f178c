/*
 * Builds a projective transformation of the plane from pairs of corresponding points and stores
 * it, along with the cofactors of that matrix, in the two matrices of one MatrixElement.
 * acceptsArguments fixes pointCount from the number of picked points. createFromArguments and
 * setElements then bind the source and destination coordinates, and createElements attaches the
 * matrix holders. updateGeometry recomputes both matrices from the live coordinates by turning
 * each side into a frame with computeProjection and composing the two frames. Missing frame points
 * come from the circular points, a parallelogram corner or the absolute conic, depending on the
 * geometry and the pair count.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TransformTool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Inputs are interleaved: pair k is inputs[2k] as source and inputs[2k+1] as destination.
 */
@Load
public class TrProjection extends Algorithm implements Definable, DrawableAlgorithm, Painter { 

	
	/**
	 * Bound slots alias the coord of input points, so moved points show up here directly; unbound
	 * slots are private vectors that computeProjection or updateGeometry fill.
	 */
	Vec srcP0;
	Vec srcP1;
	Vec srcP2;
	Vec srcP3;
	Vec dstP0;
	Vec dstP1;
	Vec dstP2;
	Vec dstP3;
	/**
	 * Set only for a single pair in a non-Circular geometry, from the third input; it decides how
	 * the absolute's points are paired.
	 */
	private Vec axisPoint;
	
	private Complex orientation = new Complex();
	
	/**
	 * Scratch vectors shared by updateGeometry and computeProjection; they carry nothing between
	 * calls.
	 */
	private Vec scaledVec  	= new Vec(0, 0, 0);
	private Vec edgeA 		= new Vec(0, 0, 0);
	private Vec edgeB 		= new Vec(0, 0, 0);
	private Vec edgeC		= new Vec(0, 0, 0);
	private Vec lineA 		= new Vec(0, 0, 0);
	private Vec lineB 		= new Vec(0, 0, 0);
	private Vec ptA  		= new Vec(0, 0, 0);
	private Vec ptB  		= new Vec(0, 0, 0);
	private Vec ptC  		= new Vec(0, 0, 0);
	private Vec ptD  		= new Vec(0, 0, 0);
	private Vec crossVec 	= new Vec(0, 0, 0);
	
	private ComplexMatrix3 workMatrix = new ComplexMatrix3();
	
	/**
	 * Number of point pairs, 1 to 4; set by acceptsArguments and again by setElements.
	 */
	public int pointCount;
	private boolean isAffine;
	
	/**
	 * Bound in createElements to the MatrixElement's own matrices, so createElements must run
	 * before updateGeometry writes into them.
	 */
	private ComplexMatrix3 matrixA;
	private ComplexMatrix3 matrixB;

	/**
	 * Writes into m a frame matrix for a, b, c, d; c and d may be overwritten, so callers pass
	 * vectors this method may fill. The cofactors of the matrix built from a, b, c are applied to
	 * d, and that result rescales the frame so d enters it too; the final normalize removes the
	 * arbitrary scale the cofactor products leave.
	 */
	protected final void computeProjection(Vec a, Vec b, Vec c, Vec d,
			   ComplexMatrix3 m) {
		
		if(isAffine && (pointCount==2 || pointCount==1)) {
			// create p2, p3
			c.assign(((Circular)transform).getCircularI());
			d.assign(((Circular)transform).getCircularJ());
		}
			
		
		
		// In homogeneous coordinates a×b is line ab; meeting the base line gives its point at
		// infinity, and joining that with c gives the parallel to ab through c; likewise the
		// parallel to ac through b. Their intersection d completes parallelogram a, b, d, c.
		if(pointCount==3) {
			edgeA.assign(a).normalizeZ();
			edgeB.assign(b).normalizeZ();
			edgeC.assign(c).normalizeZ();
			
			ptB.setCrossProduct(edgeA, edgeB).crossWith(((Circular)transform).getBaseLine()).crossWith(edgeC);
			crossVec.setCrossProduct(edgeA, edgeC).crossWith(((Circular)transform).getBaseLine()).crossWith(edgeB);
			
			d.assign(ptB).crossWith(crossVec); 
		}
		
		// matrix
		workMatrix.setFromVectors(a, b, c);
		m.setCofactors(workMatrix); 
		
		// build scale
		scaledVec.assign(d).rightMultiply(m);
		workMatrix.setFromVector(scaledVec);
		
		workMatrix.setCofactors(workMatrix);
		
		// compose
		m.multiply(workMatrix);
		
		// finalize
		m.normalize();
		
	}
	
	ComplexMatrix3 transformA = new ComplexMatrix3();
	ComplexMatrix3 transformB = new ComplexMatrix3();
	
	/**
	 * transformA gets the source frame, transformB the destination frame replaced by its
	 * transposed cofactor matrix; matrixA is their normalized product and matrixB its cofactors.
	 */
	@Override
	public void updateGeometry() {
		
		// For a single pair srcP1 is a private vector, so dstP0 becomes the second source point
		// and its partner is the second point where line srcP0 dstP0 meets the circle from
		// circleThrough.
		if(pointCount == 1) {
			srcP1.assign(dstP0);
			
			// connect by normal
			transform.circleThrough(srcP1, srcP0, workMatrix);
			edgeA.setCrossProduct(srcP0, srcP1);
			workMatrix.decomposeWith(edgeA, edgeB, edgeC);
			// The intersection farther from srcP0 is taken; the nearer one is srcP0 itself when
			// the circle passes through it.
			if(srcP0.distance(edgeB) < srcP0.distance(edgeC)) dstP1.assign(edgeC);
			else 										  dstP1.assign(edgeB);
			
			// Without circular points the frame comes from the absolute: perpendiculars to line
			// srcP0 dstP0 through each point each meet it twice.
			if(!isAffine) {
				// create parastrophic points
				transform.perpendicular(edgeA, srcP0, lineA);
				transform.perpendicular(edgeA, dstP0, lineB);
				
				transform.absolute.decomposeWith(lineA, ptA, ptC);
				transform.absolute.decomposeWith(lineB, ptB, ptD);
				
				// choose other sign in case of mirrowing
				edgeA.setCrossProduct(lineA, lineB);
				ptA.normalizeLargest();
				ptC.normalizeLargest();
				ptB.normalizeLargest();
				ptD.normalizeLargest();
				
				// A near-zero triple product means axisPoint, ptA and ptD are collinear; then ptA
				// pairs with ptB and ptC with ptD, otherwise the partners are crossed.
				orientation.setTripleProduct(axisPoint, ptA, ptD);
				if(orientation.isNearZero()) {
					srcP2.assign(ptA);
					dstP2.assign(ptB);
					srcP3.assign(ptC);
					dstP3.assign(ptD);
				} else {
					srcP2.assign(ptA);
					dstP2.assign(ptD);
					srcP3.assign(ptC);
					dstP3.assign(ptB);
				}
				
				// line through source and target point
				edgeA.setCrossProduct(srcP0, dstP0);
				// ptC and ptD now hold the absolute's points on line srcP0 dstP0; both frames
				// start with them, so that line's two absolute points stay fixed.
				transform.absolute.decomposeWith(edgeA, ptC, ptD);
				
				computeProjection(ptC, ptD, srcP2, srcP3, transformA);				
				computeProjection(ptC, ptD, dstP2, dstP3, transformB); 

				transformB.setCofactors(transformB).swapAcrossDiagonal();
				
				matrixA.set(transformA);
				matrixA.normalize();
				
				matrixA.multiply(transformB).normalize();
				
				// set transformation matrix
				matrixB.setCofactors(matrixA).normalize();
				
				// Returning here keeps the regular path below from overwriting the result.
				return;
				}
			}
		
		// regular projectivities
		computeProjection(srcP0, srcP1, srcP2, srcP3, transformA);				
		computeProjection(dstP0, dstP1, dstP2, dstP3, transformB); 

		transformB.setCofactors(transformB).swapAcrossDiagonal();
		
		matrixA.set(transformA);
		matrixA.normalize();
		
		matrixA.multiply(transformB).normalize();
		
		matrixB.setCofactors(matrixA).normalize();
			
	}

	@Override
	public void setElements(PGElement[] l) {
		super.setElements(l);
		// Integer division makes three elements, a non-Circular single pair, count as one.
		pointCount = l.length / 2;
		isAffine   = (transform instanceof Circular);
		
		// Fresh vectors for every slot, so slots beyond pointCount can be filled without touching
		// any input point.
		srcP0 = new Vec(0, 0, 0);
		srcP1 = new Vec(0, 0, 0);
		srcP2 = new Vec(0, 0, 0);
		srcP3 = new Vec(0, 0, 0);
		dstP0 = new Vec(0, 0, 0);
		dstP1 = new Vec(0, 0, 0);
		dstP2 = new Vec(0, 0, 0);
		dstP3 = new Vec(0, 0, 0);
		
		try {
		   
			// Binding coord by reference keeps the frames in step with moved points without
			// calling setElements again.
			if(pointCount > 0) srcP0 = ((PGPoint)inputs[0]).coord;
			if(pointCount > 1) srcP1 = ((PGPoint)inputs[2]).coord;
			if(pointCount > 2) srcP2 = ((PGPoint)inputs[4]).coord;
			if(pointCount > 3) srcP3 = ((PGPoint)inputs[6]).coord;
					   
			if(pointCount > 0) dstP0 = ((PGPoint)inputs[1]).coord;
			if(pointCount > 1) dstP1 = ((PGPoint)inputs[3]).coord;
			if(pointCount > 2) dstP2 = ((PGPoint)inputs[5]).coord;
			if(pointCount > 3) dstP3 = ((PGPoint)inputs[7]).coord;
					   
			// choose signum
			if(pointCount == 1 && !isAffine) axisPoint = ((PGPoint)inputs[2]).coord;
			
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public PGElement[] createElements(Dispatcher d) {
		
		points = new PGElement[] { new MatrixElement(d) };
		
		matrixA = ((TransformTool)points[0]).getPointA();
		matrixB = ((TransformTool)points[0]).getPointB();
		
		// flipped is set for a mirrored Circular geometry with one or two pairs, dirty for a
		// Hyperbolic single pair, locked for an Elliptic single pair.
		points[0].algorithm = this;

		// detect flipped matrix (example mirrow)
		((TransformTool)points[0]).flipped  =  transform instanceof Circular && ((Circular)transform).isMirrored() 
											  && (pointCount==1 || pointCount==2);
		((TransformTool)points[0]).dirty  = transform instanceof Hyperbolic && pointCount==1; 
		((TransformTool)points[0]).locked = transform instanceof Elliptic   && pointCount==1; 

		return points;
	}

	@Override
	public void createFromArguments(ElementCollection el) {
		// Depends on pointCount from a preceding acceptsArguments call; other values leave the
		// elements unset.
		switch (pointCount) {
		case 1:
			// A non-Circular single pair takes a third point, later read as axisPoint.
			if(transform instanceof Circular)
				setElements(new PGElement[] { el.getPoint(0), el.getPoint(1) });
			else
				setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2) });
			break;
			
		case 2:
				setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2), el.getPoint(3) });
			break;

		case 3:
			setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2), el.getPoint(3),
					el.getPoint(4), el.getPoint(5) });
			break;
		case 4:
			setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2), el.getPoint(3),
					el.getPoint(4), el.getPoint(5), el.getPoint(6), el.getPoint(7) });
			break;
		}

	}

	@Override
	public boolean acceptsArguments(ElementCollection el) {
		// Accepted counts are 2 (Circular only), 3 (non-Circular only), 4, 6 (Circular only, since
		// the parallelogram needs the base line) and 8; for example 5 returns false. Each accepted
		// count also sets pointCount.
		if(el.countPoints() == 2 && transform instanceof Circular) {
			pointCount = 1;
			return true;
		} else if(el.countPoints() == 3 && !(transform instanceof Circular)) {
			pointCount = 1;
			return true;
		} else if(el.countPoints() == 4) {
			pointCount = 2;
			return true;
		} else if (el.countPoints() == 6 && transform instanceof Circular) {
			pointCount = 3;
			return true;
		} else if (el.countPoints() == 8) {
			pointCount = 4;
			return true;
		} else
			return false;
	}

	@Override
	public final int classifyArguments(ElementCollection el) {
		// Example: 0 points returns 1, 1 point returns 2; two or more return 0.
		if (el.countPoints() < 2)
			return el.countPoints() + 1;
		else
			return 0;
	}

	/**
	 * Three strokes at y+9 to y+11 form the shaft from x+17 to x+33; the fanned lines from x+27
	 * meet at the tip x+33, y+10.
	 */
	private static void drawArrowRight(Graphics grp, int x, int y, ViewPort viewport) {
		grp.setColor ( viewport.viewSettings.blackWithAlpha(0.8) );
		grp.drawLine(x+17,y+10,x+33,y+10	);// -- 
		grp.drawLine(x+17,y+11,x+32,y+11	); // - 
		grp.drawLine(x+17,y+9 ,x+32,y+9		); // - 
		grp.drawLine(x+27,y+6, x+33,y+10	); // \
		grp.drawLine(x+27,y+14,x+33,y+10	); 
		grp.drawLine(x+27,y+7, x+33,y+10	); // \
		grp.drawLine(x+27,y+13,x+33,y+10 	);
		grp.drawLine(x+27,y+8, x+33,y+10	); // \
		grp.drawLine(x+27,y+12,x+33,y+10 	);

	}
	
	/**
	 * Same shaft as drawArrowRight, with the head converging on x+17, y+10.
	 */
	private static void drawArrowLeft(Graphics grp, int x, int y, ViewPort viewport) {
		grp.setColor ( viewport.viewSettings.blackWithAlpha(0.8) );
		grp.drawLine(x+17,y+10,x+33,y+10	);// --- 
		grp.drawLine(x+18,y+11,x+33,y+11	); //  -- 
		grp.drawLine(x+18,y+9 ,x+33,y+9		); //  -- 
		grp.drawLine(x+23,y+6, x+17,y+10	);
		grp.drawLine(x+23,y+14,x+17,y+10	); 
		grp.drawLine(x+23,y+7, x+17,y+10	);
		grp.drawLine(x+23,y+13,x+17,y+10 	);
		grp.drawLine(x+23,y+8, x+17,y+10	);
		grp.drawLine(x+23,y+12,x+17,y+10 	);
	}
	
	private void drawPoint(int x, int y, PGPoint p0, ViewPort v, Graphics grp) {
		int radius = 5;
		drawPointDot(x, y, p0, v, grp, radius);		
		drawPointLabel(x + 3, y + radius + 7, p0, v, grp);
	}

	/**
	 * Example: pointSize 8 with size 5 gives radius 5, an oval from x-5 with diameter 10; outline
	 * opacity stays at least 0.1.
	 */
	protected static void drawPointDot(int x, int y, PGPoint p0, ViewPort viewport, Graphics g, int size) {
      	Font lastfont = g.getFont();
      	
		int pointsize = (int)p0.appearance.pointSize;
		if(pointsize>size) pointsize = size;
		int pleft = x - pointsize;
		int ptop  = y - pointsize;
		pointsize = pointsize<<1;
		g.setColor(p0.getFillColor());
		g.fillOval(pleft, ptop,pointsize, pointsize);
		g.setColor(viewport.viewSettings.blackWithAlpha( Math.max(p0.appearance.getFillOpacity(),0.1) ));
		g.drawOval(pleft, ptop,pointsize, pointsize);
	}
	
	protected static void drawPointLabel(int x, int y, PGElement p0, ViewPort viewport, Graphics g) {
      	Font lastfont = g.getFont();
		
		// The caller's font is restored afterwards so later drawing is unaffected.
		g.setFont(AlgorithmUtil.tinyFont);
		g.setColor(viewport.viewSettings.black);
		g.drawString(p0.name, x - 6, y+4);
		g.setFont(lastfont);
	}
	
	/**
	 * Sources sit at x+8 and destinations at x+42; rows are 12, 9 and 7 pixels apart for 2, 3 and
	 * 4 pairs, and only a single pair draws dots.
	 */
	@Override
	public void draw(Graphics g, final int x, final int y, final ViewPort viewport) {
		if(pointCount==1) {
			drawArrowRight(g, x, y,viewport); 
			drawPoint(x + 8,  y + 10, (PGPoint) inputs[0], viewport, g);
			drawPoint(x + 42, y + 10, (PGPoint) inputs[1], viewport, g);
		} 
		
		if(pointCount==2) {
			drawArrowRight(g, x, y + 5,viewport); 
			drawPointLabel(x + 8,  y + 8,  inputs[0], viewport, g);
			drawPointLabel(x + 42, y + 8,  inputs[1], viewport, g);
			drawPointLabel(x + 8,  y + 20, inputs[2], viewport, g);
			drawPointLabel(x + 42, y + 20, inputs[3], viewport, g);
		} 
		
		if(pointCount==3) {
			drawArrowRight(g, x, y + 5, viewport); 
			drawPointLabel(x + 8,  y + 5,  inputs[0], viewport, g);
			drawPointLabel(x + 42, y + 5,  inputs[1], viewport, g);
			drawPointLabel(x + 8,  y + 14, inputs[2], viewport, g);
			drawPointLabel(x + 42, y + 14, inputs[3], viewport, g);
			drawPointLabel(x + 8,  y + 23, inputs[4], viewport, g);
			drawPointLabel(x + 42, y + 23, inputs[5], viewport, g);
		} 
		
		if(pointCount==4) {
			drawArrowRight(g, x, y + 5, viewport); 
			drawPointLabel(x + 8,  y + 4,  inputs[0], viewport, g);
			drawPointLabel(x + 42, y + 4,  inputs[1], viewport, g);
			drawPointLabel(x + 8,  y + 11, inputs[2], viewport, g);
			drawPointLabel(x + 42, y + 11, inputs[3], viewport, g);
			drawPointLabel(x + 8,  y + 18, inputs[4], viewport, g);
			drawPointLabel(x + 42, y + 18, inputs[5], viewport, g);
			drawPointLabel(x + 8,  y + 25, inputs[6], viewport, g);
			drawPointLabel(x + 42, y + 25, inputs[7], viewport, g);
		} 
	}
	
	/**
	 * Same layout as draw, with the arrow pointing left.
	 */
	@Override
	public void paint(Graphics g, int x, int y, ViewPort viewport) {
		if(pointCount==1) {
			drawArrowLeft(g, x, y,viewport); 
			drawPoint(x + 8,  y + 10, (PGPoint) inputs[0], viewport, g);
			drawPoint(x + 42, y + 10, (PGPoint) inputs[1], viewport, g);
		} 
		
		if(pointCount==2) {
			drawArrowLeft(g, x, y + 5,viewport); 
			drawPointLabel(x + 8,  y + 8,  inputs[0], viewport, g);
			drawPointLabel(x + 42, y + 8,  inputs[1], viewport, g);
			drawPointLabel(x + 8,  y + 20, inputs[2], viewport, g);
			drawPointLabel(x + 42, y + 20, inputs[3], viewport, g);
		} 
		
		if(pointCount==3) {
			drawArrowLeft(g, x, y + 5, viewport); 
			drawPointLabel(x + 8,  y + 5,  inputs[0], viewport, g);
			drawPointLabel(x + 42, y + 5,  inputs[1], viewport, g);
			drawPointLabel(x + 8,  y + 14, inputs[2], viewport, g);
			drawPointLabel(x + 42, y + 14, inputs[3], viewport, g);
			drawPointLabel(x + 8,  y + 23, inputs[4], viewport, g);
			drawPointLabel(x + 42, y + 23, inputs[5], viewport, g);
		} 
		
		if(pointCount==4) {
			drawArrowLeft(g, x, y + 5, viewport); 
			drawPointLabel(x + 8,  y + 4,  inputs[0], viewport, g);
			drawPointLabel(x + 42, y + 4,  inputs[1], viewport, g);
			drawPointLabel(x + 8,  y + 11, inputs[2], viewport, g);
			drawPointLabel(x + 42, y + 11, inputs[3], viewport, g);
			drawPointLabel(x + 8,  y + 18, inputs[4], viewport, g);
			drawPointLabel(x + 42, y + 18, inputs[5], viewport, g);
			drawPointLabel(x + 8,  y + 25, inputs[6], viewport, g);
			drawPointLabel(x + 42, y + 25, inputs[7], viewport, g);
		} 
	}
}
