package de.telnetec.controls;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspectable2;

/**
 * Keeps the elements made by a locus algorithm; used for the locus colour default.
 */
final class LociFilter implements ElementFilter {

    LociFilter(final Defaults defaults, final byte unused) {
    }

    @Override
    public Inspectable2 filter(final Inspectable2 obj) {
        return obj instanceof PGElement && ((PGElement) obj).algorithm instanceof Locus ? obj
                : null;
    }
}
