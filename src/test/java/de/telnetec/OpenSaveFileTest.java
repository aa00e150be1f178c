/*
 * Starts the program the way a user would, with a construction file named on the command line. It
 * then drives File > Save and File > Save As through the real menu items and reads the results
 * back. Last, it opens the saved file and a gzip file from relative paths. The second test hands
 * plugin archives to the same argument handling and reads the message dialog it shows. Every wait
 * polls the shared window and file state from the test thread. The clicks themselves run on the
 * AWT event thread, so modal dialogs cannot block the test.
 */
package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.ports.Dispatcher;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program started with a construction file on the command line opens it; File > Save writes
 * it back as the program's zip, which Open reads again. Needs a display (run under Xvfb).
 */
class OpenSaveFileTest {

	/**
	 * A new folder for each test; it serves as user.home, so settings and files the program writes
	 * stay out of the real home folder.
	 */
	@TempDir
	File home;

	@Test
	void fileFromTheCommandLineOpensAndFileSaveWritesItBack() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// This must be set before Cindy.main, so that the program picks up the temporary home.
		System.setProperty("user.home", home.getPath());
		File file = new File(home, "two.cdy");
		Files.write(file.toPath(), SampleConstruction.TWO_POINTS_AND_A_LINE.getBytes(StandardCharsets.UTF_8));

		Cindy.main(new String[] { file.getPath() });
		Application app = Application.getInstance();
		// A single 60-second deadline bounds every wait loop below; when it passes, the loops stop
		// and the following assertions report the failure.
		long end = System.currentTimeMillis() + 60000;
		MainWindowFixture.firstWindow();
		// The empty job returns only after the events queued before it have run, so the window's
		// set-up has finished.
		EventQueue.invokeAndWait(() -> { });
		ApplicationWindow window = app.getWindows().iterator().next();
		Dispatcher opened = window.getDispatcher();
		// "a" is the line through A and B, so finding it shows that the text file was parsed and
		// not only opened.
		assertNotNull(opened.construction.getElement("a"));
		assertEquals("two.cdy", opened.fileName);

