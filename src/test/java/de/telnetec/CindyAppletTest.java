package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;


import de.telnetec.api.ComputeTask;
import de.telnetec.comm.CaptureRunnerTest;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.CapturingListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.GuiUtils;

import hosts.AppletHost;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * No browser runs applets any more: the example host puts the applet in a frame with the page's
 * parameters; it loads a construction by name or URL with the page's view settings, and changes
 * it through doCindyScript.
 * Applets need a display, so the test is skipped on a headless machine.
 */
class CindyAppletTest {

    /** The page's parameters: the kernel, a Euclidean view, and the given name, value pairs. */
    private static Map<String, String> page(String kernel, String... pairs) {
        Map<String, String> params = new HashMap<>();
        params.put("kernelID", kernel);
        params.put("viewport", "de.telnetec.ports.EuclideanPort");
        for (int i = 0; i < pairs.length; i += 2)
            params.put(pairs[i], pairs[i + 1]);
        return params;
    }

    /** Shows, starts and loads the applet of the page, as a browser does. */
    private static CindyApplet open(Path dir, Map<String, String> params) throws Exception {
        CindyApplet applet = new CindyApplet();
        AppletHost.show(applet, dir.toUri().toURL(), params);
        applet.init();
        applet.start();
        awaitLoading(applet);
        return applet;
    }

