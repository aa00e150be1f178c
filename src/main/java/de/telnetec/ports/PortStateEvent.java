package de.telnetec.ports;

import de.telnetec.comm.CinderellaEvent;

/**
 * Event fired when a capture of a Euclidean view ends: it carries the view's visible region
 * (origin in pixels and scale), so a replay can restore the same view.
 */
public class PortStateEvent extends CinderellaEvent {

	private final double originX;
	private final double originY;
	private final double scale;

	public PortStateEvent(Dispatcher kernel, EuclideanPort port) {
		super(kernel);
		eventName = "portstate";
		this.originX = port.view.origin.x;
		this.originY = port.view.origin.y;
		this.scale = port.view.scale;
	}

	public double getOriginX() {
		return originX;
	}

	public double getOriginY() {
		return originY;
	}

	public double getScale() {
		return scale;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("type=").append(eventName)
				.append(";originx=").append(originX)
				.append(";originy=").append(originY)
				.append(";scale=").append(scale)
				.append(";when=").append(eventTime).toString();
	}
}
