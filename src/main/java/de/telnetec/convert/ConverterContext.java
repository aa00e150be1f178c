package de.telnetec.convert;

import de.telnetec.ports.Dispatcher;

/**
 * Dispatcher for headless conversion. Rendering requests do nothing.
 */
final class ConverterContext extends Dispatcher {

    /** What loading the construction returned; 1 is success. */
    int loadResult;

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
