package de.telnetec;

import app.ui.BaseJob;
import app.ui.ImageButton;
import app.ui.RadioButton;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Messages;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.StatusLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

/**
 * Starts the program as the start command does, builds a small construction (points, a line, a
 * circle, one point selected) and clicks every item of every menu of the main window's menu bar
 * as a user would, closing each dialog or window the item opens. File dialogs get a file in the
 * working directory. A tool chosen from the Modes menu is also tried with a click on a point of
 * the view, and its help page is asked for. Then it clicks the buttons of the shipped toolbars
 * (the main window's, each built-in top toolbar's, the spherical view's and the graph algorithm's)
 * that no menu item reached. Items that quit are skipped, and File > Close, which closes the only window
 * (CloseQuitDriver works it); a page the program would open in the browser is checked instead:
 * its file and anchor must exist. Prints "FAULT menu > item: ..." for each item during which an
 * exception went uncaught or an error was logged, or which showed a message key instead of its
 * text in a menu, toolbar, status line or dialog ("NOTE" for other exception texts printed), then
 * "walked N items" and exits. Run by StartupTest in a process of its own.
 */
public final class MenuWalkDriver {

	/** The actions not walked: they quit or close the only window. */
	private static final List<String> SKIP = Arrays.asList("Quit", "CloseWindow");

	/** The texts of the message bundle: a shown text that is none of them may be a message key. */
	private static final Set<String> TEXTS = new HashSet<String>();

	/** The pages the program asked the browser to show. */
	private static final List<URL> pages = Collections.synchronizedList(new ArrayList<URL>());

	/** The message keys shown while the current item is walked. */
	private static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

	/** The tooltips of the tools already tried, so a toolbar button that a menu item reached is not clicked again. */
	private static final Set<String> tried = new HashSet<String>();

	private static final ByteArrayOutputStream captured = new ByteArrayOutputStream();

	private static final List<String> uncaught = Collections.synchronizedList(new ArrayList<String>());

	private static File dir;

	private static int saves;

	private static boolean loadPressed;

