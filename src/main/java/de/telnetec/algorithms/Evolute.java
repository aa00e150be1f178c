/*
 * A locus computed from an existing DraftingLocus. setElements copies the source locus algorithm's
 * target point, line element, base conic, base point and locus type into this Locus.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.proguard.Load;

@Load
public class Evolute extends Locus {

	@Override
	public final void setElements(PGElement[] newElements) {
		// super.setElements is not called, and there is no try block here: an input that is not a
		// DraftingLocus backed by a Locus throws a ClassCastException straight to the caller.
		inputs = newElements.clone();
		sourceCurve = (DraftingLocus) inputs[0];
		targetPoint = ((Locus) sourceCurve.algorithm).targetPoint;
		lineElement = ((Locus) sourceCurve.algorithm).lineElement;
		baseConic = ((Locus) sourceCurve.algorithm).baseConic;
		basePoint = ((Locus) sourceCurve.algorithm).basePoint;
		locusType = ((Locus) sourceCurve.algorithm).locusType;
	}

	private DraftingLocus sourceCurve;

	@Override
	public final boolean acceptsArguments(ElementCollection arg) {
		// Needs exactly one argument.
		return (arg.size() == 1);
	}

	@Override
	public final void createFromArguments(ElementCollection arg) {
		setElements(new PGElement[] { arg.getElementAt(0) });
	}
}
