/*
 * Checks the start-up as a user sees it. The main window is inspected in this JVM, after
 * Cindy.main with no arguments. The -version option, the close and quit flows, and the menu walk
 * each run in a child JVM started by runJava. The child runs on the same Java and class path and
 * uses the temporary home as its home and working folder. The test then judges the child by its
 * exit status and its combined console output.
 */
package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.PortFrame;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.toolkit.StatusLabel;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start as a user meets it: the main window, -version, closing windows, and every
 * item of the shipped menus and toolbars.
 * The window tests need a display (run under Xvfb).
 */
class StartupTest {

	/**
	 * The temporary folder is the home folder of both this JVM and each child process, and also
	 * the working folder and output location for the children.
	 */
	@TempDir
	File home;

	@Test
	void mainWindowOpensWithViewMenusToolbarsAndStatusLine() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.getPath());
		Cindy.main(new String[0]);
		Application app = Application.getInstance();
		MainWindowFixture.firstWindow();
		// Waits for the events queued during start-up, so the window counted below is complete.
		EventQueue.invokeAndWait(() -> { });
		assertEquals(1, app.getWindows().size());
		ApplicationWindow window = app.getWindows().iterator().next();
		assertTrue(window.getViewPort() instanceof EuclideanPort);
		PortFrame frame = window.getFrame();
		assertTrue(frame.isShowing());

		List<String> menus = new ArrayList<String>();
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			menus.add(bar.getMenu(i).getText());
		}
		// Both the names and the order of the menus must match.
		assertEquals(List.of("File", "Edit", "Modes", "Windows", "Script", "Configuration", "Help"), menus);

		assertNotNull(frame.findToolbar("top"));
		assertTrue(frame.findToolbar("top").getComponentCount() > 0);
		boolean status = false;
		// Only the direct children of the content pane are searched for the status line.
		for (Component c : frame.getContentPane().getComponents()) {
			status |= c instanceof StatusLabel;
		}
		assertTrue(status);
	}

	@Test
	void versionOptionPrintsTheVersionAndExits() throws Exception {
		// A separate process is used, because this option ends the program, and its exit status is
		// checked.
		Run run = runJava("de.telnetec.Cindy", "-version");
		assertEquals(0, run.status);
		assertTrue(run.output.contains(Version.VERSION), run.output);
		// The version must be printed without the program going on to load anything.
		assertTrue(!run.output.contains("loading "), run.output);
	}

	@Test
	void windowsMenuOpensAViewFileCloseClosesItAndQuitWithoutSavingEndsTheProgram() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The driver runs the open, close and quit steps itself and prints the lines checked here;
		// status 0 means the program ended after Don't Save.
		Run run = runJava("de.telnetec.CloseQuitDriver");
		assertTrue(run.output.contains("windows after open: 2"), run.output);
		assertTrue(run.output.contains("windows after close: 1"), run.output);
		assertTrue(run.output.contains("changed: true") && run.output.contains("pressing Don't Save"), run.output);
		assertEquals(0, run.status, run.output);
	}

	@Test
	void quitWithAChangedDocumentInTwoViewsOffersToSaveIt() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Run run = runJava("de.telnetec.CloseQuitDriver", "two-views");
		assertTrue(run.output.contains("windows after open: 2"), run.output);
		assertTrue(run.output.contains("changed: true") && run.output.contains("pressing Don't Save"), run.output);
		assertEquals(0, run.status, run.output);
	}

	@Test
	void everyItemOfTheShippedMenusAndToolbarsRunsWithoutAnErrorOrAMessageKeyShown() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Run run = runJava(180, "de.telnetec.MenuWalkDriver");
		assertEquals(0, run.status, run.output);
		// The walk count must be 150 to 999; for example, "walked 212 items" matches, while
		// "walked 90 items" does not.
		assertTrue(run.output.matches("(?s).*walked (1[5-9]\\d|[2-9]\\d\\d) items.*"), run.output);
		assertTrue(!run.output.contains("FAULT "), run.output);
	}

	/**
	 * Holds a child process's exit status and its stdout and stderr, combined.
	 */
	private static final class Run {
		int status;
		String output;
	}

	private Run runJava(String... mainAndArgs) throws Exception {
		return runJava(90, mainAndArgs);
	}

	private Run runJava(int seconds, String... mainAndArgs) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// The child uses the same Java installation and class path as the test, so the driver
		// classes can be found.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-Duser.home=" + home.getPath());
		cmd.addAll(List.of(mainAndArgs));
		File out = new File(home, "out.txt");
		// stderr is merged into out.txt, so output holds everything the child printed, in order.
		Process p = new ProcessBuilder(cmd).directory(home).redirectErrorStream(true).redirectOutput(out).start();
		if (!p.waitFor(seconds, TimeUnit.SECONDS)) {
			p.destroyForcibly();
		}
		Run run = new Run();
		// A child still alive after the forced kill is given -999; otherwise its real exit value
		// is used.
		run.status = p.isAlive() ? -999 : p.exitValue();
		run.output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		return run;
	}
}
