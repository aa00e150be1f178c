package de.telnetec.ports;

import de.telnetec.toolkit.SliderListener;

/**
 * Listens to the scale slider of the spherical view: while the slider is dragged the dispatcher
 * draws in its interactive mode (3, no costly recomputation of loci); when the drag ends the
 * normal mode returns and the view is redrawn in full.
 */
final class PortStateListener implements SliderListener {

	private final SphericalPort port;
	private final Dispatcher dispatcher;

	PortStateListener(SphericalPort port, Dispatcher dispatcher) {
		this.port = port;
		this.dispatcher = dispatcher;
	}

	@Override
	public void dragStarted() {
		if (dispatcher != null) {
			dispatcher.drawMode.value = 3;
		}
	}

	@Override
	public void dragStopping() {
	}

	@Override
	public void dragStopped() {
		if (dispatcher != null) {
			dispatcher.drawMode.value = 0;
			de.telnetec.Application.commandQueue.enqueue(dispatcher);
		}
		if (port != null) {
			port.repaint();
		}
	}
}
