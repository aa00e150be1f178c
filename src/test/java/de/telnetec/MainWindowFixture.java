package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ui.BaseJob;
import app.ui.RadioButton;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Point;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

/**
 * Set-up shared by the tests that drive the main window: the wait for the window the program
 * shows at start, the wait for the command queue to run what was posted to it, and the answers
 * to the dialogs the program opens.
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

    /** The dialogs answered so far: each is answered once. */
    private static final Set<Window> answered = ConcurrentHashMap.newKeySet();

    /** Waits (20 s at most) for a dialog of the kind to show, then answers it on the event thread. */
    public static Thread answer(Class<? extends Dialog> kind, Consumer<Dialog> how) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (kind.isInstance(w) && w.isShowing() && (kind != Dialog.class || !(w instanceof FileDialog))
                            && answered.add(w)) {
                        EventQueue.invokeLater(() -> how.accept((Dialog) w));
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
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The text fields in the container, in the order they were added. */
    public static List<JTextField> textFields(Container c) {
        List<JTextField> fields = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField)
                fields.add((JTextField) k);
            else if (k instanceof Container)
                fields.addAll(textFields((Container) k));
        }
        return fields;
    }

    /** Clicks the buttons with the label in the container. */
    public static void press(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText()))
                ((AbstractButton) k).doClick();
            else if (k instanceof Container)
                press((Container) k, label);
        }
    }
}
