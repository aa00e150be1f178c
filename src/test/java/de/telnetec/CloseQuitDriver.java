package de.telnetec;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.Messages;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Starts the program as the start command does, then works its menus like a user: Windows >
 * New Euclidean View, File > Close in the new window, a point added, File > Quit and Don't Save
 * when the change is offered for saving. With the argument "two-views" the new window stays
 * open, so Quit closes a changed document shown in two views. Run by StartupTest in a process of
 * its own, since Quit ends the process.
 */
public final class CloseQuitDriver {

	public static void main(String[] args) throws Exception {
		Cindy.main(new String[0]);
		Application app = Application.getInstance();
		waitFor(app, 1);
		click(app.getActiveFrame() != null ? app.getActiveFrame() : app.getWindows().iterator().next(),
				"Windows", "New Euclidean View");
		waitFor(app, 2);
		System.out.println("windows after open: " + app.getWindows().size());
		ApplicationWindow first = app.getWindows().iterator().next();
		ApplicationWindow second = null;
		for (ApplicationWindow w : app.getWindows()) {
			if (w != first) {
				second = w;
			}
		}
		if (!(args.length > 0 && "two-views".equals(args[0]))) {
			click(second, "File", "Close");
			waitFor(app, 1);
			Thread.sleep(500);
			System.out.println("windows after close: " + app.getWindows().size());
		}
		ApplicationWindow last = app.getWindows().iterator().next();
		addPoint(last);
		System.out.println("changed: " + last.getDispatcher().construction.dirty);
		click(last, "File", "Quit");
		// the unsaved change is offered for saving: Don't Save quits
		press(Messages.getString("quitDontSave"));
		Thread.sleep(30000);
		System.out.println("still running after Quit");
		System.exit(3);
	}

	private static void addPoint(ApplicationWindow window) throws Exception {
		Dispatcher d = window.getDispatcher();
		d.mode.setValue(d.modeFactory.getMode("modes.SingleAdd()", null));
		GenericListener mouse = GenericListener.forView(d);
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			MouseEvent e = new MouseEvent(window.getViewPort(), id, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, 150, 150, 1, false, MouseEvent.BUTTON1);
			if (id == MouseEvent.MOUSE_PRESSED) {
				mouse.mousePressed(e);
			} else {
				mouse.mouseReleased(e);
			}
		}
		Thread.sleep(1000);
	}

	/** Presses the button of that label in the dialog that shows within 20 s. */
	private static void press(String label) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			AtomicReference<AbstractButton> found = new AtomicReference<AbstractButton>();
			EventQueue.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing()) {
						find(w, label, found);
					}
				}
			});
			if (found.get() != null) {
				System.out.println("pressing " + label);
				EventQueue.invokeLater(() -> found.get().doClick());
				return;
			}
			Thread.sleep(100);
		}
		System.out.println("no dialog with " + label);
	}

	private static void find(Component c, String label, AtomicReference<AbstractButton> found) {
		if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())) {
			found.set((AbstractButton) c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				find(child, label, found);
			}
		}
	}

	private static void waitFor(Application app, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (app.getWindows().size() != count && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
	}

	private static void click(ApplicationWindow window, String menu, String item) throws Exception {
		AtomicReference<JMenuItem> found = new AtomicReference<JMenuItem>();
		EventQueue.invokeAndWait(() -> {
			JMenuBar bar = window.getFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu m = bar.getMenu(i);
				if (m.getText().equals(menu)) {
					for (int j = 0; j < m.getItemCount(); j++) {
						JMenuItem mi = m.getItem(j);
						if (mi != null && item.equals(mi.getText())) {
							found.set(mi);
						}
					}
				}
			}
		});
		if (found.get() == null) {
			System.out.println("no menu item " + menu + " > " + item);
			System.exit(4);
		}
		EventQueue.invokeLater(() -> found.get().doClick());
	}
}
