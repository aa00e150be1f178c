/*
 * Replays a recorded capture on a view port. openCaptureFile or openCaptureUrl opens the capture
 * as plain or gzip text and checks its header. loadCapture then applies the port settings line and
 * turns each event line into an event with its delay and elapsed time. run walks those events on
 * its own thread, waiting between them and enqueueing mode changes, tool commands and the kernel
 * on the application command queue. pause and resume gate run through a shared lock, and the
 * static overlays that run uses are created by loadCapture, so loadCapture must come first.
 */
package de.telnetec.comm;

import app.ui.AudioManager;

import de.telnetec.Application;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.CursorHinter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.TimeDisplay;
import de.telnetec.ports.ToolClickMode;
import de.telnetec.ports.ToolDragMode;
import de.telnetec.ports.ToolHoverMode;
import de.telnetec.ports.ToolLeaveMode;
import de.telnetec.ports.ToolReleaseMode;
import de.telnetec.ports.ViewPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public final class CaptureRunner implements Runnable {

	private static final Logger LOG = Logger.getLogger(CaptureRunner.class);

	private Dispatcher kernel;

	/**
	 * Events in file order, filled by loadCapture and consumed by run; each holds its delay since
	 * the previous event and its elapsed time since the first one.
	 */
	private Vector<CinderellaEvent> readEvents = new Vector<CinderellaEvent>();

	private ViewPort port;

	/**
	 * Bounds in milliseconds for the wait before each event while no sound plays; they start at 10
	 * and 1500, and setMaxDelay can change the upper one.
	 */
	private int maxDelay, minDelay;

	/**
	 * Set while a sound plays; it lifts the pause and turns off delay clamping, so recorded gaps
	 * are kept during audio.
	 */
	private boolean soundPlaying;

	/**
	 * Replay starts paused, so run blocks before the first event until resume is called; volatile
	 * so run sees flag changes made by other threads.
	 */
	private volatile boolean paused = true, started = false;

	/**
	 * Monitor that run waits on while paused and that resume notifies.
	 */
	private final Object lock = new Object();

	private static boolean mouseEnabled = true;

	private static CursorHinter cursorHinter;

	/**
	 * Timestamp of the line loadCapture parsed last, used to derive each event's delay.
	 */
	private static long lastWhen;

	private static TimeDisplay timeDisplay;

	private static boolean showTime = true;

	/**
	 * Timestamp of the first parsed event; every elapsed value is measured from it.
	 */
	private static long startTime;

	public CaptureRunner(Dispatcher kernel, ViewPort port, int w, int h) {
		this.kernel = kernel;
		this.port = port;
		minDelay = 10;
		maxDelay = 1500;
	}

	public final void pause() {
		paused = true;
	}

	/**
	 * The flag is cleared before notify, so the woken run loop sees paused as false and leaves its
	 * wait loop.
	 */
	public final void resume() {
		paused = false;
		synchronized (lock) {
			lock.notify();
		}
	}

	@Override
	public final void run() {
		for (Iterator it = readEvents.iterator(); it.hasNext();) {
			CinderellaEvent e = (CinderellaEvent) it.next();
			// hold replay while paused, unless a sound is playing
			synchronized (lock) {
				while (paused && !soundPlaying) {
					try {
						// Interrupts are ignored here; the loop re-checks the flags and keeps
						// waiting.
						lock.wait();
					} catch (InterruptedException ie) {
					}
				}
			}

			long delay = e.delay;
			// Clamping applies only while no sound plays: a 4000 ms gap becomes 1500 ms and a 3 ms
			// gap becomes 10 ms, but during a sound the 4000 ms gap is kept.
			if (!soundPlaying) {
				if (delay < minDelay)
					delay = minDelay;
				if (delay > maxDelay)
					delay = maxDelay;
			}
			// Sleeps toward an absolute wake time, so after an interrupted sleep only the
			// remaining time is slept.
			long wakeTime = System.currentTimeMillis() + delay;
			while (wakeTime > System.currentTimeMillis()) {
				try {
					long sleepTime = wakeTime - System.currentTimeMillis();
					if (LOG.isDebugEnabled()) {
						LOG.debug("sleeping for " + sleepTime + " millis.");
					}
					if (sleepTime > 0)
						Thread.sleep(sleepTime);
				} catch (InterruptedException e2) {
					LOG.warn(e2);
				}
			}

			LOG.debug(e.type);

			// A sound event starts the file through AudioManager and sets soundPlaying, which
			// lifts the pause and clamping for the following events until a soundstop event clears
			// it.
			if (e.type.equals("sound")) {
				AudioManager.play(((AudioStartEvent) e).getFilename());
				soundPlaying = true;
			} else if (e.type.equals("soundstop")) {
				soundPlaying = false;
			} else {
				// An event whose recorded mode cannot be resolved is skipped entirely, including
				// the kernel enqueue at the end of this branch.
				BaseMode mode = kernel.modeFactory.getMode(e.getModeID(), null);
				if (mode == null) {
					LOG.warn("could not get mode: "
							+ e.getModeID() + "; continuing with next event.");
					continue;
				}
				if (kernel.mode.value !=mode)
					kernel.mode.setValue(mode);
				if (mouseEnabled && e instanceof CindyMouseEvent) {
					CindyMouseEvent me = (CindyMouseEvent) e;
					// Moves the cursor hint to the recorded mouse position and registers it as a
					// painter on the port.
					cursorHinter.setPosition(me.event.getX(), me.event.getY());
					port.addPainter(cursorHinter);
				}
				if (showTime) {
					// hours, seconds and frames at 25 per second
					long h = e.elapsed/1000/60/60;
					// For example, elapsed 2560 ms gives h 0, seconds 2 and frame 64 - 50 = 14.
					long seconds = e.elapsed / 1000 - h * 60;
					long frame = e.elapsed / 40 - seconds * 25;
					timeDisplay.setTime(h,seconds, frame);
					port.addPainter(timeDisplay);
				}
				// Each of the five recorded mouse types enqueues one tool command built from the
				// resolved mode, the recorded AWT event, its position and the port; any other type
				// enqueues none.
				if (e instanceof CindyMouseEvent) {
					CindyMouseEvent cme = (CindyMouseEvent) e;
					if (cme.type.equals("pressed")) {

						Application.commandQueue.enqueue(ToolHoverMode.obtain(mode,
								cme.event, cme.pos, port));
					} else if (cme.type.equals("released")) {

						Application.commandQueue.enqueue(ToolLeaveMode.obtain(mode,
								cme.event, cme.pos, port));
					} else if (cme.type.equals("clicked")) {

						Application.commandQueue.enqueue(ToolClickMode.obtain(mode,
								cme.event, cme.pos, port));
					} else if (cme.type.equals("dragged")) {

						Application.commandQueue.enqueue(ToolDragMode.obtain(mode,
								cme.event, cme.pos, port));
					} else if (cme.type.equals("moved")) {

						Application.commandQueue.enqueue(ToolReleaseMode.obtain(mode,
								cme.event, cme.pos, port));
					}
				}
				// Enqueued after any tool command, so the kernel entry follows that command in the
				// queue.
				Application.commandQueue.enqueue(kernel);
			}
		}
		LOG.debug("replay done.");
		// After the last event the overlays are removed and the port repainted, and the kernel is
		// enqueued once more.
		if (cursorHinter != null) {
			this.port.removePainter(cursorHinter);
			this.port.repaint();
		}
		if (showTime) {
			this.port.removePainter(timeDisplay);
			this.port.repaint();
		}
		Application.commandQueue.enqueue(kernel);

	}

	/**
	 * Expects the reader just past the header line, as returned by openCaptureFile or
	 * openCaptureUrl: a //Port line, one settings line, a //Capture line, then event lines until
	 * //Script or end of input. A null reader returns without changes; a wrong section marker or
	 * key throws IllegalArgumentException.
	 */
	public final void loadCapture(ViewPort viewPort, BufferedReader br)
			throws IOException {
		if (br == null)
			return;
		String line;
		if (!(line = br.readLine()).equals("//Port"))
			throw new IllegalArgumentException(
					"no port definition found in input file. " + line);
		line = br.readLine();
		// Only Euclidean ports have the mesh, axes, snap and view settings applied below, so other
		// ports are rejected.
		if (!(viewPort instanceof EuclideanPort))
			throw new IllegalArgumentException(
					"can only work on Euclidean Ports, sorry");
		EuclideanPort pv = (EuclideanPort) viewPort;
		// The overlays are static and shared by all runners, and run uses the ones created here.
		if (mouseEnabled)
			cursorHinter = new CursorHinter();
		if (showTime) {
			timeDisplay = new TimeDisplay();
		}
		// Settings must appear in this fixed order because each token is checked by key, e.g.
		// width=640;height=480;mesh=false;axes=true;snap=false;scale=25.0;originx=320;originy=240;deltaFactor=1.
		StringTokenizer st = new StringTokenizer(line, ";");
		int w = parseIntField("width", st.nextToken());
		int h = parseIntField("height", st.nextToken());
		pv.mesh.setValue(parseBooleanField("mesh", st
				.nextToken()));
		pv.axes.setValue(parseBooleanField("axes", st
				.nextToken()));
		pv.snap.setValue(parseBooleanField("snap", st
				.nextToken()));
		pv.view.scale = parseDoubleField(
				"scale", st.nextToken());
		pv.view.origin.x = parseIntField("originx", st.nextToken());
		pv.view.origin.y = parseIntField("originy", st.nextToken());
		pv.setStep(parseIntField("deltaFactor", st.nextToken()));
		pv.setPortSize(w, h);
		pv.markDirty();
		pv.repaint();

		if (!(line = br.readLine()).equals("//Capture"))
			throw new IllegalArgumentException(
					"no port definition found in input file. " + line);
		line = br.readLine();
		long lastTime = -1;
		// Each line starts with type=: sound lines carry filename and when, soundstop lines only
		// when, and any other type is read as a mouse event whose fields follow in the order
		// CindyMouseEvent.toString writes them.
		while (line != null && !line.equals("//Script")) {
			StringTokenizer st2 = new StringTokenizer(line, ";", false);

			CinderellaEvent event;
			String type;
			if ((type = fieldValue("type", st2
					.nextToken())).equals("sound")) {
				String filename = fieldValue(
						"filename", st2.nextToken());

				lastWhen = parseLongField("when", st2.nextToken());
				event = new AudioStartEvent(kernel,filename);
			}
			else if (type.equals("soundstop")) {
				lastWhen = parseLongField("when", st2.nextToken());
				event = new AudioStopEvent(kernel);
			} else {

				String _mode = fieldValue("mode", st2.nextToken());

				String _port = fieldValue("port", st2.nextToken());

				int _x = parseIntField("x",
						st2.nextToken());
				int _y = parseIntField("y",
						st2.nextToken());
				int _clickCount = parseIntField(
						"clickcount", st2.nextToken());
				// popuptrigger is true only for the exact text true.
				boolean _popupTrigger = false;
				if (fieldValue("popuptrigger",
						st2.nextToken()).equals("true"))
					_popupTrigger = true;
				int _mod = parseIntField(
						"modifiers", st2.nextToken());
				lastWhen = parseLongField("when", st2.nextToken());
				int _eid = parseIntField("id", st2
						.nextToken());

				double _xr = parseDoubleField(
						"xr", st2.nextToken());
				double _xi = parseDoubleField(
						"xi", st2.nextToken());
				double _yr = parseDoubleField(
						"yr", st2.nextToken());
				double _yi = parseDoubleField(
						"yi", st2.nextToken());
				double _zr = parseDoubleField(
						"zr", st2.nextToken());
				double _zi = parseDoubleField(
						"zi", st2.nextToken());
				event = new CindyMouseEvent(kernel,viewPort, _eid, _mod, _x,
						_y, _clickCount, _popupTrigger, type, _mode, _xr, _xi, _yr, _yi, _zr, _zi);
			}
			long delay;
			// The first event gets delay 0 and fixes startTime; later delays are gaps between
			// consecutive when values, so when values 1000, 1250 and 1900 give delays 0, 250, 650
			// and elapsed 0, 250, 900.
			if (lastTime==-1){
				delay=0;
				startTime=lastWhen;
				lastTime=lastWhen;
			}
			else{
				delay=lastWhen-lastTime;
				lastTime=lastWhen;
			}
			
			event.delay = delay;
			long elapsed=lastWhen-startTime;
			event.elapsed = elapsed;
			readEvents.add(event);
			line = br.readLine();
		}
	}

	private static double parseDoubleField(String key, String val) {
		return Double.parseDouble(fieldValue(key, val));
	}

	private static long parseLongField(String key, String val) {
		return Long.parseLong(fieldValue(key, val));
	}

	private static int parseIntField(String key, String val) {
		return Integer.parseInt(fieldValue(key, val));
	}

	private static boolean parseBooleanField(String key, String val) {
		return Boolean.parseBoolean(fieldValue(key, val));
	}

	/**
	 * Splits key=value at the first equals sign and returns the rest, e.g. ("x", "x=12") gives
	 * "12"; a different key throws IllegalArgumentException, and a token with no equals sign makes
	 * substring throw.
	 */
	private static String fieldValue(String k, String val) {
		int z = val.indexOf("=");
		if (!val.substring(0, z).equals(k)) {
			throw new IllegalArgumentException("found "
					+ val.substring(0, z) + ", not " + k);
		}
		return val.substring(z + 1, val.length());
	}

	/**
	 * Reads the first line as plain text; if it is not the //CindyCapture header, the file is
	 * reopened through GZIPInputStream and checked again. An empty file gives null, a wrong header
	 * throws, and otherwise the reader stands just past the header.
	 */
	public static BufferedReader openCaptureFile(File f) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream(f)));
		String line = br.readLine();
		if (line == null)
			return null;
		if (!line.equals("//CindyCapture")) {
			br = new BufferedReader(new InputStreamReader(new GZIPInputStream(
					new FileInputStream(f))));
			line = br.readLine();
			if (line == null)
				return null;
			if (!line.equals("//CindyCapture"))
				throw new IllegalArgumentException("wrong file format");
		}
		return br;
	}

	/**
	 * Same steps as openCaptureFile, but opens the URL stream a second time for the gzip attempt.
	 */
	public static BufferedReader openCaptureUrl(URL url) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(url
				.openStream()));
		String line = br.readLine();

		if (line == null)
			return null;
		if (!line.equals("//CindyCapture")) {
			br = new BufferedReader(new InputStreamReader(new GZIPInputStream(
					url.openStream())));
			line = br.readLine();
			if (line == null)
				return null;
			if (!line.equals("//CindyCapture"))
				throw new IllegalArgumentException("wrong file format");
		}
		return br;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final Vector<CinderellaEvent> getEvents() {
		return readEvents;
	}

	public final void setMaxDelay(int v) {
		maxDelay = v;
	}

	/**
	 * The flag is static, so every runner loaded afterwards skips the time overlay.
	 */
	public static void disableShowTime() {
		showTime = false;
	}
}
