/*
 * Builds an element that undoes a given transform, for two input kinds. A TransformTool input
 * yields a new MatrixElement whose two matrices are filled from the input's matrices in swapped
 * order. A MatrixTransform input yields a hidden MatrixTransform holding the 2×2 adjugate of each
 * input matrix. setElements must run before createElements, which picks the output type from
 * inputs[0] and binds the output matrices that updateGeometry then writes into. Drawing is
 * delegated to the input's algorithm with its draw and paint roles exchanged.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.MatrixTransform;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformTool;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Graphics;

@Load
public class TrInverse extends Algorithm implements Definable,
		DrawableAlgorithm, Painter {

	private ComplexMatrix3 sourceMatrixA;

	private ComplexMatrix3 sourceMatrixB;

	private ComplexMatrix3 imageMatrixA;

	private ComplexMatrix3 imageMatrixB;

	private ComplexMatrix3 outputA;

	private ComplexMatrix3 outputB;

	private ComplexMatrix3 inputA;

	private ComplexMatrix3 inputB;

	public TrInverse() {
		new ComplexMatrix3();
	}

	@Override
	public final void updateGeometry() {
		// imageMatrixA and imageMatrixB are the output element's own matrices, bound in
		// createElements, so writing them updates the output directly.
		if (inputs[0] instanceof TransformTool) {
			// Cross-assignment: image A is the transpose of source B, and image B is the transpose
			// of source A.
			imageMatrixA.set(sourceMatrixB).swapAcrossDiagonal();
			imageMatrixB.set(sourceMatrixA).swapAcrossDiagonal();
		}
		// algorithm for transformation matrices
		if (inputs[0] instanceof MatrixTransform) {
			setTransform(inputs[0].algorithm.getStyle());
			// Clearing first leaves every entry outside the upper-left 2×2 block at zero.
			outputA.setZero();
			outputB.setZero();
			// Diagonal entries swap and off-diagonal entries change sign, giving the 2×2 adjugate;
			// e.g. [[1, 2], [3, 4]] becomes [[4, −2], [−3, 1]], and their product is −2 times the
			// identity, −2 being the determinant.
			outputA.re00 = this.inputA.re11;
			outputA.im00 = this.inputA.im11;
			outputA.re01 = -this.inputA.re01;
			outputA.im01 = -this.inputA.im01;
			outputA.re11 = this.inputA.re00;
			outputA.im11 = this.inputA.im00;
			outputA.re10 = -this.inputA.re10;
			outputA.im10 = -this.inputA.im10;

			outputB.re00 = this.inputB.re11;
			outputB.im00 = this.inputB.im11;
			outputB.re01 = -this.inputB.re01;
			outputB.im01 = -this.inputB.im01;
			outputB.re11 = this.inputB.re00;
			outputB.im11 = this.inputB.im00;
			outputB.re10 = -this.inputB.re10;
			outputB.im10 = -this.inputB.im10;

			// Only matrix B is scaled by the input's count, which is also copied to the output
			// below.
			outputB.scale(((MatrixTransform) inputs[0]).getCount());

			((MatrixTransform) points[0]).initMatrices();

			((MatrixTransform) points[0]).count = ((MatrixTransform) inputs[0])
					.getCount();
		}
	}

	@Override
	public final void setElements(PGElement[] es) {
		inputs = es.clone();
		try {
			if (inputs[0] instanceof TransformTool) {

				sourceMatrixA = ((TransformTool) inputs[0]).getPointA();
				sourceMatrixB = ((TransformTool) inputs[0]).getPointB();
			}
			if (inputs[0] instanceof MatrixTransform)
			{

				// Matrix D feeds inputA and C feeds inputB, matching createElements, where output
				// D is outputA and output C is outputB.
				inputA = ((MatrixTransform) inputs[0]).getPointD();
				inputB = ((MatrixTransform) inputs[0]).getPointC();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher d) {

		// The output type follows the input type; an input of neither kind leaves points as it
		// was.
		if (inputs[0] instanceof TransformTool) {

			// The flipped, locked and dirty flags are then copied from the input tool.
			points = new PGElement[] {new MatrixElement(d)};
			imageMatrixA = ((TransformTool) points[0]).getPointA();
			imageMatrixB = ((TransformTool) points[0]).getPointB();
			points[0].algorithm = this;
			((TransformTool) points[0]).flipped = ((TransformTool) inputs[0]).flipped;
			((TransformTool) points[0]).locked = ((TransformTool) inputs[0]).locked;
			((TransformTool) points[0]).dirty = ((TransformTool) inputs[0]).dirty;
		}
		if (inputs[0] instanceof MatrixTransform) {
			points = new PGElement[] {new MatrixTransform(d)};
			outputA = ((MatrixTransform) points[0]).getPointD();
			outputB = ((MatrixTransform) points[0]).getPointC();
			((MatrixTransform) points[0]).hidden = true;
			points[0].algorithm = this;
		}

		return points;
	}

	@Override
	public final void createFromArguments(ElementCollection A) {
		PGElement[] pgs = new PGElement[] {A.getInvariant(0)};
		setElements(pgs);
	}

	@Override
	public final boolean acceptsArguments(ElementCollection A) {
		if (A.countInvariants() == 1) {
			return true;
		}
		return false;
	}

	@Override
	public final int classifyArguments(ElementCollection A) {
		// 0 points gives 1 and 1 point gives 2; two or more give 0.
		if (A.countPoints() < 2) {
			return A.countPoints() + 1;
		}
		return 0;
	}

	/**
	 * draw calls the input algorithm's paint and paint calls its draw, so this element shows the
	 * input's icon with the two roles exchanged; the input's algorithm must implement both Painter
	 * and DrawableAlgorithm.
	 */
	@Override
	public final void draw(Graphics g, int x, int y, ViewPort viewport) {
		((Painter) inputs[0].algorithm).paint(g, x, y, viewport);
	}

	@Override
	public final void paint(Graphics g, int x, int y, ViewPort v) {
		((DrawableAlgorithm) inputs[0].algorithm).draw(g, x, y, v);
	}
}
