/*
 * Accepts only elements whose algorithm is a Text and not also a PGFunction.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ElementFilter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;

public final class TextElementFilter extends ElementFilter {
    @Override
    public final boolean accepts(PGElement e) {
        return e.algorithm instanceof Text && !((Object) e.algorithm instanceof PGFunction);
    }
}
