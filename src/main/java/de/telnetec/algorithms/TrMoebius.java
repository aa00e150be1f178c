/*
 * Computes the Möbius transformation that sends three chosen points z1, z2, z3 to three chosen
 * points w1, w2, w3 and stores its coefficients in a hidden MatrixTransform output. The six point
 * inputs alternate: even indices are z points, odd indices w points. updateGeometry copies and
 * normalizes the six coordinates, optionally maps them through the parent's applyUnitInverse,
 * splits each into a pair of complex numbers, combines them with pair products and differences,
 * and writes the coefficients into the output's two matrices. createElements must run before
 * updateGeometry, since it binds those matrices.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.MatrixTransform;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrMoebius extends Algorithm implements Definable,
		DrawableAlgorithm, Painter {

	/**
	 * Target points w1..w3, taken from the odd inputs 1, 3 and 5.
	 */
	private Vec pointW1;

	private Vec pointW2;

	private Vec pointW3;

	/**
	 * Source points z1..z3, taken from the even inputs 0, 2 and 4.
	 */
	private Vec pointZ1;

	private Vec pointZ2;

	private Vec pointZ3;

	/**
	 * The output's D matrix; receives the first member of each coefficient pair.
	 */
	private ComplexMatrix3 matrixLeft;

	/**
	 * The output's C matrix; receives the second member of each coefficient pair.
	 */
	private ComplexMatrix3 matrixRight;

	/**
	 * Working copies of z1..z3 (N, O, P) and w1..w3 (Q, R, S), so normalizing does not touch the
	 * inputs' own coordinates.
	 */
	private Vec vectorN = new Vec(0, 0, 0);

	private Vec vectorO = new Vec(0, 0, 0);

	private Vec vectorP = new Vec(0, 0, 0);

	private Vec vectorQ = new Vec(0, 0, 0);

	private Vec vectorR = new Vec(0, 0, 0);

	private Vec vectorS = new Vec(0, 0, 0);

	/**
	 * Preallocated complex values overwritten on every update; F/G and H/I are reused as scratch
	 * several times, so the call order in updateGeometry matters.
	 */
	private Complex complexT = new Complex();

	private Complex complexU = new Complex();

	private Complex complexV = new Complex();

	private Complex complexW = new Complex();

	private Complex complexX = new Complex();

	private Complex complexY = new Complex();

	private Complex complexZ = new Complex();

	private Complex complexA = new Complex();

	private Complex complexB = new Complex();

	private Complex complexC = new Complex();

	private Complex complexD = new Complex();

	private Complex complexE = new Complex();

	private Complex complexF = new Complex();

	private Complex complexG = new Complex();

	private Complex complexH = new Complex();

	private Complex complexI = new Complex();

	private Complex complexJ = new Complex();

	private Complex complexK = new Complex();

	private Complex complexL = new Complex();

	private Complex complexM = new Complex();

	private Complex complexN = new Complex();

	private Complex complexO = new Complex();

	private Complex complexP = new Complex();

	private Complex complexQ = new Complex();

	private Complex complexR = new Complex();

	private Complex complexS = new Complex();

	private Complex complexTT = new Complex();

	private Complex complexUU = new Complex();

	private Complex complexVV = new Complex();

	private Complex complexWW = new Complex();

	public TrMoebius() {
		new Font("sansserif", Font.PLAIN, 8);
	}

	@Override
	public final void updateGeometry() {
		// Both matrices start from the identity before the coefficients are filled in.
		matrixLeft.set(ComplexMatrix3.IDENTITY);
		matrixRight.set(ComplexMatrix3.IDENTITY);

		vectorN.assign(pointZ1).normalizeZ();
		vectorO.assign(pointZ2).normalizeZ();
		vectorP.assign(pointZ3).normalizeZ();

		vectorQ.assign(pointW1).normalizeZ();
		vectorR.assign(pointW2).normalizeZ();
		vectorS.assign(pointW3).normalizeZ();

		// With a parent, all six working points go through applyUnitInverse and are normalized
		// again before any coefficient is formed.
		if (parent != null) {
			parent.applyUnitInverse(vectorN).normalizeZ();
			parent.applyUnitInverse(vectorQ).normalizeZ();
			parent.applyUnitInverse(vectorO).normalizeZ();
			parent.applyUnitInverse(vectorR).normalizeZ();
			parent.applyUnitInverse(vectorP).normalizeZ();
			parent.applyUnitInverse(vectorS).normalizeZ();
		}

		/**
		 * Move 3 given CD points (zi) to 01infty of the Riemann sphere Use this
		 * matrix to move all other points of the plane
		 */

		complexZ.set(vectorN.realX, vectorN.imagX);
		complexA.set(vectorN.realY, vectorN.imagY);

		// Each point becomes a pair of complexes from its X and Y parts: z1 is (Z, A), z2 is (B,
		// C), z3 is (D, E).
		complexB.set(vectorO.realX, vectorO.imagX);
		complexC.set(vectorO.realY, vectorO.imagY);

		complexD.set(vectorP.realX, vectorP.imagX);
		complexE.set(vectorP.realY, vectorP.imagY);

		/**
		 * Move 3 given CD points (wi) to 01infty of the Riemann sphere Use this
		 * matrix to move all other points of the plane
		 */

		complexT.set(vectorQ.realX, vectorQ.imagX);
		// Likewise w1 is (T, U), w2 is (V, W), w3 is (X, Y).
		complexU.set(vectorQ.realY, vectorQ.imagY);

		complexV.set(vectorR.realX, vectorR.imagX);
		complexW.set(vectorR.realY, vectorR.imagY);

		complexX.set(vectorS.realX, vectorS.imagX);
		complexY.set(vectorS.realY, vectorS.imagY);

		/**
		 * We have now 3 z-points and 3 w-points on the Riemann sphere (z=0,1,inf
		 * w=0,1,inf) Multiplying our Pi with {image of w}x{inverse image of z}
		 * we get the transform we are looking for
		 */
		Complex.setPairDifference(complexV, complexW, complexX, complexY, complexF,
				complexG);
		// Taking setPairProduct and setPairDifference as product and difference, with the result
		// written to the last two arguments: this call, the one above and the product give L/M =
		// (w2 − w3)(z1 − z3); the next three give N/O = (w1 − w3)(z2 − z3).
		Complex.setPairDifference(complexZ, complexA, complexD, complexE, complexH,
				complexI);
		Complex.setPairProduct(complexF, complexG, complexH, complexI, complexL,
				complexM);
		Complex.setPairDifference(complexT, complexU, complexX, complexY, complexF,
				complexG);
		Complex.setPairDifference(complexB, complexC, complexD, complexE, complexH,
				complexI);
		Complex.setPairProduct(complexF, complexG, complexH, complexI, complexN,
				complexO);
		// P/Q = w2·N − w1·L, the coefficient a; F/G and H/I are free for reuse once L and N are
		// stored.
		Complex.setPairProduct(complexT, complexU, complexL, complexM, complexF,
				complexG);
		Complex.setPairProduct(complexV, complexW, complexN, complexO, complexH,
				complexI);
		Complex.setPairDifference(complexH, complexI, complexF, complexG, complexP,
				complexQ);
		// R/S = w1·z2·L − w2·z1·N, the coefficient b.
		Complex.setPairProduct(complexT, complexU, complexB, complexC, complexF,
				complexG);
		Complex.setPairProduct(complexF, complexG, complexL, complexM, complexH,
				complexI);
		Complex.setPairProduct(complexV, complexW, complexZ, complexA, complexF,
				complexG);
		Complex.setPairProduct(complexF, complexG, complexN, complexO, complexJ,
				complexK);
		Complex.setPairDifference(complexH, complexI, complexJ, complexK, complexR,
				complexS);

		// TT/UU = N − L (coefficient c), then VV/WW = z2·L − z1·N (coefficient d).
		Complex.setPairDifference(complexN, complexO, complexL, complexM, complexTT,
				complexUU);
		Complex.setPairProduct(complexB, complexC, complexL, complexM, complexF,
				complexG);
		Complex.setPairProduct(complexZ, complexA, complexN, complexO, complexH,
				complexI);
		Complex.setPairDifference(complexF, complexG, complexH, complexI, complexVV,
				complexWW);

		// Upper-left block [[a, b], [c, d]], other entries zero. At z1 the map gives (a·z1 +
		// b)/(c·z1 + d) = w1·L·(z2 − z1)/(L·(z2 − z1)) = w1, and likewise for z2 and z3. Example:
		// z and w both 0, 1, 2 give L = N = 2, a = 2, b = 0, c = 0, d = 2, a multiple of the
		// identity.
		matrixLeft.setFromComplexes(complexP, complexR, Complex.ZERO, complexTT,
				complexVV, Complex.ZERO, Complex.ZERO, Complex.ZERO,
				Complex.ZERO);

		matrixRight.setFromComplexes(complexQ, complexS, Complex.ZERO,
				complexUU, complexWW, Complex.ZERO, Complex.ZERO, Complex.ZERO,
				Complex.ZERO);

		((MatrixTransform) points[0]).initMatrices();
	}

	@Override
	public final void setElements(PGElement[] es) {
		super.setElements(es);
		try {
			// Inputs alternate source and target in the order createFromArguments takes points 0
			// to 5; a wrong type or short array is printed and leaves the remaining fields as they
			// were.
			pointZ1 = ((PGPoint) inputs[0]).coord;
			pointZ2 = ((PGPoint) inputs[2]).coord;
			pointZ3 = ((PGPoint) inputs[4]).coord;
			pointW1 = ((PGPoint) inputs[1]).coord;
			pointW2 = ((PGPoint) inputs[3]).coord;
			pointW3 = ((PGPoint) inputs[5]).coord;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher d) {

		// Single hidden MatrixTransform output; its D and C matrices become matrixLeft and
		// matrixRight.
		points = new PGElement[] {new MatrixTransform(d)};
		matrixLeft = ((MatrixTransform) points[0]).getPointD();
		matrixRight = ((MatrixTransform) points[0]).getPointC();
		((MatrixTransform) points[0]).hidden = true;
		points[0].algorithm = this;
		return points;
	}

    @Override
    public final void createFromArguments(ElementCollection args) {
        PGElement[] pgs = {
            args.getPoint(0),
            args.getPoint(1),
            args.getPoint(2),
            args.getPoint(3),
            args.getPoint(4),
            args.getPoint(5)
        };
        setElements(pgs);
    }

	@Override
	public final boolean acceptsArguments(ElementCollection A) {
		// Exactly six points are needed, three sources and three targets.
		if (A.countPoints() == 6) {
			return true;
		}
		return false;
	}

	@Override
	public final int classifyArguments(ElementCollection A) {
		// 0 points gives 1, 1 point gives 2, two or more give 0.
		if (A.countPoints() < 2) {
			return A.countPoints() + 1;
		}
		return 0;
	}

	private final static void drawLabel(int x, int y,
			PGFlat o, ViewPort v, Graphics g) {
		Font font = g.getFont();
		double T = o.appearance.pointSize;
		g.setFont(AlgorithmUtil.tinyFont);
		g.setColor(v.viewSettings.black);
		// The point's name is drawn in the tiny black font at (x − 6, y + 4); the caller's font is
		// restored afterwards.
		g.drawString(o.name, x - 6, y + 4);
		g.setFont(font);
	}

	@Override
	public final void draw(Graphics g, int x, int y, ViewPort v) {
		// Icon: a thick arrow pointing right from the z labels at x + 8 to the w labels at x + 42,
		// with label rows 9 pixels apart.
		y += 5;
		g.setColor(v.viewSettings.blackWithAlpha(0.8));
		g.drawLine(x + 17, y + 10, x + 33, y + 10);
		g.drawLine(x + 17, y + 11, x + 32, y + 11);
		g.drawLine(x + 17, y + 9, x + 32, y + 9);

		g.drawLine(x + 27, y + 6, x + 33, y + 10);
		g.drawLine(x + 27, y + 14, x + 33, y + 10);
		g.drawLine(x + 27, y + 7, x + 33, y + 10);
		g.drawLine(x + 27, y + 13, x + 33, y + 10);
		g.drawLine(x + 27, y + 8, x + 33, y + 10);
		g.drawLine(x + 27, y + 12, x + 33, y + 10);
		drawLabel(x + 8, y, (PGPoint) inputs[0], v, g);
		drawLabel(x + 42, y, (PGPoint) inputs[1], v, g);
		drawLabel(x + 8, y + 9, (PGPoint) inputs[2], v, g);
		drawLabel(x + 42, y + 9, (PGPoint) inputs[3], v, g);
		drawLabel(x + 8, y + 18, (PGPoint) inputs[4], v, g);
		drawLabel(x + 42, y + 18, (PGPoint) inputs[5], v, g);
	}

	@Override
	public final void paint(Graphics g, int x, int y, ViewPort v) {
		// Same layout as draw, but the arrowhead sits at the left end, pointing from the w labels
		// to the z labels; TrInverse's draw calls an input's algorithm paint, which reaches here
		// when that input is this algorithm's output.
		y += 5;
		g.setColor(v.viewSettings.blackWithAlpha(0.8));
		g.drawLine(x + 17, y + 10, x + 33, y + 10);
		g.drawLine(x + 18, y + 11, x + 33, y + 11);
		g.drawLine(x + 18, y + 9, x + 33, y + 9);

		g.drawLine(x + 23, y + 6, x + 17, y + 10);
		g.drawLine(x + 23, y + 14, x + 17, y + 10);
		g.drawLine(x + 23, y + 7, x + 17, y + 10);
		g.drawLine(x + 23, y + 13, x + 17, y + 10);
		g.drawLine(x + 23, y + 8, x + 17, y + 10);
		g.drawLine(x + 23, y + 12, x + 17, y + 10);
		drawLabel(x + 8, y, (PGPoint) inputs[0], v, g);
		drawLabel(x + 42, y, (PGPoint) inputs[1], v, g);
		drawLabel(x + 8, y + 9, (PGPoint) inputs[2], v, g);
		drawLabel(x + 42, y + 9, (PGPoint) inputs[3], v, g);
		drawLabel(x + 8, y + 18, (PGPoint) inputs[4], v, g);
		drawLabel(x + 42, y + 18, (PGPoint) inputs[5], v, g);

	}
}