		JMenuItem save = menuItem(window, "File", "Save");
		// invokeLater rather than invokeAndWait, because Save may show a modal message that would
		// hold the event thread.
		EventQueue.invokeLater(() -> save.doClick());
		// The file starts as text; once Save rewrites it as a zip, its first byte is the 'P' of
		// the zip signature "PK".
		while (Files.readAllBytes(file.toPath())[0] != 'P' && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// The first byte can appear before the whole archive is written, so the test waits a
		// little longer.
		Thread.sleep(500);

		// A separate Dispatcher with no window, so any elements found in it can only come from the
		// saved bytes.
		Dispatcher read = new Dispatcher();
		assertEquals(1, ExerciseFiles.loadConstruction(read, Files.readAllBytes(file.toPath())));
		assertTrue(read.construction.getElement("a") != null
				&& read.construction.getElement("A") != null && read.construction.getElement("B") != null);

		// Closes the message confirming the save before the next menu action starts.
		closeDialogs();
		// File > Save As, the file dialog answered with a new name
		File savedAs = new File(home, "saved-as.cdy");
		JMenuItem saveAs = menuItem(window, "File", "Save As...");
		// The file dialog is modal, so a helper thread watches for it and answers it on the event
		// thread. The name is given without an extension; the wait below expects saved-as.cdy.
		Thread answer = new Thread(() -> {
			while (System.currentTimeMillis() < end) {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof java.awt.FileDialog && w.isShowing()) {
						EventQueue.invokeLater(() -> {
							((java.awt.FileDialog) w).setDirectory(home.getPath());
							((java.awt.FileDialog) w).setFile("saved-as");
							// Hiding the dialog ends its modal show, and the program then reads
							// the directory and file set just before.
							w.setVisible(false);
						});
						// Only the first file dialog that shows is answered.
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so a dialog that never appears cannot keep the JVM running.
		answer.setDaemon(true);
		answer.start();
		EventQueue.invokeLater(() -> saveAs.doClick());
		// The existence and length checks keep the read of byte 0 from failing while the file is
		// still being created.
		while ((!savedAs.isFile() || Files.readAllBytes(savedAs.toPath()).length == 0
				|| Files.readAllBytes(savedAs.toPath())[0] != 'P') && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		closeDialogs();
		// the saved zip and a gzip text, each named on the command line by a path relative to
		// the working folder, open in a window of their own
		File gz = new File(home, "three.cdy.gz");
		// A gzip-compressed text file, so that the command line is also tested with compressed
		// input.
		try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(gz))) {
			out.write("//Cindy-2.9 build 1901\n(\"Q\"):=FreePoint([1.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n"
					.getBytes(StandardCharsets.UTF_8));
		}
		// Each pair is a file and the name of an element that the window opened from it must
		// contain.
		for (String[] fileAndElement : new String[][] { { savedAs.getPath(), "a" }, { gz.getPath(), "Q" } }) {
			// The path is made relative to the working folder; for example, with the working
			// folder /w and the file /t/h/x.cdy, the result is ../t/h/x.cdy.
			String relative = new File("").getAbsoluteFile().toPath()
					.relativize(new File(fileAndElement[0]).toPath()).toString();
			assertTrue(!new File(relative).isAbsolute());
			int windows = app.getWindows().size();
			java.util.concurrent.CompletableFuture<Boolean> done = new java.util.concurrent.CompletableFuture<>();
			// handleArguments runs as a job on the program's command queue; the future brings its
			// result back to the test thread within 20 seconds.
			Application.commandQueue.enqueue(new app.ui.BaseJob() {
				@Override
				public void execute2() {
					done.complete(Application.handleArguments(new String[] { relative }));
				}
			});
			assertTrue(done.get(20, java.util.concurrent.TimeUnit.SECONDS), relative);
			// A new window shows that the file opened in its own window and not in the existing
			// one.
			while (app.getWindows().size() == windows && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			boolean found = false;
			for (ApplicationWindow w : app.getWindows()) {
				// The first window is left out, so a match must come from the window that was just
				// opened.
				found |= w.getDispatcher() != opened && w.getDispatcher().construction.getElement(fileAndElement[1]) != null;
			}
			assertTrue(found, relative);
		}
	}

	/**
	 * A plugin archive named on the command line is unpacked into the plugin folder, also when the
	 * archive lists no folders; a broken archive is reported, not said to be installed.
	 */
	@Test
	void pluginArchiveFromTheCommandLineIsInstalled() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.getPath());
		File archive = new File(home, "probe.cdyplugin");
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(archive))) {
			zip.putNextEntry(new java.util.zip.ZipEntry("ProbePlugin/lib/probe.txt"));
			zip.write("probe".getBytes(StandardCharsets.UTF_8));
		}
		File broken = new File(home, "broken.cdyplugin");
		Files.write(broken.toPath(), "no zip".getBytes(StandardCharsets.UTF_8));
		// The plugin folder is resolved after user.home is set, so the file should land inside the
		// temporary home.
		File installed = new File(Application.getPluginDir(), "ProbePlugin/lib/probe.txt");
		try {
			assertEquals("The plugin was installed.", messageOfInstalling(archive));
			assertEquals("probe", Files.readString(installed.toPath()));
			assertTrue(!"The plugin was installed.".equals(messageOfInstalling(broken)));
		} finally {
			// Removes the file, then lib, then ProbePlugin; a folder that is not empty is not
			// deleted.
			installed.delete();
			installed.getParentFile().delete();
			installed.getParentFile().getParentFile().delete();
		}
	}

	/** Hands the archive to the program as its argument and returns the message it shows. */
	private static String messageOfInstalling(File archive) throws Exception {
		// handleArguments shows a modal message and waits until it closes, so it runs on its own
		// thread while this one finds and closes the dialog.
		Thread install = new Thread(() -> Application.handleArguments(new String[] { archive.getPath() }));
		install.start();
		AtomicReference<String> message = new AtomicReference<String>();
		long end = System.currentTimeMillis() + 20000;
		while (message.get() == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof javax.swing.JDialog && w.isShowing()) {
						// This relies on the dialog's first content component being the
						// JOptionPane that holds the message.
						javax.swing.JOptionPane pane = (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
						message.set(String.valueOf(pane.getMessage()));
						// Disposing the dialog releases the install thread, which the join below
						// waits for.
						w.dispose();
					}
				}
			});
		}
		// The wait is bounded; a thread still blocked after 20 seconds is left running.
		install.join(20000);
		return message.get();
	}

	/** Closes the messages still open, such as the one telling that the file was saved. */
	private static void closeDialogs() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof java.awt.Dialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
	}

	/**
	 * Searches each menu whose text matches for an item with the given text; if several match, the
	 * last one wins, and the assertion fails if none does.
	 */
	private static JMenuItem menuItem(ApplicationWindow window, String menu, String item) throws Exception {
		AtomicReference<JMenuItem> found = new AtomicReference<JMenuItem>();
		EventQueue.invokeAndWait(() -> {
			JMenuBar bar = window.getFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu m = bar.getMenu(i);
				for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
					// getItem returns null for separators, so those are skipped.
					if (m.getItem(j) != null && item.equals(m.getItem(j).getText())) {
						found.set(m.getItem(j));
					}
				}
			}
		});
		assertNotNull(found.get(), menu + " > " + item);
		return found.get();
	}
}
