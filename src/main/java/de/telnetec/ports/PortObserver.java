/*
 * On any observed change, copies the snap and grid options into the view, redraws, and queues the
 * port as a command, but only while the port has a parent window.
 */
package de.telnetec.ports;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

final class PortObserver implements Observer
{
	private EuclideanPort port;

	PortObserver( EuclideanPort port )
	{
		this.port = port;
	}

	@Override
	public final void update( Observable o, Object arg )
	{
		if ( port.getParentWindow() != null )
		{
			port.view.snapEnabled = port.snap.value;
			port.view.setRectangularGrid( port.mesh.value );
			port.refreshView();
			Application.commandQueue.enqueue( port );
		}
	}
}
