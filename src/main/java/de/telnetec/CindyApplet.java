/*
 * Embeds the application in an applet host. Each lifecycle call (init, start, stop) enqueues a job
 * on the shared command queue. makePort does the real setup: it gets a Dispatcher shared per
 * kernelID and loads a construction only for the first applet on that kernel. It then creates the
 * console, controls and view classes named by parameters through reflection, sets the starting
 * mode, and enqueues the port. Script calls either queue a task or block until it returns a
 * result. isLoadingFinished turns true only once makePort reaches its end.
 */
package de.telnetec;

import de.telnetec.api.Main;
import de.telnetec.api.ScriptStringTask;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.controls.AppletLink;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ConstructionView;
import de.telnetec.geometry.ExerciseListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.AnimationModeNew;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.KeyHandler;
import de.telnetec.ports.PanelInitializer;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

@Applet
public class CindyApplet extends JApplet {
	Dispatcher port;
	String captureFile;
	ViewPort viewport;
	private boolean loadingFinished;

	private boolean isExercise;

	boolean running;

	private KeyHandler keyListener;

	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(CindyApplet.class);

	/**
	 * The jobs run in the order the host calls init, start and stop; a job that comes first builds
	 * the port.
	 */
	final void ensureLoaded(CindyApplet applet) {
		// Builds the port lazily, so a later job reuses a port that an earlier one already made.
		if (applet.port == null) {
			applet.makePort(true);
		}
	}

	final void logStatus(CindyApplet applet, String message) {
		LOG.debug(applet.getName() + ": " + message);
	}

	static URL resolveUrl(CindyApplet applet, String file) throws MalformedURLException {
		return applet.resolveUrl(file);
	}

	@Load
	public static void addListener(CinderellaEventListener listener) {
		Application.addListener(listener);
	}

	@Load
	public static void removeListener(CinderellaEventListener listener) {
		Application.removeListener(listener);
	}

	@Load
	public boolean isLoadingFinished() {
		return loadingFinished;
	}

	@Load
	public void doCindyScript(String statement) {
		// The task is queued and runs later, but it takes port and viewport as they are now, so it
		// gets null before makePort has run.
		ScriptStringTask s = new ScriptStringTask(statement, port, viewport, "CindyApplet");
		Application.commandQueue.enqueue(s);
	}

	@Load
	public void loadBackground(String urlString) {
		AppletLoadTask s = new AppletLoadTask(this, urlString);
		Application.commandQueue.enqueue(s);
	}

	@Load
	public String getValueFromCindyScript(String statement) {
		ScriptStringTask s = new ScriptStringTask(statement, port, viewport, "CindyApplet");
		// resultText is read as soon as runBlocking returns; unlike doCindyScript, this call makes
		// the caller wait.
		GuiUtils.runBlocking(s);
		return s.resultText;
	}

	@Override
	public void start() {
		Application.commandQueue.enqueue(new StartJob(this));
		// Every start call launches a further Heartbeat thread.
		Thread thread = new Thread(new Heartbeat(this), "Heartbeat");
		thread.start();
	}

	@Override
	public void stop() {
		Application.commandQueue.enqueue(new StopJob(this));
		// The StopJob is queued before running is cleared and the port is taken off the queue.
		running = false;
		Application.commandQueue.remove(port);
	}

	/**
	 * Called by the kernel when its construction changed.
	 */
	final public void redraw() {
		repaint();
	}

	final public void queueUpdate() {
		Application.commandQueue.enqueue(new RestartJob(this));
	}

	@Override
	public void init() {
		this.setRootPaneCheckingEnabled(true);
		Preferences.loadFromApplet(this);
		// The queue is started before the InitJob is enqueued on it.
		Application.commandQueue.startIfNeeded();
		Application.commandQueue.enqueue(new InitJob(this));
	}

