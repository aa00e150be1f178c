/*
 * Keeps one exercise step: a name, an enabled flag, the texts shown before the step, as a hint and
 * on success, and the collection of elements the step lists. The @Load setters fill it from a
 * parsed step block. The wait setters read their argument but store nothing.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

public final class ExerciseRow {

	private ElementCollection elements;
	private String name;
	private boolean enabled;
	private String preText;
	private String elementHintText;
	private String successText;

	/**
	 * The dispatcher argument is not kept; each row gets its own empty element collection.
	 */
	public ExerciseRow(Dispatcher target, boolean enabled) {
		this.enabled = enabled;
		elements = new ElementCollection();
	}

	@Load
	public void setName(StringPGPair pgpair) {
		name = pgpair.text;
	}
	
	@Load
	public void setPreText(StringPGPair pgpair) {
		preText = pgpair.text;
	}

	@Load
	public void setWaitBefore(Complex milliseconds) {
		double s = milliseconds.re;
	}

	@Load
	public void setElements(Collection<StringPGPair> elements) {
		// Clearing first makes each call replace the listed elements rather than append to them.
		this.elements.clear();
		for (StringPGPair flat: elements) {
			this.elements.add(flat.element);
		}

	}
	
	@Load
	public void setElements(Vector<StringPGPair> elements) {
		// Forwards a Vector to the Collection overload through a raw cast.
		setElements((Collection) elements);
	}
	
	public void replaceElements(Collection<PGElement> c) {
		this.elements.clear();
		for (PGElement flat: c) {
			this.elements.add(flat);
		}		
	}

	@Load
	public void setElementHintText(StringPGPair pgpair) {
		this.elementHintText = pgpair.text;
	}

	@Load
	public void setSuccessText(StringPGPair pgpair) {
		this.successText = pgpair.text;
	}

	@Load
	public void setWaitAfter(Complex seconds) {
		double g = seconds.re;
	}

	public void setEnabled(boolean enabled2) {
		this.enabled = enabled2;		
	}

	public String getName() {
		return name;
	}

	/** The elements that the student constructs in this step. */
	public ElementCollection getElements() {
		return elements;
	}

	public String getElementsText() {
		return elements.toString();
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public String getPreText() {
		return preText;
	}

	public String getSuccessText() {
		return successText;
	}

	public String getElementHintText() {
		return elementHintText;
	}

}
