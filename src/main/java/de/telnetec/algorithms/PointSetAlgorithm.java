/*
 * Declares the operations a point-set algorithm adds to Algorithm2: accepting algorithms, adding
 * elements with vectors, endpoints, offsets and moving to a target.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public interface PointSetAlgorithm extends Algorithm2 {
	public boolean accepts(Algorithm2 a);

	public void addElement(PGElement e, Vec v);

	public void useJitterTarget();

	public void updateEndpoints();

	public void setOffset(Complex c);

	public void moveToTarget();
}
