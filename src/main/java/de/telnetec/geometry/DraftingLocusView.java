package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

/**
 * Same behaviour as DraftingLocus, but wrapped through wrap(DraftingLocusView) so ports can tell the
 * two apart.
 */
public final class DraftingLocusView extends DraftingLocus {

    public DraftingLocusView(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }
}
