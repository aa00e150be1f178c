package de.telnetec.convert;

import de.telnetec.ports.Dispatcher;

/**
 * Dispatcher for headless conversion. Rendering requests do nothing.
 */
final class ConverterContext extends Dispatcher {

    ConverterContext(Converter converter) {
        super();
	}

    /** {@inheritDoc} */
	@Override
	public final void render(int fromWhere) {}

    /** {@inheritDoc} */
	@Override
	public final void renderNoReset(int from) {}
    
}
