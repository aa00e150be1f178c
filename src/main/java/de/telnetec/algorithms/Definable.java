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
}
