package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.proguard.Applet;

/**
 * An algorithm that takes its arguments one collection at a time.
 */
@Applet
public interface DefinableSequence extends Algorithm2 {

	void addArgument(ElementCollection input);

	/**
	 * The status of a selection as the next argument; the Define modes pick their message by it.
	 * Algorithm answers this for every sequence built on it.
	 */
	int classifyArguments(ElementCollection input);
}
