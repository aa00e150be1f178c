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

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * No browser runs applets any more: the test is the host. It puts the applet in a frame with
 * the page's parameters, lets it load a construction, and changes it through doCindyScript.
 * Applets need a display, so the test is skipped on a headless machine.
 */
@SuppressWarnings({"deprecation", "removal"})
class CindyAppletTest {

    /** The page: its folder and the applet's parameters. */
    private static final class Page implements AppletStub, AppletContext {
        private final URL base;
        private final Map<String, String> params;
        private Applet applet;

        Page(URL base, Map<String, String> params) {
            this.base = base;
            this.params = params;
        }

        public boolean isActive() { return true; }
        public URL getDocumentBase() { return base; }
        public URL getCodeBase() { return base; }
        public String getParameter(String name) { return params.get(name); }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) { }
        public AudioClip getAudioClip(URL url) { return null; }
        public Image getImage(URL url) { return null; }
        public Applet getApplet(String name) { return applet; }
        public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
        public void showDocument(URL url) { }
        public void showDocument(URL url, String target) { }
        public void showStatus(String status) { }
        public void setStream(String key, InputStream stream) { }
        public InputStream getStream(String key) { return null; }
        public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
    }

    /** Shows the applet in a frame, with the page's parameters, as a browser would. */
    private static JFrame host(CindyApplet applet, Path dir, Map<String, String> params) throws Exception {
        Page page = new Page(dir.toUri().toURL(), params);
        page.applet = applet;
        applet.setStub(page);
        JFrame frame = new JFrame("applet");
        frame.getContentPane().add(applet);
        frame.setSize(400, 300);
        frame.setVisible(true);
        return frame;
    }

    private static void awaitLoading(CindyApplet applet) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!applet.isLoadingFinished() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertTrue(applet.isLoadingFinished());
    }

    private static void close(CindyApplet applet, JFrame frame) {
        applet.stop();
        // the stop job runs on the program's queue before the applet is taken apart
        GuiUtils.runBlocking(new ComputeTask() {
            @Override
            public void compute() {
            }
        });
        applet.destroy();
        frame.dispose();
    }

    @Test
    void appletLoadsTheConstructionAndRunsAScriptCall(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Files.write(dir.resolve("page.cdy"), CaptureRunnerTest.TEXT.getBytes(StandardCharsets.UTF_8));

        Map<String, String> params = new HashMap<>();
        params.put("kernelID", "appletTest");
        params.put("filename", "page.cdy");
        params.put("viewport", "de.telnetec.ports.EuclideanPort");
        CindyApplet applet = new CindyApplet();
        JFrame frame = host(applet, dir, params);
        try {
            applet.init();
            applet.start();
            awaitLoading(applet);
            assertTrue(applet.port.construction.getElement("A") != null);

            applet.doCindyScript("A.xy = [5, 6];");
            long end = System.currentTimeMillis() + 10000;
            while (!"5".equals(applet.getValueFromCindyScript("A.x")) && System.currentTimeMillis() < end)
                Thread.sleep(20);
            assertEquals("5", applet.getValueFromCindyScript("A.x"));
        } finally {
            close(applet, frame);
        }
    }

    @Test
    void appletReplaysTheCaptureNamedOnThePage(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Files.write(dir.resolve("drag.cdy"), CaptureRunnerTest.TEXT.getBytes(StandardCharsets.UTF_8));

        Map<String, String> params = new HashMap<>();
        params.put("kernelID", "captureTest");
        params.put("capturename", "drag.cap");
        params.put("viewport", "de.telnetec.ports.EuclideanPort");
        CindyApplet applet = new CindyApplet();
        JFrame frame = host(applet, dir, params);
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
            close(applet, frame);
        }
    }

    /** A page naming a mover and its road: the mover runs along the road when the applet starts. */
    @Test
    void appletMovesTheMoverAlongTheRoad(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Files.write(dir.resolve("road.cdy"), ("//Cindy-2.9 build 1901\n"
                + "(\"O\"):=FreePoint([1.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n"
                + "(\"B\"):=FreePoint([3.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n"
                + "(\"c\"):=CircleMP(\"O\",\"B\");\n"
                + "{\"A\",\"Z\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]}:=PointOnCircle(\"c\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]);\n")
                .getBytes(StandardCharsets.UTF_8));

        Map<String, String> params = new HashMap<>();
        params.put("kernelID", "moverTest");
        params.put("filename", "road.cdy");
        params.put("viewport", "de.telnetec.ports.EuclideanPort");
        params.put("mover", "A");
        params.put("road", "c");
        params.put("animspeed", "1");
        params.put("autostart", "true");
        CindyApplet applet = new CindyApplet();
        JFrame frame = host(applet, dir, params);
        try {
            applet.init();
            applet.start();
            awaitLoading(applet);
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
            close(applet, frame);
        }
    }
}
