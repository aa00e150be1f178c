/*
 * Records mouse input on its way to the superclass dispatch: press, release, click and drag
 * always, and moves only when the cinderella.capture.moves preference was true at construction.
 * Each recorded event is stored as a string and also fired through Application.fireEvent. Audio
 * start and stop events join the same list, so their order among mouse events is kept. writeTo
 * writes a header, the Euclidean port settings and then every stored line, and clearCapture starts
 * over. getInstance keeps one listener per dispatcher.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.comm.AudioStartEvent;
import de.telnetec.comm.AudioStopEvent;
import de.telnetec.comm.CindyMouseEvent;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public final class CapturingListener extends GenericListener {
	private static Logger logger = Logger
			.getLogger("de.telnetec.ports.CapturingGenericListener");
	/**
	 * Grows with every recorded event until clearCapture; writeTo reads it without removing
	 * anything.
	 */
	private ArrayList<String> capturedMoves;
	private boolean captureMoves;
	/**
	 * Private, so only getInstance touches it, and it only ever adds entries.
	 */
	private static HashMap<Dispatcher, CapturingListener> instances2 = new HashMap<Dispatcher, CapturingListener>();

	private CapturingListener(final Dispatcher dispatcher) {
		super(dispatcher);
		capturedMoves = new ArrayList<String>();
		// Read once here, so a later change of the preference does not affect an existing
		// listener.
		captureMoves = Preferences.getBoolean("cinderella.capture.moves",
				false);
	}

	@Override
	protected final void dispatchPress(final BaseMode mode,
			final MouseEvent event, final ViewPort vp) {
		recordEvent("pressed", mode, vp, event);
		super.dispatchPress(mode, event, vp);
	}

	@Override
	protected final void dispatchRelease(final BaseMode mode,
			final MouseEvent event, ViewPort vp) {
		recordEvent("released", mode, vp, event);
		super.dispatchRelease(mode, event, vp);
	}

	@Override
	protected final void dispatchClick(final BaseMode mode,
			final MouseEvent event, final ViewPort vp) {
		recordEvent("clicked", mode, vp, event);
		super.dispatchClick(mode, event, vp);
	}

	@Override
	protected final void dispatchDrag(final BaseMode mode,
			final MouseEvent event, final ViewPort vp) {
		recordEvent("dragged", mode, vp, event);
		super.dispatchDrag(mode, event, vp);
	}

	@Override
	protected final void dispatchMove(final BaseMode mode,
			final MouseEvent event, final ViewPort vp) {
		// Moves that are not recorded are still passed on below.
		if (captureMoves) {
			recordEvent("moved", mode, vp, event);
		}
		super.dispatchMove(mode, event, vp);
	}

	private void recordEvent(String eventName, BaseMode mode, ViewPort vp,
			MouseEvent event) {
		// The stored string and the fired event come from one object, so the capture and the
		// receivers of Application.fireEvent see the same data.
		CindyMouseEvent cindyEvent = 
				new CindyMouseEvent(this.view, eventName, mode, this.lastPoint,
						vp, event);
		capturedMoves.add(cindyEvent.toString());
		Application.fireEvent(cindyEvent);
	}

	public final void writeTo(final PrintWriter writer, ViewPort vp) {
		writer.println("//CindyCapture");
		writer.println("//Port");
		final EuclideanPort port;
		// A non-Euclidean port is rejected only after the two header lines have been written, so
		// the writer already holds a partial capture when the exception is thrown.
		if (vp instanceof EuclideanPort) {
			port = (EuclideanPort) vp;
		} else {
			logger.error("Can only work with an Euclidean Port. Sorry.");
			throw new IllegalArgumentException();
		}
		// The port line in the form CaptureRunner.loadCapture reads back.
		java.awt.Dimension size = port.getPortSize();
		// The int casts truncate the origin, so for example 12.7 is written as 12.
		writer.println("width=" + size.width + ";height=" + size.height + ";mesh=" + port.mesh.value
				+ ";axes=" + port.axes.value + ";snap=" + port.snap.value + ";scale=" + port.view.scale
				+ ";originx=" + (int) port.view.origin.x + ";originy=" + (int) port.view.origin.y
				+ ";deltaFactor=" + port.view.zoomIndex);
		// Every call fires a PortStateEvent, even when no moves were captured.
		PortStateEvent portEvent = new PortStateEvent(this.view, port);
		Application.fireEvent(portEvent);
		writer.println("//Capture");
		Iterator<String> it = this.capturedMoves.iterator();
		while (it.hasNext()) {
			String move = it.next();
			// Captured lines end with a bare newline, while the header lines use println and so
			// the platform line separator.
			writer.write(move);
			writer.write("\n");
		}
		writer.flush();
	}

	public final void clearCapture() {
		capturedMoves.clear();
	}

	public static GenericListener getInstance(final Dispatcher dispatcher) {
		CapturingListener listener = instances2.get(dispatcher);
		if (listener == null) {
			listener = new CapturingListener(dispatcher);
			instances2.put(dispatcher, listener);
			// the view's listener is the one the actions find for the dispatcher
			instances.put(dispatcher, listener);
		}
		return listener;
	}

	public final void startAudio(String audio) {
		AudioStartEvent event = new AudioStartEvent(this.view, audio);
		capturedMoves.add(event.toString());
		Application.fireEvent(event);
	}

	public final void stopAudio() {
		AudioStopEvent event = new AudioStopEvent(this.view);
		capturedMoves.add(event.toString());
		Application.fireEvent(event);
	}

}
