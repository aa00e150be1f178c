package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ui.BaseJob;
import app.ui.RadioButton;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Point;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Set-up shared by the tests that drive the main window: the wait for the window the program
 * shows at start, and the wait for the command queue to run what was posted to it.
 */
public final class MainWindowFixture {

    private MainWindowFixture() {
    }

    /**
     * Starts the program with the given home folder unless its window is open already, and
     * returns the first window.
     */
    public static ApplicationWindow start(File home) throws Exception {
        if (Application.getInstance() == null || Application.getInstance().getWindows().isEmpty()) {
            System.setProperty("user.home", home.getPath());
            Cindy.main(new String[0]);
        }
        return firstWindow();
    }

    /** Waits up to a minute until the program shows its first window, and returns that window. */
    public static ApplicationWindow firstWindow() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!firstWindowShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return Application.getInstance().getWindows().iterator().next();
    }

    private static boolean firstWindowShowing() {
        Application app = Application.getInstance();
        return app != null && !app.getWindows().isEmpty()
                && app.getWindows().iterator().next().getFrame().isShowing();
    }

    /**
     * Where the view shows its play (0), pause (1) or stop (2) control: side by side in its lower
     * left corner, each as large as a button of that state.
     */
    public static Point animationControl(Dispatcher document, ViewPort view, int state) {
        RadioButton button = new RadioButton(document.animationControl.state, state);
        button.detach();
        Dimension size = button.getPreferredSize();
        return new Point(5 + size.width * state + size.width / 2, view.getHeight() - 5 - size.height / 2);
    }

    /** Waits until the jobs posted so far, and the jobs they post while they run, have run. */
    public static void flush() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Application.commandQueue.enqueue(new BaseJob() {
            @Override
            public void execute2() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        Application.commandQueue.flush();
    }
}
