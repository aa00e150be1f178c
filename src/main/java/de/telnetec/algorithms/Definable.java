package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.proguard.Load;

/**
 * An algorithm that can be built from a selection of elements.
 */
@Load
public interface Definable extends Algorithm2 {

	public abstract int classifyArguments(ElementCollection arg);

	public abstract void createFromArguments(ElementCollection arg);

	/**
	 * ExtractTransform calls this before createFromArguments on the same collection.
	 */
	public abstract boolean acceptsArguments(ElementCollection arg);

	public abstract int getArgumentCount();

	/**
	 * Whether the Define mode drops the current selection on entering. By default a preselection
	 * is kept and classified as the first arguments.
	 */
	default boolean needsCleanSelection() {
		return false;
	}

	/**
	 * Whether a shift click adds the hit element to the arguments instead of replacing them.
	 */
	default boolean acceptsMultiSelection() {
		return true;
	}
}