	private void showError(String string, Exception e) {
		if (e != null) {
			e.printStackTrace(System.err);
		}
		// The stack trace is printed only when an exception is given; the message panel is shown
		// blocking.
		GuiUtils.runBlocking(new AboutPanel(this, string, e));
	}

	
	final public void makePort(boolean makePort) {
		String viewportSl = "";
		String consoleSl = "";
		String controlsSl = "";
		String auto = "";
		boolean first = false;

		String kernelID = this.getParameter("kernelID");
		
		// The port is set up as first when no kernel runs under this kernelID yet.
		first = !Main.isRunningKernel(kernelID);
		
		port = Dispatcher.getInstance(kernelID);
		// A shared port whose loadStatus is not 1 is also treated as first, so its construction is
		// loaded again.
		if (port.loadStatus != 1) {
			first = true;
		}
		port.appletContext = this.getAppletContext();
		port.applet = this;
		port.addApplet((java.applet.Applet) this);
		String exerciseParam = getParameter("exercise");
		// Any value that starts with "t", such as "true", marks the construction as an exercise.
		isExercise = exerciseParam != null && exerciseParam.startsWith("t");

		{
			URL url = null;
			if (first) {
				captureFile = getParameter("capturename");
				if (captureFile == null) {
					try {
						String urlfile = getParameter("urlfilename");
						if (urlfile != null) {
							// "%20" is replaced by a space before the URL is built.
							String urlEncodedUrl = ExerciseFiles.replaceAllOccurrences(urlfile,
									"%20", " ");
							url = new URL(urlEncodedUrl);
						}
						String base64File = getParameter("base64file");

						// Inline base64 data wins over any file. Otherwise urlfilename wins over
						// filename, which is resolved only when urlfilename is absent.
						if (base64File != null) {
							byte[] bytes = HashUtil.decode(base64File);
							port.loadStatus = ExerciseFiles.loadConstruction(port, bytes);
						} else {
							String file = getParameter("filename");
							if (url == null)
								url = resolveUrl(file);
							port.loadStatus = ExerciseFiles.loadConstruction(port, url);
						}
						if (isExercise) {
							port.construction.markAsExercise();
						}
						// A loadStatus of 3 shows the load error; any other status clears the undo
						// history.
						if (port.loadStatus == 3) {
							showLoadError();
						} else {
							port.history.reset();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showLoadError();

					}
				} else {
					// The extension of the capture name is swapped for .cdy: "demo.cap" becomes
					// "demo.cdy", and "demo" becomes "demo.cdy".
					String filename = captureFile.lastIndexOf('.') < 0 ? captureFile
							: captureFile.substring(0, captureFile.lastIndexOf('.'));
					filename += ".cdy";

					try {
						url = resolveUrl(filename);

						port.loadStatus = ExerciseFiles.loadConstruction(port, url);
						if (isExercise) {
							port.construction.markAsExercise();
						}

						if (port.loadStatus == 3) {
							showLoadError();
						} else {
							port.history.reset();
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
					}

				}
				if (port.loadStatus == 3) {
					// Leaves before any view is built, so loadingFinished stays false.
					return;
				}

				port.setCindyApplet(this);
			}

		}

		viewportSl = getParameter("viewport");
		consoleSl = getParameter("console");
		controlsSl = getParameter("controls");
		this.setLayout(new BorderLayout());

		// Each labeled block is skipped when its parameter is absent or empty.
		handleConsole: {
			boolean newConsole = true;
			String classname = consoleSl;
			if (classname == null || classname.isEmpty())
				break handleConsole;

			if (newConsole) {
				try {
					ConstructionView view;
					view = createInstance(classname, ConstructionView.class);
					if (view instanceof Component) {
						Component c = (Component) view;
						this.getContentPane().add("Center", c);
						c.setSize(this.getWidth(), this.getHeight());
					}
					// The view is added as an exercise listener even when it is not a Component.
					// If it does not implement ExerciseListener, the cast fails and only a status
					// message is shown.
					this.port.getExercise().addExerciseListener((ExerciseListener) view);
				} catch (Exception e) {
					this.showStatus("Could not open console " + classname);
					e.printStackTrace();
				}
			} else {
				Component currentView = this.getComponent(0);

				this.port.getExercise().removeExerciseListener((ExerciseListener) currentView);
				this.port.getExercise().addExerciseListener((ExerciseListener) currentView);
			}

		}

		handleControls: {
			boolean newControls = true;
			String classname = controlsSl;

			if (classname == null || classname.isEmpty())
				break handleControls;

			try {
				if (!newControls) {
					Component oldControls = this.getComponent(0);
					((Container) oldControls).removeAll();
					this.remove(oldControls);
				}

				PanelInitializer co = createInstance(classname,
						PanelInitializer.class);
				// The controls get the applet as their container and the shared port.
				co.initialize(this, this.port, this);
				((Container) co).setSize(this.getWidth(), this.getHeight());
			} catch (Exception e) {
				this.showStatus("Could not open controls " + classname);
				e.printStackTrace();
			}

		}

		handleViewport: {
			boolean newViewport = true;
			String classname = viewportSl;
			if (classname == null || classname.isEmpty())
				break handleViewport;

			try {
				if (newViewport) {
					this.viewport = createInstance(classname, ViewPort.class);
					this.viewport.attachDocument(this.port);
					this.viewport.attachModel(this.port);
					this.port.addPort(this.viewport);
					// Clearing the content pane removes any console added above, so the viewport
					// takes the center alone.
					this.getContentPane().removeAll();
					this.getContentPane().add(this.viewport, "Center");
					keyListener = this.viewport.createMouseHandler(this.port);

					// The key handler is kept in a field so that destroy can remove it.
					this.addKeyListener(keyListener);
				} else {
					this.viewport.dispose();
				}
				this.viewport.setAppletLink(new AppletLink(this), this.port);

				this.port.tools = new Defaults(this.port);
			} catch (Exception e) {
				// A failed view shows a blocking dialog, while console and controls failures only
				// set the status line.
				showError("Could not open view " + classname, e);
			}

		}

		String simulationSl = getParameter("simulation");
		String exerciseSl = getParameter("exercise");
		isExercise = exerciseSl != null && exerciseSl.startsWith("t");

		// Modes and animation are set up only for the first applet on a port.
		if (first) {
			String move = getParameter("mover");
			auto = getParameter("autostart");
			String showanimcontroller = getParameter("showanimcontroller");
			if (showanimcontroller != null
					&& showanimcontroller.equals("false")) {
				port.animControllerFlag.setValue(false);
				port.inputHandler.detachAllListeners();
			}

			// NullMode is the base. Without a mover, Move mode is built on top of it. With a
			// mover, the mode stays NullMode and the mover is animated along the named road.
			BaseMode mode = port.modeFactory.getMode("modes.NullMode()", null);
			if (move == null || move.isEmpty()) {
				mode = port.modeFactory.getMode("modes.Move()", mode);
			} else {
				String road = getParameter("road");
				String tracer = getParameter("tracer");

				PGElement mover = port.construction.getElement(move);
				PGElement roadLine = port.construction.getElement(road);
				if (tracer != null && !tracer.isEmpty()) {
					port.construction.getElement(tracer);
				}

				port.mode.setValue(mode);
				port.secondMode.setValue(mode);
				port.thirdMode.setValue(port.modeFactory.getMode("modes.PopupMenuMode()", mode));
				port.construction.deselectAll();

				String animSpeedSl = getParameter("animspeed");
				// only checks that a given speed parses; the value itself is not used
				if (animSpeedSl != null)
					Integer.parseInt(animSpeedSl);
				AnimationModeNew.animate(mover, roadLine, port);
			}
			port.mode.setValue(mode);
			mode.setPort(port);
			port.thirdMode.setValue(port.modeFactory.getMode("modes.PopupMenuMode()", mode));
			// enter is called only after the port is set on the mode.
			mode.enter();
		}

		// Only a created viewport is filled, from the exercise elements or from the whole port,
		// and then refreshed and recomputed.
		if (viewport != null) {
			viewport.addDocumentDockingStrategy(this.port);
			if (isExercise) {
				this.port.getExercise().applyElements(this.port, viewport);
			} else {
				this.port.fillPort(viewport);
			}
			this.port.autoRefresh = true;
			ScriptTreeModel structure = this.port.getScriptAssignments();
			if (structure != null) {
				structure.document.refresh();
			}
			this.port.construction.recomputeAll();
		}

		// && binds tighter than ||, so either autostart="true" or simulation="true" sets the
		// animation state to 0.
		if (auto != null && auto.equals("true") || simulationSl != null
				&& simulationSl.equals("true")) {
			this.port.animationControl.state.setValue(0);
		}

		this.loadingFinished = true;

		if (this.getAppletContext() != null) {
			this.showStatus("Cinderella " + Version.VERSION + " - "
					+ "http://www.geometry-software.example");
		}

		// The port itself is queued as a job; stop takes it off the queue again.
		Application.commandQueue.enqueue(this.port);

		// Components were added off the event thread, so the layout is validated on it.
		GuiUtils.runOnEventThread(() -> getContentPane().validate());

	}

	/**
	 * forName is called without running static initializers. asSubclass throws ClassCastException
	 * when the class is not of the asked type, and newInstance needs an accessible no-argument
	 * constructor.
	 */
	private static <T> T createInstance(String classname, Class<T> type)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		Class<? extends T> cls = Class.forName(classname, false,
				CindyApplet.class.getClassLoader()).asSubclass(type);
		return cls.newInstance();
	}

	/**
	 * Resolves the name against the document base and tests it by opening and closing a stream. If
	 * that fails, it falls back to a class path resource, which is null when none exists.
	 */
	private URL resolveUrl(String file) throws MalformedURLException {
		String urlEncodedUrl;
		urlEncodedUrl = ExerciseFiles.replaceAllOccurrences(file, "%20", " ");
		URL url = new URL(getDocumentBase(), urlEncodedUrl);

		try {
			// Open an input stream
			url.openStream().close();

		} catch (Exception e) {
			// fall back to the class path when the document base cannot be read
			url = getClass().getClassLoader().getResource(urlEncodedUrl);
		}

		return url;
	}

	private void showLoadError() {
		showError("The construction " + getParameter("filename")
				+ " was not found or is broken.", null);
	}

	/**
	 * The null checks let destroy run even when makePort never finished. The listener, view and
	 * port are released in that order.
	 */
	@Override
	public void destroy() {
		getContentPane().removeAll();
		if (keyListener != null)
			this.removeKeyListener(keyListener);
		keyListener = null;
		if (viewport != null)
			viewport.dispose();
		viewport = null;
		if (this.port != null)
			this.port.removeApplet(this);
		this.port = null;

	}

}
