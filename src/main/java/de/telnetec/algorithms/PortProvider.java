/*
 * A Definable that reports its port count and creates port filters.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementFilter;

public interface PortProvider extends Definable {
	public int portCount();

	public ElementFilter createPort();
}
