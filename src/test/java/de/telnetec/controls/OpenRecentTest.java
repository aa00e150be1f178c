/*
 * Starts the whole program with user.home pointed at a temporary folder, adds a saved sample file
 * to the recent files, clicks its entry in the File menu's recent-files submenu, and waits until a
 * single different window replaces the empty one. That window must then hold the file's
 * construction and name.
 */
package de.telnetec.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.MainWindowFixture;
import de.telnetec.SampleConstruction;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Open recent: a saved file is listed, and choosing it opens it in place of the empty
 * window. Needs a display (run under Xvfb).
 */
class OpenRecentTest {

	@TempDir
	File home;

	@Test
	void recentFileOpensInPlaceOfTheEmptyWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Set before Cindy.main, so the program sees the temporary folder as home.
		System.setProperty("user.home", home.getPath());
		File file = new File(home, "two.cdy");
		Files.write(file.toPath(), SampleConstruction.TWO_POINTS_AND_A_LINE.getBytes(StandardCharsets.UTF_8));
		Cindy.main(new String[0]);
		Application app = Application.getInstance();
		long end = System.currentTimeMillis() + 60000;
		MainWindowFixture.firstWindow();
		EventQueue.invokeAndWait(() -> Application.addRecentFile(file));
		ApplicationWindow empty = app.getWindows().iterator().next();

		AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();
		EventQueue.invokeAndWait(() -> {
			// Menu 0 is taken as the File menu; the submenu is matched by its localized title and
			// the item by the bare file name.
			JMenu fileMenu = empty.getFrame().getJMenuBar().getMenu(0);
			for (Component c : fileMenu.getMenuComponents()) {
				if (c instanceof JMenu && ((JMenu) c).getText().equals(Messages.getString("recentFiles"))) {
					for (Component r : ((JMenu) c).getMenuComponents()) {
						if (r instanceof JMenuItem && ((JMenuItem) r).getText().equals("two.cdy")) {
							item.set((JMenuItem) r);
						}
					}
				}
			}
		});
		assertNotNull(item.get());
		// Posted without waiting, so the test thread is free to poll for the new window while the
		// file opens.
		EventQueue.invokeLater(() -> item.get().doClick());

		// Ends once exactly one window is left and it is not the empty one, or when the 60-second
		// deadline set above passes; the assertions then report the state.
		while (!(app.getWindows().size() == 1 && app.getWindows().iterator().next() != empty)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(1, app.getWindows().size());
		ApplicationWindow opened = app.getWindows().iterator().next();
		assertNotNull(opened.getDispatcher().construction.getElement("a"));
		assertEquals("two.cdy", opened.getDispatcher().fileName);
	}
}
