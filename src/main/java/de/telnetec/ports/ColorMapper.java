/*
 * Gives the color for a world position; ProgressiveTile samples it once per block.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Color;

public interface ColorMapper {

    public abstract Color colorAt(Vec pos);

}
