/*
 * Interface for mapping vectors to screen points and to formula values, with calls to activate and
 * deactivate.
 */
package de.telnetec.ports;

import de.telnetec.geometry.formula.ValueList;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

public interface PortTransform {
	Point2D2 toScreen(Vec result);

	ValueList getFormulaAt(Vec result);

	void activate();

	void deactivate();

}