	public static void main(String[] args) throws Exception {
		dir = new File(System.getProperty("user.dir"));
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		PrintStream out = System.out;
		System.setOut(new PrintStream(new Tee(out), true));
		System.setErr(new PrintStream(new Tee(System.err), true));
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			uncaught.add(t.getName() + ": " + e);
			e.printStackTrace();
		});
		File cdy = new File(dir, "walk.cdy");
		Files.write(cdy.toPath(), ("//Cindy-2.9 build 1901\n"
				+ "(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n").getBytes(StandardCharsets.UTF_8));
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "walk.png"));

		ResourceBundle bundle = ResourceBundle.getBundle("de.telnetec.controls.messages");
		for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
			TEXTS.add(bundle.getString(keys.nextElement()).trim());
		}
		// names shown as they are: the fonts
		TEXTS.addAll(Arrays.asList(java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		TEXTS.addAll(Arrays.asList("Serif", "SansSerif", "Monospaced", "Dialog", "DialogInput"));

		Cindy.main(new String[0]);
		Application app = Application.getInstance();
		MainWindowFixture.firstWindow();
		settle(new HashSet<Window>(Arrays.asList(Window.getWindows())));
		ApplicationWindow main = app.getWindows().iterator().next();
		// large enough for every tool of the toolbars
		EventQueue.invokeAndWait(() -> main.getFrame().setSize(1380, 950));
		// and the script languages
		for (de.telnetec.api.scripting.ScriptEngine2 compiler : main.getDispatcher().getCompilers()) {
			TEXTS.add(compiler.getExtension());
		}
		// the browser: the page asked for is recorded
		java.applet.AppletContext browser = (java.applet.AppletContext) Proxy.newProxyInstance(
				MenuWalkDriver.class.getClassLoader(), new Class<?>[]{java.applet.AppletContext.class},
				(proxy, method, arguments) -> {
					if (method.getName().equals("showDocument")) {
						pages.add((URL) arguments[0]);
					}
					return null;
				});

		List<List<String>> paths = new ArrayList<List<String>>();
		List<List<Integer>> places = new ArrayList<List<Integer>>();
		EventQueue.invokeAndWait(() -> {
			JMenuBar bar = main.getFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				collect(bar.getMenu(i), new ArrayList<String>(), Arrays.asList(i), paths, places);
			}
		});
		List<String> skipped = new ArrayList<String>();
		for (String action : SKIP) {
			skipped.add(Messages.getString("de.telnetec.actions." + action));
		}
		int count = 0;
		int built = -1;
		List<String> faults = new ArrayList<String>();
		String modes = Messages.getString("modes");
		for (int p = 0; p < paths.size(); p++) {
			List<String> path = paths.get(p);
			start();
			if (!path.contains(Messages.getString("recentFiles"))) {
				for (String text : path) {
					raw(text, "menu");
				}
			}
			if (skipped.contains(path.get(path.size() - 1))) {
				report(faults, String.join(" > ", path));
				continue;
			}
			if (!app.getWindows().contains(main)) {
				out.println("main window gone before " + path);
				break;
			}
			Dispatcher d = main.getDispatcher();
			if (d.construction.elements.size() != built || d.construction.elements.getSelected().size() != 1) {
				build(d, main.getViewPort());
				built = d.construction.elements.size();
			}
			// the user's click on the menu bar brings the main window to the front
			EventQueue.invokeAndWait(() -> {
				main.getFrame().toFront();
				main.getFrame().requestFocus();
			});
			for (int i = 0; i < 20 && app.getActiveFrame() != main; i++) {
				Thread.sleep(100);
			}
			if (app.getActiveFrame() != main) {
				out.println("main window not active before " + path);
			}
			Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
			JMenuItem item = find(main, places.get(p));
			if (item == null || !path.get(path.size() - 1).equals(item.getText())) {
				faults.add(String.join(" > ", path) + ": item not found");
				continue;
			}
			out.println("ITEM " + String.join(" > ", path));
			for (ActionListener l : item.getActionListeners()) {
				if (l instanceof CindyFunction) {
					tried.add(String.valueOf(Messages.getTooltip(((CindyFunction) l).getClassName())));
				}
			}
			pages.clear();
			d.appletContext = browser;
			EventQueue.invokeLater(() -> item.doClick(0));
			settle(before);
			if (path.get(0).equals(modes) && d.mode.value instanceof CindyFunction) {
				// the chosen tool: its status, a click on the point A, its help page
				String tool = ((CindyFunction) d.mode.value).getClassName();
				tried.add(String.valueOf(Messages.getTooltip(tool)));
				status(main);
				GenericListener mouse = GenericListener.forView(d);
				mouse.mousePressed(event(main.getViewPort(), MouseEvent.MOUSE_PRESSED, 100, 100));
				mouse.mouseReleased(event(main.getViewPort(), MouseEvent.MOUSE_RELEASED, 100, 100));
				settle(before);
				status(main);
				d.modeFactory.getAction("actions.Help()").actionPerformed(
						new java.awt.event.ActionEvent(main.getViewPort(), java.awt.event.ActionEvent.ACTION_PERFORMED, "Help"));
				flush(10);
				page("#" + tool);
				pages.clear();
			}
			d.appletContext = null;
			for (URL page : new ArrayList<URL>(pages)) {
				page(page.toString());
			}
			count++;
			report(faults, String.join(" > ", path));
		}

		// the buttons of the toolbars: the main window's, each built-in top toolbar's, the sphere's
		Dispatcher d = main.getDispatcher();
		String shownTop = d.getToolbar("top");
		List<String> tops = new ArrayList<String>(Arrays.asList(
				Preferences.getProperty("cinderella.available.toolbars.builtin", "").split(";")));
		tops.remove(shownTop);
		tops.remove(d.getToolbar("bottom"));
		tops.add(0, shownTop);
		tops.add(shownTop);
		for (String top : tops) {
			start();
			d.setToolbar("top", top, false);
			app.refreshMenus();
			report(faults, "toolbar " + top);
			for (String bar : new String[]{"top", "bottom"}) {
				count += toolbar(main.getFrame(), bar, top, faults);
			}
		}
		Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		EventQueue.invokeLater(() -> d.modeFactory.getAction("actions.OpenPort(SphericalPort)").actionPerformed(
				new java.awt.event.ActionEvent(main.getViewPort(), java.awt.event.ActionEvent.ACTION_PERFORMED, "")));
		PortFrame sphere = null;
		for (int i = 0; i < 100 && sphere == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (!before.contains(w) && w.isShowing() && w instanceof PortFrame) {
					sphere = (PortFrame) w;
				}
			}
		}
		if (sphere == null) {
			faults.add("no spherical view opened");
		} else {
			flush(10);
			for (String bar : new String[]{"top", "bottom"}) {
				count += toolbar(sphere, bar, "sphere", faults);
			}
		}
		settle(before);
		// a graph algorithm: its tools replace the top toolbar
		start();
		d.modeFactory.getAction("actions.CreateGraphAlgorithm(BFS)").actionPerformed(
				new java.awt.event.ActionEvent(main.getViewPort(), java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
		settle(before);
		report(faults, "graph algorithm");
		count += toolbar(main.getFrame(), "top", d.getToolbar("top"), faults);
		// File > Export wrote its three files
		for (String ext : new String[]{".pdf", ".jpg", ".png"}) {
			File[] written = dir.listFiles((folder, name) -> name.startsWith("save") && name.endsWith(ext));
			if (written == null || written.length == 0 || written[0].length() == 0) {
				faults.add("File > Export wrote no " + ext + " file");
			}
		}
		for (String f : faults) {
			out.println("FAULT " + f);
		}
		out.println("walked " + count + " items");
		out.flush();
		Runtime.getRuntime().halt(0);
	}

	/** Clears what the next item's walk records. */
	private static void start() {
		synchronized (captured) {
			captured.reset();
		}
		uncaught.clear();
		shown.clear();
	}

	/** Adds a fault for each error logged, each exception uncaught and each message key shown since start(). */
	private static void report(List<String> faults, String where) {
		String text;
		synchronized (captured) {
			text = captured.toString(StandardCharsets.UTF_8);
		}
		for (String line : text.split("\n")) {
			if (line.startsWith("ERROR")) {
				faults.add(where + ": " + line.trim());
			} else if (line.contains("Exception") || line.contains("Error")) {
				System.out.println("NOTE " + where + ": " + line.trim());
			}
		}
		for (String u : new ArrayList<String>(uncaught)) {
			faults.add(where + ": uncaught " + u);
		}
		for (String key : new ArrayList<String>(shown)) {
			faults.add(where + ": shows " + key);
		}
	}

	/**
	 * Records the text as shown where it looks like a message key and is no text of the bundle: one
	 * word with a dot, an underscore, a digit after a letter, a small letter first or a capital after
	 * a small letter ("zoomIn", "inspector.attr5", "InspectorGroup3", "axes").
	 */
	private static void raw(String text, String where) {
		if (text == null || TEXTS.contains(text.trim()) || !text.trim().matches("[\\w.$()\\-]+")
				|| text.matches(".*\\.(cdy|png|jpg|pdf|html|cap|wdgt)")) {
			return;
		}
		String t = text.trim();
		if (t.matches("[a-z].*|.*[._].*|.*[a-z][A-Z].*|.*[A-Za-z]\\d+")) {
			shown.add(where + " \"" + t + "\"");
		}
	}

	/** Checks the status line of the window. */
	private static void status(ApplicationWindow window) throws Exception {
		flush(10);
		edtIdle(5);
		for (Component c : window.getFrame().getContentPane().getComponents()) {
			if (c instanceof StatusLabel) {
				raw(((StatusLabel) c).getText(), "status line");
			}
		}
	}

	/** The page the program opened must be a file of the program, with the anchor the address names. */
	private static void page(String address) throws Exception {
		String anchor = address.substring(address.indexOf('#') + 1);
		URL url = address.startsWith("#") ? (pages.isEmpty() ? null : pages.get(pages.size() - 1)) : new URL(address);
		if (url == null) {
			shown.add("no help page for " + anchor);
			return;
		}
		if (!url.getProtocol().equals("file")) {
			return;
		}
		File file = new File(url.toURI().getPath());
		String page = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		if (!page.contains("id=\"" + anchor + "\"")) {
			shown.add("a page without " + anchor + ": " + url);
		}
	}

	/**
	 * Checks the texts of a toolbar's buttons and clicks each tool that no menu item reached, as
	 * the user does; returns the number of buttons clicked.
	 */
	private static int toolbar(PortFrame frame, String bar, String name, List<String> faults) throws Exception {
		List<Component> buttons = new ArrayList<Component>();
		EventQueue.invokeAndWait(() -> collectButtons(frame.findToolbar(bar), buttons));
		System.out.println("TOOLBAR " + name + " " + bar + ": " + buttons.size() + " buttons");
		int clicked = 0;
		for (Component c : buttons) {
			JComponent button = (JComponent) c;
			String label = button instanceof ImageButton ? shownLabel((ImageButton) button)
					: button instanceof AbstractButton ? ((AbstractButton) button).getText() : null;
			String tip = button.getToolTipText();
			String where = "toolbar " + name + " > " + (label != null ? label : tip);
			start();
			raw(label, "toolbar");
			raw(tip, "tooltip");
			if (tried.add(tip != null ? tip : label != null ? label : button.toString())) {
				Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
				System.out.println("ITEM " + where);
				EventQueue.invokeLater(() -> click(button));
				settle(before);
				if (button instanceof RadioButton) {
					status(Application.getInstance().getWindows().iterator().next());
				}
				clicked++;
			}
			report(faults, where);
		}
		return clicked;
	}

	/** The label of a button that shows it: a button with an image shows none. */
	private static String shownLabel(ImageButton button) {
		return button.hasImage() ? null : button.getLabel();
	}

	private static void collectButtons(Component c, List<Component> buttons) {
		if (c instanceof ImageButton || c instanceof AbstractButton) {
			if (c.isShowing()) {
				buttons.add(c);
			}
		} else if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collectButtons(child, buttons);
			}
		}
	}

	/** A click of the mouse in the middle of the button. */
	private static void click(JComponent button) {
		if (button instanceof AbstractButton) {
			((AbstractButton) button).doClick(0);
			return;
		}
		int x = button.getWidth() / 2;
		int y = button.getHeight() / 2;
		for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
			button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(), 0, x, y, 1, false,
					MouseEvent.BUTTON1));
		}
	}

	private static void collect(JMenuItem item, List<String> prefix, List<Integer> at, List<List<String>> paths,
			List<List<Integer>> places) {
		List<String> path = new ArrayList<String>(prefix);
		path.add(item.getText());
		if (item instanceof JMenu) {
			JMenu menu = (JMenu) item;
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null) {
					List<Integer> next = new ArrayList<Integer>(at);
					next.add(i);
					collect(menu.getItem(i), path, next, paths, places);
				}
			}
		} else {
			paths.add(path);
			places.add(at);
		}
	}

	private static JMenuItem find(ApplicationWindow window, List<Integer> at) throws Exception {
		AtomicReference<JMenuItem> found = new AtomicReference<JMenuItem>();
		EventQueue.invokeAndWait(() -> {
			JMenuItem item = window.getFrame().getJMenuBar().getMenu(at.get(0));
			for (int k = 1; item instanceof JMenu && k < at.size(); k++) {
				item = ((JMenu) item).getItem(at.get(k));
			}
			found.set(item);
		});
		return found.get();
	}

	/** Clears the view and builds three points, a line and a circle; selects one point. */
	private static void build(Dispatcher d, ViewPort view) throws Exception {
		d.modeFactory.getAction("actions.ClearAll()").actionPerformed(
				new java.awt.event.ActionEvent(view, java.awt.event.ActionEvent.ACTION_PERFORMED, "ClearAll"));
		flush(10);
		GenericListener mouse = GenericListener.forView(d);
		d.mode.setValue(d.modeFactory.getMode("modes.SingleAdd()", null));
		flush(10);
		drag(mouse, view, 100, 100, 100, 100);
		drag(mouse, view, 250, 120, 250, 120);
		drag(mouse, view, 180, 200, 180, 200);
		d.mode.setValue(d.modeFactory.getMode("modes.MultiAdd(algorithms.Join)", null));
		flush(10);
		drag(mouse, view, 100, 100, 250, 120);
		d.mode.setValue(d.modeFactory.getMode("modes.MultiAdd(algorithms.CircleMP)", null));
		flush(10);
		drag(mouse, view, 200, 250, 260, 250);
		d.mode.setValue(d.modeFactory.getMode("modes.Move()", null));
		flush(10);
		for (PGElement e : d.construction.elements) {
			if (e instanceof PGPoint) {
				d.construction.selectSingle(e);
				break;
			}
		}
		flush(10);
	}

	private static void drag(GenericListener mouse, ViewPort view, int x1, int y1, int x2, int y2)
			throws Exception {
		mouse.mousePressed(event(view, MouseEvent.MOUSE_PRESSED, x1, y1));
		if (x1 != x2 || y1 != y2) {
			for (int i = 1; i <= 5; i++) {
				mouse.mouseDragged(event(view, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 5,
						y1 + (y2 - y1) * i / 5));
			}
		}
		mouse.mouseReleased(event(view, MouseEvent.MOUSE_RELEASED, x2, y2));
		flush(10);
	}

	private static MouseEvent event(ViewPort view, int id, int x, int y) {
		return new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1);
	}

	/** Waits (at most the given seconds) until the command queue has run what was posted to it. */
	private static boolean flush(int seconds) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Application.commandQueue.enqueue(new BaseJob() {
			@Override
			public void execute2() {
				done.countDown();
			}
		});
		return done.await(seconds, TimeUnit.SECONDS);
	}

	private static boolean edtIdle(int seconds) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(done::countDown);
		return done.await(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Closes every window that was not there before, answering file dialogs with a file, until
	 * the command queue and the event thread are idle and no new window shows (20 s at most).
	 */
	private static void settle(Set<Window> before) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		Thread.sleep(100);
		while (System.currentTimeMillis() < end) {
			boolean closed = false;
			for (Window w : Window.getWindows()) {
				if (!before.contains(w) && w.isShowing()) {
					close(w);
					closed = true;
				}
			}
			if (closed) {
				Thread.sleep(300);
				continue;
			}
			if (edtIdle(1) && flush(1) && edtIdle(1)) {
				Thread.sleep(100);
				boolean quiet = true;
				for (Window w : Window.getWindows()) {
					quiet &= before.contains(w) || !w.isShowing();
				}
				if (quiet) {
					return;
				}
			}
		}
		System.out.println("not settled after 20 s");
	}

	private static void close(Window w) {
		List<String> texts = new ArrayList<String>();
		try {
			EventQueue.invokeAndWait(() -> shownTexts(w, texts));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (String t : texts) {
			raw(t, "window");
		}
		System.out.println("closing " + w.getClass().getName() + " "
				+ (w instanceof Frame ? ((Frame) w).getTitle() : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "")
				+ " " + (w instanceof javax.swing.JDialog ? texts(w) : ""));
		EventQueue.invokeLater(() -> {
			if (w instanceof FileDialog) {
				FileDialog fd = (FileDialog) w;
				if (fd.getMode() == FileDialog.LOAD && Messages.getString("loadDialogTitle.cap").equals(fd.getTitle())) {
					// a recording is played by the capture's own test
					fd.setFile(null);
				} else if (fd.getMode() == FileDialog.LOAD) {
					fd.setFile(String.valueOf(fd.getTitle()).toLowerCase().contains("background") ? "walk.png" : "walk.cdy");
				} else {
					String proposed = fd.getFile() == null ? "walk" : fd.getFile();
					fd.setFile("save" + (saves++) + "-" + new File(proposed).getName());
				}
				fd.setVisible(false);
				return;
			}
			// the button made from the construction goes to the top toolbar, whose walk clicks it
			if (w instanceof java.awt.Dialog
					&& Messages.getString("makebutton.dialogtitle").equals(((java.awt.Dialog) w).getTitle())) {
				button(w, Messages.getString("OK")).doClick();
				return;
			}
			AbstractButton load = button(w, Messages.getString("loadFile"));
			if (load != null && !loadPressed) {
				loadPressed = true;
				load.doClick();
				return;
			}
			JFileChooser chooser = chooser(w);
			if (chooser != null) {
				chooser.setSelectedFile(chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY ? dir
						: new File(dir, "chosen" + (saves++)));
				chooser.approveSelection();
				if (w.isShowing()) {
					w.setVisible(false);
				}
				return;
			}
			for (ApplicationWindow aw : Application.getInstance().getWindows()) {
				if (aw.getFrame() == w) {
					Application.getInstance().closeFrameOfWindow(aw.getFrame());
					return;
				}
			}
			w.setVisible(false);
			w.dispose();
		});
	}

	private static AbstractButton button(Component c, String label) {
		if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())) {
			return (AbstractButton) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton found = button(child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a window shows: its title, labels, buttons, tabs, choices and tooltips. */
	@SuppressWarnings("unchecked")
	private static void shownTexts(Component c, List<String> texts) {
		if (c instanceof Frame) {
			texts.add(((Frame) c).getTitle());
		} else if (c instanceof java.awt.Dialog) {
			texts.add(((java.awt.Dialog) c).getTitle());
		} else if (c instanceof JLabel) {
			texts.add(((JLabel) c).getText());
		} else if (c instanceof AbstractButton) {
			texts.add(((AbstractButton) c).getText());
		} else if (c instanceof ImageButton) {
			texts.add(shownLabel((ImageButton) c));
		} else if (c instanceof JComboBox) {
			// the text each choice shows
			JComboBox<Object> box = (JComboBox<Object>) c;
			for (int i = 0; i < box.getItemCount(); i++) {
				Component shown = box.getRenderer().getListCellRendererComponent(new javax.swing.JList<Object>(),
						box.getItemAt(i), i, false, false);
				texts.add(shown instanceof JLabel ? ((JLabel) shown).getText() : String.valueOf(box.getItemAt(i)));
			}
		} else if (c instanceof JTabbedPane) {
			for (int i = 0; i < ((JTabbedPane) c).getTabCount(); i++) {
				texts.add(((JTabbedPane) c).getTitleAt(i));
			}
		}
		if (c instanceof JComponent) {
			texts.add(((JComponent) c).getToolTipText());
		}
		if (c instanceof Container && !(c instanceof JComboBox)) {
			for (Component child : ((Container) c).getComponents()) {
				shownTexts(child, texts);
			}
		}
	}

	private static String texts(Component c) {
		String s = c instanceof JLabel ? ((JLabel) c).getText() + "|"
				: c instanceof AbstractButton ? "[" + ((AbstractButton) c).getText() + "]" : "";
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				s += texts(child);
			}
		}
		return s;
	}

	private static JFileChooser chooser(Component c) {
		if (c instanceof JFileChooser) {
			return (JFileChooser) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JFileChooser found = chooser(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static final class Tee extends OutputStream {
		private final OutputStream out;

		Tee(OutputStream out) {
			this.out = out;
		}

		@Override
		public void write(int b) {
			synchronized (captured) {
				captured.write(b);
			}
			try {
				out.write(b);
			} catch (java.io.IOException e) {
				// the console is gone: the copy is enough
			}
		}

		@Override
		public void write(byte[] b, int off, int len) {
			synchronized (captured) {
				captured.write(b, off, len);
			}
			try {
				out.write(b, off, len);
			} catch (java.io.IOException e) {
				// the console is gone: the copy is enough
			}
		}
	}
}
