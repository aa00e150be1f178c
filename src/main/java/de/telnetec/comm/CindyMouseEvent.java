/*
 * Mouse event on a view port, holding the AWT MouseEvent and a position vector with real and
 * imaginary x, y and z parts. One constructor wraps a live event; the other rebuilds one from the
 * fields CaptureRunner.loadCapture parses. toString writes those same fields in that same order,
 * so a written capture can be read back.
 */
package de.telnetec.comm;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;

import java.awt.event.MouseEvent;

@API
public class CindyMouseEvent extends CinderellaEvent {

	Vec pos;

	MouseEvent event;

	private String port;

	public CindyMouseEvent(Dispatcher kernel, String type, BaseMode m, Vec pos,
			ViewPort port, MouseEvent event) {
		super(kernel);
		this.pos = pos;
		this.port = port.getPortName();

		this.eventName = type;
		this.type = type;
		this.mode = m;
		this.event = event;
	}

	@API
	public MouseEvent getEvent() {
		return event;
	}

	@API
	public Vec getPos() {
		return pos;
	}

	/**
	 * The mode is resolved by name through the kernel's mode factory, with the kernel's current
	 * mode (set by the superclass) as the second argument.
	 */
	public CindyMouseEvent(Dispatcher kernel, ViewPort port, int id,
			int modifiers, int x, int y, int clickCount, boolean popupTrigger,
			String type, String modeString, double xr, double xi, double yr,
			double yi, double zr, double zi) {
		super(kernel);
		this.port = port.getPortName();
		this.type = type;
		this.eventName = type;
		this.mode = kernel.modeFactory.getMode(modeString, this.mode);
		// The rebuilt event's when comes from this event's delay, which is still 0 here because
		// loadCapture assigns delay only after construction.
		event = new MouseEvent(port, id, delay, modifiers, x, y,
				clickCount, popupTrigger);
		pos = new Vec(xr, xi, yr, yi, zr, zi);
	}

	public static void appendPos(Vec pos, StringBuffer sb) {
		sb.append(";xr=");
		sb.append(pos.realX);
		sb.append(";xi=");
		sb.append(pos.imagX);
		sb.append(";yr=");
		sb.append(pos.realY);
		sb.append(";yi=");
		sb.append(pos.imagY);
		sb.append(";zr=");
		sb.append(pos.realZ);
		sb.append(";zi=");
		sb.append(pos.imagZ);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("type=");
		sb.append(eventName);
		sb.append(";mode=");
		// The mode must be non-null here, because toString reads its signature.
		sb.append(mode.getSignature());
		sb.append(";port=");
		sb.append(port);

		sb.append(";x=");
		sb.append(event.getX());
		sb.append(";y=");
		sb.append(event.getY());
		sb.append(";clickcount=");
		sb.append(event.getClickCount());
		sb.append(";popuptrigger=");
		sb.append(event.isPopupTrigger());
		sb.append(";modifiers=");
		sb.append(event.getModifiers());
		sb.append(";when=");
		sb.append(event.getWhen());
		sb.append(";id=");
		sb.append(event.getID());
		appendPos(pos, sb);

		return sb.toString();
	}

}
