package de.telnetec;

import de.telnetec.controls.ApplicationWindow;

import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Starts the program as the start command does, then works its menus like a user: Windows >
 * New Euclidean View, File > Close in the new window, File > Quit. Run by StartupTest in a
 * process of its own, since Quit ends the process.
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
		click(second, "File", "Close");
		waitFor(app, 1);
		Thread.sleep(500);
		System.out.println("windows after close: " + app.getWindows().size());
		click(app.getWindows().iterator().next(), "File", "Quit");
		Thread.sleep(30000);
		System.out.println("still running after Quit");
		System.exit(3);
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