    private static void awaitLoading(CindyApplet applet) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!applet.isLoadingFinished() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertTrue(applet.isLoadingFinished());
    }

    private static void close(CindyApplet applet) {
        applet.stop();
        // the stop job runs on the program's queue before the applet is taken apart
        GuiUtils.runBlocking(new ComputeTask() {
            @Override
            public void compute() {
            }
        });
        applet.destroy();
        SwingUtilities.getWindowAncestor(applet).dispose();
    }

    @Test
    void appletLoadsTheConstructionAndRunsAScriptCall(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Files.write(dir.resolve("page.cdy"), CaptureRunnerTest.TEXT.getBytes(StandardCharsets.UTF_8));

        CindyApplet applet = open(dir, page("appletTest", "filename", "page.cdy"));
        try {
            assertTrue(applet.port.construction.getElement("A") != null);

            applet.doCindyScript("A.xy = [5, 6];");
            long end = System.currentTimeMillis() + 10000;
            while (!"5".equals(applet.getValueFromCindyScript("A.x")) && System.currentTimeMillis() < end)
                Thread.sleep(20);
            assertEquals("5", applet.getValueFromCindyScript("A.x"));
        } finally {
            close(applet);
        }
    }

    /** A page naming its file by URL and giving the view's scale, origin and axes. */
    @Test
    void appletLoadsTheUrlFileWithThePagesViewSettings(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Path elsewhere = Files.createDirectories(dir.resolve("files"));
        Files.write(elsewhere.resolve("shared file.cdy"), CaptureRunnerTest.TEXT.getBytes(StandardCharsets.UTF_8));

        CindyApplet applet = open(dir, page("urlTest", "urlfilename", elsewhere.toUri().toURL() + "shared%20file.cdy",
                "scale", "40.0", "originx", "100.0", "originy", "200.0", "deltafactor", "0", "axes", "true"));
        try {
            assertTrue(applet.port.construction.getElement("A") != null);
            EuclideanPort view = (EuclideanPort) applet.viewport;
            assertEquals(40, view.view.scale, 1e-9);
            assertEquals(100, view.view.origin.x, 1e-9);
            assertEquals(200, view.view.origin.y, 1e-9);
            assertTrue(view.axes.value);
        } finally {
            close(applet);
        }
    }

    @Test
    void appletReplaysTheCaptureNamedOnThePage(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Files.write(dir.resolve("drag.cdy"), CaptureRunnerTest.TEXT.getBytes(StandardCharsets.UTF_8));

        CindyApplet applet = new CindyApplet();
        AppletHost.show(applet, dir.toUri().toURL(), page("captureTest", "capturename", "drag.cap"));
        try {
            applet.init();
            awaitLoading(applet);

            // the author's drag of A, recorded in the program's capture format
            Dispatcher recording = new Dispatcher();
            EuclideanPort recView = CaptureRunnerTest.view(recording);
            Point a = new Point();
            recView.toScreen(((PGFlat) recording.construction.getElement("A")).coord, a);
            CapturingListener capture = (CapturingListener) CapturingListener.getInstance(recording);
            CaptureRunnerTest.recordDrag(capture, recView, a);
            PGFlat moved = (PGFlat) recording.construction.getElement("A");
            try (PrintWriter w = new PrintWriter(new FileWriter(dir.resolve("drag.cap").toFile()))) {
                capture.writeTo(w, recView);
            }

            applet.start();
            Application.commandQueue.flush();
            // the replay waits for its play button, drawn at the view's lower left
            ViewPort view = applet.viewport;
            EventQueue.invokeAndWait(() -> {
                MouseEvent press = new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 38, view.getHeight() - 8, 1, false);
                assertTrue(view.overlayPressed(press));
                view.overlayReleased(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 38, view.getHeight() - 8, 1, false));
            });
            PGFlat replayed = (PGFlat) applet.port.construction.getElement("A");
            long end = System.currentTimeMillis() + 20000;
            while (Math.abs(replayed.coord.realX / replayed.coord.realZ - moved.coord.realX / moved.coord.realZ) > 1e-6
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                replayed = (PGFlat) applet.port.construction.getElement("A");
            }
            assertEquals(moved.coord.realX / moved.coord.realZ, replayed.coord.realX / replayed.coord.realZ, 1e-6);
            assertEquals(moved.coord.realY / moved.coord.realZ, replayed.coord.realY / replayed.coord.realZ, 1e-6);
        } finally {
            close(applet);
        }
    }

    /** A point A on the circle c of radius 2 about O = (1, 1). */
    private static final String ROAD = "//Cindy-2.9 build 1901\n"
            + "(\"O\"):=FreePoint([1.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n"
            + "(\"B\"):=FreePoint([3.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n"
            + "(\"c\"):=CircleMP(\"O\",\"B\");\n"
            + "{\"A\",\"Z\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]}:=PointOnCircle(\"c\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]);\n";

    /** A page naming a mover and its road: the mover runs along the road when the applet starts. */
    @Test
    void appletMovesTheMoverAlongTheRoad(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Files.write(dir.resolve("road.cdy"), ROAD.getBytes(StandardCharsets.UTF_8));

        CindyApplet applet = open(dir, page("moverTest", "filename", "road.cdy", "mover", "A", "road", "c",
                "animspeed", "1", "autostart", "true"));
        try {
            PGFlat a = (PGFlat) applet.port.construction.getElement("A");
            double x0 = a.coord.realX / a.coord.realZ, y0 = a.coord.realY / a.coord.realZ;
            double x = x0, y = y0;
            long end = System.currentTimeMillis() + 10000;
            while (Math.hypot(x - x0, y - y0) < 0.5 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                x = a.coord.realX / a.coord.realZ;
                y = a.coord.realY / a.coord.realZ;
            }
            assertTrue(Math.hypot(x - x0, y - y0) >= 0.5, x + "," + y);
            assertEquals(2, Math.hypot(x - 1, y - 1), 1e-6);
        } finally {
            close(applet);
        }
    }

    /** A page naming a mover but no animation speed: the applet still finishes loading. */
    @Test
    void appletWithAMoverAndNoAnimationSpeedFinishesLoading(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Files.write(dir.resolve("road.cdy"), ROAD.getBytes(StandardCharsets.UTF_8));

        close(open(dir, page("noSpeedTest", "filename", "road.cdy", "mover", "A", "road", "c")));
    }
}
