package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.HighlightHinter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

/**
 * Mode that traces a highlight stroke following the mouse.
 */
@Applet
@Application
public class Highlight extends BaseMode {
	private HighlightHinter highlighter = new HighlightHinter();

	private ViewPort activePort;

	@Override
	public final boolean isSelectionOnly() {
		return true;
	}

	/**
	 * Drops points left from any earlier use.
	 */
	@Override
	public final void enter() {
		highlighter.clear();
	}

	/**
	 * The painter is removed from the last pressed port, the only one it is registered on. The stroke stays shown until then.
	 */
	@Override
	public final void exit() {
		if (activePort != null)
			activePort.removePainter(highlighter);
	}

	/**
	 * Each press starts a new stroke, drawn in the pressed port.
	 */
	@Override
	public final void mousePressed(MouseEvent e, Vec v, ViewPort p) {
		highlighter.startPolygon();
		if (activePort != null)
			activePort.removePainter(highlighter);
		activePort = p;
		activePort.addPainter(highlighter);
		highlighter.addPoint(e.getX(), e.getY());
	}

	/**
	 * Moves and clicks append to the current stroke, whichever port they come from.
	 */
	@Override
	public final void mouseMoved(MouseEvent e, Vec v, ViewPort p) {
		highlighter.addPoint(e.getX(), e.getY());
	}

	@Override
	public final void mouseClicked(MouseEvent e, Vec v, ViewPort p) {
		highlighter.addPoint(e.getX(), e.getY());
	}

	@Override
	public final void mouseReleased(MouseEvent e, Vec v, ViewPort p) {
	}
}
