package de.telnetec.algorithms;

import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;

/**
 * Interface that specifies those algorithms which are shown in the inspector if
 * selected.
 */
public interface InspectableAlgorithm {
	public String getDefaultParameter();

	/**
	 * Takes a Complex, so a real value must be passed wrapped as one.
	 */
	public void setValue(Complex z);

	public Attribute getInspector();

	public String getHelp();

	public String getTitle();
}
