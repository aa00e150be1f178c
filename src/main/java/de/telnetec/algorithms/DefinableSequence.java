package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.proguard.Applet;

/**
 * An algorithm that takes its arguments one collection at a time.
 */
@Applet
public interface DefinableSequence extends Algorithm2 {

	void addArgument(ElementCollection input);
}
