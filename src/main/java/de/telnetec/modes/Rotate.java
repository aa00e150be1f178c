/*
 * Rotates the sphere of a spherical port by mouse dragging; other ports are ignored. Each event
 * turns the mouse movement into pitch and yaw degrees, scaled by 180 over the sphere radius. For
 * example, a radius of 200 and 50 pixels down give 45 degrees of pitch. The press captures a
 * memento in a command, and the click applies the final movement and commits that command.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ObjectCommand;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.SphericalPortMemento;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Rotates the sphere of a spherical port by dragging the mouse.
 */
@Application
@Applet
public class Rotate extends BaseMode {
    private Point lastMouse = new Point(0, 0);

    private double pitch, yaw;

    private ObjectCommand rotationAction;

    @Override
    public final boolean isSelectionOnly() {
	return true;
    }

    @Override
    public final void enter() {
	super.enter();
	port.ports.setCursor(13,
			      SphericalPort.class);
    }

    @Override
    public final void mousePressed(MouseEvent e, Vec worldpos,
				   ViewPort port) {
	if (port instanceof SphericalPort) {
	    SphericalPortMemento memento = new SphericalPortMemento(
								    (SphericalPort) port);

	    rotationAction = new ObjectCommand(memento, memento, port,
					       port, "Rotation");

	    // The press position is the base for the first increment.
	    lastMouse.move(e.getX(), e.getY());
	    // The draw mode is set for the drag and returned to 0 on click.
	    this.port.drawMode.value = 3;
	}
    }

    @Override
    public final void mouseMoved(MouseEvent e, Vec worldpos,
				 ViewPort port) {
	if (port instanceof SphericalPort) {
	    pitch = 180.0 * (e.getY() - lastMouse.y)
		    / ((SphericalPort) port).sphere.radius;
	    yaw = 180.0 * (e.getX() - lastMouse.x)
		    / ((SphericalPort) port).sphere.radius;
	    ((SphericalPort) port).sphere.rotation.rotateX(pitch);
	    ((SphericalPort) port).sphere.rotation.rotateY(yaw);

	    port.markDirty();
	    port.elementList.relayout();
	    // lastMouse is advanced so that each move applies only the increment since the previous
	    // event.
	    lastMouse.move(e.getX(), e.getY());
	}
    }

    @Override
    public final void mouseClicked(MouseEvent e, Vec worldpos,
				   ViewPort port) {
	if (port instanceof SphericalPort) {
	    this.port.drawMode.value = 0;

	    pitch = 180.0 * (e.getY() - lastMouse.y)
		    / ((SphericalPort) port).sphere.radius;
	    yaw = 180.0 * (e.getX() - lastMouse.x)
		    / ((SphericalPort) port).sphere.radius;
	    ((SphericalPort) port).sphere.rotation.rotateX(pitch);
	    ((SphericalPort) port).sphere.rotation.rotateY(yaw);

	    port.markDirty();
	    port.elementList.relayout();

	    this.port.history.commit(rotationAction);
	}
    }
}
