/*
 * Builds lines through a point parallel to a given line, in one of two modes chosen by whether
 * transform is Euclidean. In the Euclidean mode a single output line is computed by meeting the
 * input line with the transform's base line and joining that point with the input point. Otherwise
 * the transform matrix splits the input line into two axes, and the lines joining each axis with
 * the point go into the inherited startA and startB while the inherited tracing steps stay active.
 * Arguments are exactly one point and one line, stored line first; collectFromStack rebuilds this
 * wiring around an existing result line.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

import java.util.Stack;
import java.util.Vector;

@Load
public class Parallel extends Tracing2Algorithm implements Definable, PortProvider {
	/**
	 * Aliases set in setElements and createElements: the inputs' coordinates, the single Euclidean
	 * output line, and the Euclidean transform's base line.
	 */
	private Vec pointVec, lineVec, resultLine, projectiveDir;

	/**
	 * Receive the two parts decomposeWith splits the input line into, used only in the
	 * non-Euclidean mode.
	 */
	private Vec axisA = new Vec(0, 0, 0), axisB = new Vec(0, 0, 0);

	private ComplexMatrix3 projectiveMatrix;

	@Override
	public final int portCount() {
		return 1;
	}

	@Override
	public final ElementFilter createPort() {
		return DefaultElementFilter.getInstance();
	}

	@Override
	public final void updateGeometry() {
		if (this.transform instanceof Euclidean) {
			// The input line is crossed with the base line, and the result is crossed with the
			// point; the check uses both inputs' states.
			this.resultLine.setCrossProduct(this.lineVec, this.projectiveDir).crossWith(this.pointVec)
					.normalizeChecked(this.pointVec.state | this.lineVec.state);
			return;
		}
		// Each of startA and startB joins one axis with the point.
		this.projectiveMatrix.decomposeWith(this.lineVec, this.axisA, this.axisB);
		this.startA.setCrossProduct(this.axisA, this.pointVec).normalizeChecked(this.pointVec.state | this.lineVec.state);
		this.startB.setCrossProduct(this.axisB, this.pointVec).normalizeChecked(this.pointVec.state | this.lineVec.state);
	}

	@Override
	public final void setElements(PGElement[] inputs) {
		super.setElements(inputs);
		try {
			this.pointVec = ((PGPoint) this.inputs[1]).coord;
			this.lineVec = ((PGLine) this.inputs[0]).coord;
			// projectiveDir is set only for a Euclidean transform, the only mode whose update
			// reads it.
			if (this.transform instanceof Euclidean)
				this.projectiveDir = ((Euclidean) this.transform).getBaseLine();
			this.projectiveMatrix = this.transform.matrix;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		// The output count must match the update mode: one line for Euclidean, two otherwise, in
		// which case resultLine stays unset.
		if (this.transform instanceof Euclidean) {
			this.points = new PGElement[] { new PGLine(disp) };
			this.resultLine = ((PGLine) this.points[0]).coord;
			this.points[0].algorithm = this;
			return this.points;
		}
		this.points = new PGElement[] { new PGLine(disp), new PGLine(disp) };
		this.points[0].algorithm = this;
		this.points[1].algorithm = this;
		return this.points;
	}

	@Override
	public final int classifyArguments(ElementCollection arguments) {
		// Checks run in order, so 2 points and 3 lines give 0, 1 point and no line give 2, no
		// point and 1 line give 3, and 1 point with 1 line falls through to 4.
		if (arguments.countPoints() >= 2)
			return 0;
		if (arguments.countLines() >= 2)
			return 1;
		if (arguments.countPoints() == 1 && arguments.countLines() == 0)
			return 2;
		if (arguments.countPoints() == 0) {
			if (arguments.countLines() == 0)
				return 4;
			return 3;
		}
		return 4;
	}

	@Override
	public final void createFromArguments(ElementCollection arguments) {
		// Order matters: setElements reads inputs[0] as the line and inputs[1] as the point.
		setElements(new PGElement[] { arguments.getLine(0), arguments.getPoint(0) });
	}

	@Override
	public final boolean acceptsArguments(ElementCollection arguments) {
		if (arguments.countPoints() == 1 && arguments.countLines() == 1) {
			return true;
		}
		return false;
	}

	@Override
	public final int getDegree() {
		// 0 in the Euclidean mode with its single line, 1 in the two-line mode.
		if (this.transform instanceof Euclidean) {
			return 0;
		}
		return 1;
	}

	@Override
	public final int computeFlags() {
		// In the Euclidean mode this override and the two below skip the inherited behaviour; this
		// one returns 0.
		if (this.transform instanceof Euclidean)
			return 0;
		return super.computeFlags();
	}

	@Override
	public final void assignPoints() {
		if (this.transform instanceof Euclidean)
			return;
		super.assignPoints();
	}

	@Override
	public final void syncFromPoints() {
		if (this.transform instanceof Euclidean)
			return;
		super.syncFromPoints();
	}

	@Override
	public final void addRelatedElements(Vector<TwoElementAlgorithm> rels, PGElement source) {
		TwoElementAlgorithm l1;
		(l1 = new IncidenceTest()).setElements(new PGElement[] { this.inputs[1], this.points[0] });
		l1.createElements(source.dispatcher);
		l1.updateGeometry();
		rels.addElement(l1);
	}

	@Override
	public final void collectFromStack(Stack<Object> stack) {
		System.out.println("argumentStack.size() = " + stack.size());
		System.out.println("argumentStack = " + stack);
		PGElement e1 = (PGElement) stack.pop();
		PGElement e2 = (PGElement) stack.pop();
		// Whichever order the two inputs were pushed in, e2 ends as the line when e1 was popped as
		// one, so setElements gets the line first.
		if (e1 instanceof PGLine) {
			PGElement h = e1;
			e1 = e2;
			e2 = h;
		}
		// The third pop is the existing output line; it becomes points[0] and resultLine in place
		// of a fresh element from createElements.
		PGLine res = (PGLine) stack.pop();
		setElements(new PGElement[] { e2, e1 });
		this.points = new PGElement[] { res };
		this.resultLine = res.coord;
		res.algorithm = this;
	}
}
