/*
 * Tests the TUIO cursor manager by sending OSC bundles over loopback UDP to port 3333. frame
 * builds one bundle from an alive message, an optional set message and an fseq message, and the
 * test listeners record the events that result. Two tests check the event order and the scaling to
 * screen coordinates, for one cursor and for two cursors lifted together. A third test needs a
 * display: it drives the main window with touches built from screen points and checks that one
 * point is dragged and another is made. The events list is filled by the receiving side and polled
 * by awaitEvents.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.illposed.osc.OSCBundle;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortOut;
import com.mlawrie.yajtl.TUIOCursor;
import com.mlawrie.yajtl.TUIOEvent;

import de.telnetec.Application;
import de.telnetec.MainWindowFixture;
import de.telnetec.comm.CaptureRunnerTest;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.PGFlat;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.BoolValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A TUIO source sends cursor bundles to UDP 3333 on loopback; the manager turns them into new,
 * move and remove events with screen coordinates, and the program's move mode drags points and
 * makes new ones with them.
 */
class TuioCursorManagerTest {

    /**
     * Synchronized because listener callbacks arrive off the test thread while the test reads the
     * list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static OSCBundle frame(int fseq, Object[] set, Object... alive) {
        OSCBundle b = new OSCBundle();
        // The alive message comes first, then set, then fseq. The alive list names the cursor IDs
        // still down, so an alive with no IDs lifts every cursor.
        b.addPacket(new OSCMessage("/tuio/2Dcur", Arrays.asList(alive)));
        if (set != null)
            b.addPacket(new OSCMessage("/tuio/2Dcur", Arrays.asList(set)));
        // The explicit Object type lets the string and the int share one list.
        b.addPacket(new OSCMessage("/tuio/2Dcur", Arrays.<Object>asList("fseq", fseq)));
        return b;
    }

    private void awaitEvents(int n) throws InterruptedException {
        // Polls for up to five seconds and returns on timeout without failing; the final
        // assertEquals then shows which events are missing.
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < n && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }

    @Test
    void cursorMessagesOnPort3333BecomeCursorEvents() throws Exception {
        // With a size of 1000 by 800, the position (0.25, 0.5) becomes (250.0, 400.0) and (0.5,
        // 0.75) becomes (500.0, 600.0), as the expected events show.
        TuioCursorManager manager = new TuioCursorManager(1000, 800);
        manager.eventListener = new TUIOEvent() {
            public void newCursorEvent(TUIOCursor c) { events.add("new " + c.id() + " " + c.x() + " " + c.y()); }
            public void moveCursorEvent(TUIOCursor c) { events.add("move " + c.id() + " " + c.x() + " " + c.y()); }
            public void removeCursorEvent(TUIOCursor c) { events.add("remove " + c.id()); }
        };
        OSCPortOut out = new OSCPortOut(InetAddress.getLoopbackAddress(), 3333);
        try {
            // The set fields are cursor ID 7, x and y, then zeros for the velocity and
            // acceleration values of the TUIO 2Dcur profile.
            out.send(frame(1, new Object[] {"set", 7, 0.25f, 0.5f, 0f, 0f, 0f}, "alive", 7));
            awaitEvents(1);
            // the same position again is no motion
            out.send(frame(2, new Object[] {"set", 7, 0.25f, 0.5f, 0f, 0f, 0f}, "alive", 7));
            out.send(frame(3, new Object[] {"set", 7, 0.5f, 0.75f, 0f, 0f, 0f}, "alive", 7));
            awaitEvents(2);
            // An alive list without 7 removes cursor 7, which gives the third event.
            out.send(frame(4, null, "alive"));
            awaitEvents(3);
        } finally {
            out.close();
            manager.disconnect();
        }
        assertEquals(Arrays.asList("new 7 250.0 400.0", "move 7 500.0 600.0", "remove 7"), events);
        // After the remove, cursor 7 must no longer be held in cursors.
        assertTrue(manager.cursors.isEmpty());
    }

    @Test
    void twoTouchesLiftedTogetherAreBothRemoved() throws Exception {
        TuioCursorManager manager = new TuioCursorManager(1000, 800);
        manager.eventListener = new TUIOEvent() {
            public void newCursorEvent(TUIOCursor c) { events.add("new " + c.id()); }
            public void moveCursorEvent(TUIOCursor c) { }
            public void removeCursorEvent(TUIOCursor c) { events.add("remove " + c.id()); }
        };
        OSCPortOut out = new OSCPortOut(InetAddress.getLoopbackAddress(), 3333);
        try {
            out.send(frame(1, new Object[] {"set", 7, 0.25f, 0.5f, 0f, 0f, 0f}, "alive", 7));
            // The second frame names both 7 and 8 as alive, so 7 stays down while 8 is added.
            out.send(frame(2, new Object[] {"set", 8, 0.5f, 0.5f, 0f, 0f, 0f}, "alive", 7, 8));
            awaitEvents(2);
            // One empty alive message lifts both cursors, and the removes are expected in the
            // order 7, then 8.
            out.send(frame(3, null, "alive"));
            awaitEvents(4);
        } finally {
            out.close();
            manager.disconnect();
        }
        assertEquals(Arrays.asList("new 7", "new 8", "remove 7", "remove 8"), events);
        assertTrue(manager.cursors.isEmpty());
    }

    /**
     * Static because MainWindowFixture.start gets it as the home folder of the started window.
     */
    @TempDir
    static File home;

