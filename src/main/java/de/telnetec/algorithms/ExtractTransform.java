/*
 * Reapplies a transform to one selected PGMElement. The owner algorithm of that element must have
 * the source element and a PGTG tool as its first two inputs. setElements copies the source and
 * the tool's first transform into an inner Transform, and createElements takes over the inner
 * Transform's outputs. updateGeometry has the tool apply its transforms from the source to that
 * output under a label. The label is captured in acceptsArguments, so that call must come before
 * updateGeometry.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class ExtractTransform extends Algorithm implements Definable {

	@Override
	public final void updateGeometry() {
		// Uses the label stored by acceptsArguments; if that method was never called, the label is
		// still the empty string.
		transformTool.applyTransforms(sourceElement, points[0], label);
	}

	@Override
	public final void setElements(PGElement[] elements) {
		inputs = elements.clone();
		try {
			sourceElement = inputs[0].algorithm.getInputs()[0];
			transformTool = (PGTG) inputs[0].algorithm.getInputs()[1];

			ElementCollection ag = new ElementCollection();
			ag.add(sourceElement);
			ag.add(transformTool.transformTools[0]);

			// The inner Transform gets the same acceptsArguments-then-createFromArguments sequence
			// that this class expects from its own callers.
			innerTransform.acceptsArguments(ag);
			innerTransform.createFromArguments(ag);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		// The outputs are innerTransform's own elements, reassigned to this algorithm.
		innerTransform.createElements(dispatcher);
		points = innerTransform.getOutputs();
		points[0].algorithm = this;
		return points;
	}

	@Override
	public final boolean acceptsArguments(ElementCollection arg) {
		if (!(arg.countOthers() == 1 && arg.getFirstOther(0) instanceof PGMElement))
			return false;
		Algorithm2 owner = arg.getFirstOther(0).algorithm;
		// As a side effect, the tree text is stored as the label even when the method then returns
		// false.
		label = ((PGMElement) arg.getFirstOther(0)).treeText;

		if ("".equals(label))
			return false;

		return true;
	}

	public final Transform getInnerTransform() {
		return innerTransform;
	}

	private Transform innerTransform = new Transform();

	@Override
	public final void createFromArguments(ElementCollection arg) {
		setElements(new PGElement[] { arg.getFirstOther(0) });
	}

	private PGElement sourceElement;

	private PGTG transformTool;

	private String label = "";

	@Override
	public final int getArgumentCount() {
		return 0;
	}

	@Override
	public final int classifyArguments(ElementCollection arg) {
		return 0;
	}
}
