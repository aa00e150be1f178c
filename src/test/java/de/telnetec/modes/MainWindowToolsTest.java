package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.actions.CindyAction;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Point2D2;
import de.telnetec.math.RotationMatrix;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.FormatMenuItem;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tools of the main window used as a user does: a mode is chosen through the dispatcher's
 * mode factory and the mouse events go through the view's listener and the command queue.
 * Needs a display (run under Xvfb).
 */
class MainWindowToolsTest {

    @TempDir
    static File home;

    private Dispatcher document;
    private ViewPort view;
    private GenericListener mouse;

    @BeforeEach
    void openMainWindow() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        if (Application.getInstance() == null || Application.getInstance().getWindows().isEmpty()) {
            System.setProperty("user.home", home.getPath());
            Cindy.main(new String[0]);
        }
        long end = System.currentTimeMillis() + 60000;
        while ((Application.getInstance() == null || Application.getInstance().getWindows().isEmpty())
            && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        ApplicationWindow window = Application.getInstance().getWindows().iterator().next();
        document = window.getDispatcher();
        view = window.getViewPort();
        mouse = GenericListener.forView(document);
        action("actions.ClearAll()");
    }

    private void flush() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Application.commandQueue.enqueue(new BaseJob() {
            @Override
            public void execute2() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // jobs queued while the last ones ran (e.g. the default modes after a reset) run too
        Application.commandQueue.flush();
    }

    private void tool(String name) throws InterruptedException {
        document.mode.setValue(document.modeFactory.getMode(name, null));
        flush();
    }

    private void action(String name) throws InterruptedException {
        CindyAction action = document.modeFactory.getAction(name);
        action.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, name));
        flush();
    }

    private MouseEvent event(int id, int x, int y) {
        return new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
            x, y, 1, false, MouseEvent.BUTTON1);
    }

    private void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
        mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, x1, y1));
        for (int i = 1; i <= 5; i++) {
            mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5));
        }
        mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x2, y2));
        flush();
    }

    private void click(int x, int y) throws InterruptedException {
        drag(x, y, x, y);
    }

    private int count(Class<?> kind) {
        int n = 0;
        for (PGElement e : document.construction.elements) {
            if (kind.isInstance(e)) {
                n++;
            }
        }
        return n;
    }

    private PGPoint firstPoint() {
        for (PGElement e : document.construction.elements) {
            if (e instanceof PGPoint) {
                return (PGPoint) e;
            }
        }
        return null;
    }

    @Test
    void pointToolPlacesAFreePointAndReusesAnExistingOne() throws Exception {
        tool("modes.SingleAdd()");
        click(200, 150);
        assertEquals(1, count(PGPoint.class));
        click(200, 150);
        assertEquals(1, count(PGPoint.class));
        click(300, 220);
        assertEquals(2, count(PGPoint.class));
    }

    @Test
    void aPlacedPointIsDrawnInTheView() throws Exception {
        tool("modes.SingleAdd()");
        java.awt.image.BufferedImage before = view.renderImage(1.0);
        click(200, 150);
        java.awt.image.BufferedImage after = view.renderImage(1.0);
        assertTrue(before.getRGB(200, 150) != after.getRGB(200, 150));
        assertEquals(before.getRGB(300, 220), after.getRGB(300, 220));
    }

    @Test
    void lineToolDrawsALineBetweenTwoNewPoints() throws Exception {
        tool("modes.MultiAdd(algorithms.Join)");
        drag(100, 100, 260, 180);
        assertEquals(2, count(PGPoint.class));
        assertEquals(1, count(PGLine.class));
    }

    @Test
    void moveToolDragsAFreePoint() throws Exception {
        tool("modes.SingleAdd()");
        click(200, 150);
        tool("modes.Move()");
        drag(200, 150, 280, 210);
        Point2D2 at = new Point2D2();
        view.toScreen(firstPoint().coord, at);
        assertEquals(280, at.x, 3);
        assertEquals(210, at.y, 3);
    }

    @Test
    void undoRedoAndDeleteFromTheEditMenu() throws Exception {
        tool("modes.SingleAdd()");
        click(200, 150);
        assertEquals(1, count(PGPoint.class));
        action("actions.Undo()");
        assertEquals(0, count(PGPoint.class));
        action("actions.Redo()");
        assertEquals(1, count(PGPoint.class));
        document.construction.selectSingle(firstPoint());
        action("actions.Delete()");
        assertEquals(0, count(PGPoint.class));
    }

    @Test
    void viewsOpenAndTheSphereTurnsBack() throws Exception {
        int windows = Application.getInstance().getWindows().size();
        action("actions.OpenPort(HyperbolicPort)");
        action("actions.OpenPort(SphericalPort)");
        assertEquals(windows + 2, Application.getInstance().getWindows().size());
        SphericalPort sphere = null;
        boolean hyperbolic = false;
        for (ApplicationWindow w : Application.getInstance().getWindows()) {
            hyperbolic |= w.getViewPort() instanceof HyperbolicPort;
            if (w.getViewPort() instanceof SphericalPort) {
                sphere = (SphericalPort) w.getViewPort();
            }
        }
        assertTrue(hyperbolic);
        sphere.sphere.rotation.rotateX(30);
        action("actions.ResetSpherical()");
        assertTrue(sphere.sphere.rotation.sameAs(new RotationMatrix()));
    }

    @Test
    void zoomToFitBringsAllPointsIntoTheViewAndTheMeshGetsFiner() throws Exception {
        tool("modes.SingleAdd()");
        click(20, 20);
        click(view.getWidth() - 20, view.getHeight() - 20);
        // move the view so that the second point is far off screen, then fit
        ((EuclideanPort) view).addOriginScale(new Point2D2(0, 0), 8);
        ((EuclideanPort) view).zoomTo(1.0);
        action("actions.Fetch()");
        Point2D2 at = new Point2D2();
        for (PGElement e : document.construction.elements) {
            view.toScreen(((PGPoint) e).coord, at);
            assertTrue(at.x >= 0 && at.x <= view.getWidth() && at.y >= 0 && at.y <= view.getHeight(),
                "point " + e + " at " + at.x + "," + at.y);
        }
        double step = ((EuclideanPort) view).view.getGridStep();
        action("actions.MoreMesh()");
        assertTrue(((EuclideanPort) view).view.getGridStep() < step);
        action("actions.LessMesh()");
        assertEquals(step, ((EuclideanPort) view).view.getGridStep(), 1e-12);
    }

    @Test
    void theGeometryMenuSwitchesTheKindOfTheConstruction() throws Exception {
        FormatMenuItem hyperbolic = new FormatMenuItem(document.construction.mode, Construction3.HYPERBOLIC);
        FormatMenuItem euclidean = new FormatMenuItem(document.construction.mode, Construction3.EUCLIDEAN);
        hyperbolic.doClick();
        flush();
        assertTrue(document.construction.getDrawer() == Construction3.HYPERBOLIC);
        assertTrue(hyperbolic.isSelected());
        euclidean.doClick();
        flush();
        assertTrue(document.construction.getDrawer() == Construction3.EUCLIDEAN);
        assertTrue(!hyperbolic.isSelected());
    }
}