    /** Turns a program setting of the TUIO group on or off, as the settings inspector does. */
    private static void setting(int id, boolean on) throws Exception {
        Application app = Application.getInstance();
        for (Attribute a : app.getAttributes())
            if (a.getId() == id)
                app.setAttributeValue(a, new BoolValue(on));
    }

    /**
     * Static and only ever incremented, so every frame of every touch, across tests, gets a
     * sequence number above 100 and above all earlier ones.
     */
    private static int fseq = 100;

    /**
     * Sends one touch along the screen points and lifts it, as a touch table does, frame after
     * frame faster than the program handles them.
     */
    private static void touch(OSCPortOut out, int id, Point... path) throws Exception {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Adding 0.5 aims at the pixel's centre, and dividing by the screen size gives TUIO's 0 to
        // 1 range. On a screen 1920 wide, x 960 gives 960.5 / 1920, about 0.5003.
        for (Point p : path)
            out.send(frame(++fseq, new Object[] {"set", id, (p.x + 0.5f) / screen.width,
                    (p.y + 0.5f) / screen.height, 0f, 0f, 0f}, "alive", id));
        // The final empty alive message lifts the touch.
        out.send(frame(++fseq, null, "alive"));
    }

    @Test
    void aTouchDragsAPointToItsEndAndATouchOnEmptySpaceMakesAPoint() throws Exception {
        // Skipped on a headless machine because the main window and screen positions need a
        // display.
        assumeFalse(GraphicsEnvironment.isHeadless());
        ApplicationWindow window = MainWindowFixture.start(home);
        Dispatcher d = window.getDispatcher();
        EuclideanPort view = (EuclideanPort) window.getViewPort();
        assertEquals(1, ExerciseFiles.loadConstruction(d, CaptureRunnerTest.TEXT));
        d.fillPort(view);
        // the view draws the loaded construction, as after opening a file, before it is touched
        Application.commandQueue.enqueue(d);
        MainWindowFixture.flush();
        // touches on empty space make points, and TUIO is on
        setting(326, true);
        setting(325, true);
        OSCPortOut out = new OSCPortOut(InetAddress.getLoopbackAddress(), 3333);
        try {
            Point origin = view.getLocationOnScreen();
            Point a = new Point();
            // A's position comes relative to the view and is then shifted by the view's screen
            // location, because touches are given in screen coordinates.
            view.toScreen(((PGFlat) d.construction.getElement("A")).coord, a);
            a.translate(origin.x, origin.y);
            // Touch 1 starts on A and moves in three steps of (20, -10), ending 60 pixels right of
            // A and 30 up.
            touch(out, 1, a, new Point(a.x + 20, a.y - 10), new Point(a.x + 40, a.y - 20), new Point(a.x + 60, a.y - 30));
            // Counted after the drag is sent and before the tap, so one new element shows that the
            // tap has been handled.
            int before = d.construction.elements.size();
            touch(out, 2, new Point(a.x + 150, a.y + 40));

            Vec end = new Vec(0, 0, 0);
            // The drag's end point, turned back into view-relative pixels, then into world
            // coordinates.
            view.toWorld(a.x + 60 - origin.x, a.y - 30 - origin.y, end);
            PGFlat moved = (PGFlat) d.construction.getElement("A");
            long stop = System.currentTimeMillis() + 20000;
            // Waits up to 20 s, because the touches are only handled after they have all been
            // sent.
            while (d.construction.elements.size() == before && System.currentTimeMillis() < stop)
                Thread.sleep(50);
            MainWindowFixture.flush();
            // One pixel in world units is the tolerance: at scale 40 it is 1/40 = 0.025.
            double pixel = 1 / view.view.scale;
            // Positions are homogeneous, so x/z and y/z give the point in the plane.
            assertEquals(end.realX / end.realZ, moved.coord.realX / moved.coord.realZ, pixel);
            assertEquals(end.realY / end.realZ, moved.coord.realY / moved.coord.realZ, pixel);
            assertEquals(before + 1, d.construction.elements.size());
        } finally {
            out.close();
            // Runs whether or not the checks pass.
            setting(325, false);
        }
    }
}
