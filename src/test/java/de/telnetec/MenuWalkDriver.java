package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Starts the program as the start command does, builds a small construction (points, a line, a
 * circle, one point selected) and clicks every item of every menu of the main window's menu bar
 * as a user would, closing each dialog or window the item opens. File dialogs get a file in the
 * working directory. Items that quit, print or open a browser are skipped, and File > Close, which
 * closes the only window (CloseQuitDriver works it). Prints "FAULT menu > item: ..." for each item
 * during which an exception went uncaught or an error was logged ("NOTE" for other exception texts
 * printed), then "walked N items" and exits. Run by StartupTest in a process of its own.
 */
public final class MenuWalkDriver {

	/** The actions not walked: they quit, close the only window or open a browser. */
	private static final List<String> SKIP = Arrays.asList("Quit", "CloseWindow", "Contents", "Help", "OpenURL");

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

		Cindy.main(new String[0]);
		Application app = Application.getInstance();
		MainWindowFixture.firstWindow();
		settle(new HashSet<Window>(Arrays.asList(Window.getWindows())));
		ApplicationWindow main = app.getWindows().iterator().next();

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
		for (int p = 0; p < paths.size(); p++) {
			List<String> path = paths.get(p);
			if (skipped.contains(path.get(path.size() - 1))) {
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
			synchronized (captured) {
				captured.reset();
			}
			uncaught.clear();
			out.println("ITEM " + String.join(" > ", path));
			EventQueue.invokeLater(() -> item.doClick(0));
			settle(before);
			count++;
			String text;
			synchronized (captured) {
				text = captured.toString(StandardCharsets.UTF_8);
			}
			for (String line : text.split("\n")) {
				if (line.startsWith("ERROR")) {
					faults.add(String.join(" > ", path) + ": " + line.trim());
				} else if (line.contains("Exception") || line.contains("Error")) {
					out.println("NOTE " + String.join(" > ", path) + ": " + line.trim());
				}
			}
			for (String u : new ArrayList<String>(uncaught)) {
				faults.add(String.join(" > ", path) + ": uncaught " + u);
			}
		}
		for (String f : faults) {
			out.println("FAULT " + f);
		}
		out.println("walked " + count + " items");
		out.flush();
		Runtime.getRuntime().halt(0);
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
		System.out.println("closing " + w.getClass().getName() + " "
				+ (w instanceof Frame ? ((Frame) w).getTitle() : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "")
				+ " " + (w instanceof javax.swing.JDialog ? texts(w) : ""));
		EventQueue.invokeLater(() -> {
			if (w instanceof FileDialog) {
				FileDialog fd = (FileDialog) w;
				if (fd.getMode() == FileDialog.LOAD) {
					fd.setFile(String.valueOf(fd.getTitle()).toLowerCase().contains("background") ? "walk.png" : "walk.cdy");
				} else {
					String proposed = fd.getFile() == null ? "walk" : fd.getFile();
					fd.setFile("save" + (saves++) + "-" + new File(proposed).getName());
				}
				fd.setVisible(false);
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
