package de.telnetec.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.telnetec.Application;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Vec;
import de.telnetec.ports.CapturingListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A drag is recorded into a capture file; replaying the file on a fresh copy of the construction
 * restores the recorded view and plays its events.
 */
public class CaptureRunnerTest {

    /** A construction of one free point A. */
    public static final String TEXT = "//Cindy-2.9 build 1901\n"
            + "(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n";

    /** A 300 by 200 view of the construction in the move mode, drawn once. */
    public static EuclideanPort view(Dispatcher d) {
        assertEquals(1, ExerciseFiles.loadConstruction(d, TEXT));
        EuclideanPort view = new EuclideanPort();
        view.setPortSize(300, 200);
        view.setSize(300, 200);
        d.addPort(view);
        view.attachModel(d);
        view.attachDocument(d);
        d.fillPort(view);
        d.mode.setValue(d.modeFactory.getMode("modes.Move()", null));
        // the loaded construction is drawn before anything is pressed
        Application.commandQueue.flush();
        return view;
    }

    /** Records a drag from the given point 50 to the right and 20 down, and lets it run. */
    public static void recordDrag(CapturingListener capture, EuclideanPort view, Point a) throws InterruptedException {
        long t = System.currentTimeMillis();
        capture.mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK,
                a.x, a.y, 1, false, MouseEvent.BUTTON1));
        capture.mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, t + 40, InputEvent.BUTTON1_DOWN_MASK,
                a.x + 50, a.y + 20, 0, false));
        capture.mouseReleased(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, t + 80, 0,
                a.x + 50, a.y + 20, 1, false, MouseEvent.BUTTON1));
        Application.commandQueue.flush();
    }

    @Test
    void recordedDragReplaysFromTheCaptureFile(@TempDir Path dir) throws Exception {
        Preferences.headless = true;
        Preferences.loadDefaultsRestricted();
        Application.launch();

        Dispatcher recording = new Dispatcher();
        EuclideanPort recView = view(recording);
        recView.view.scale = 40;
        recView.view.origin.x = 120;
        recView.view.origin.y = 90;
        recView.markDirty();
        Point a = new Point();
        recView.toScreen(((PGFlat) recording.construction.getElement("A")).coord, a);

        CapturingListener capture = (CapturingListener) CapturingListener.getInstance(recording);
        recordDrag(capture, recView, a);
        // the drag moved the point to where the pointer was let go
        PGFlat moved = (PGFlat) recording.construction.getElement("A");
        Vec target = new Vec(0, 0, 0);
        recView.toWorld(a.x + 50, a.y + 20, target);
        assertEquals(target.realX / target.realZ, moved.coord.realX / moved.coord.realZ, 1e-6);
        assertEquals(target.realY / target.realZ, moved.coord.realY / moved.coord.realZ, 1e-6);
        assertEquals(1 + 50 / 40.0, moved.coord.realX / moved.coord.realZ, 1e-6);

        File file = dir.resolve("drag.cap").toFile();
        try (PrintWriter w = new PrintWriter(new FileWriter(file))) {
            capture.writeTo(w, recView);
        }
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(3, lines.stream().filter(l -> l.startsWith("type=")).count(), lines.toString());

        // the replay restores the recorded view and plays the events to their end
        Dispatcher replay = new Dispatcher();
        EuclideanPort playView = view(replay);
        CaptureRunner runner = new CaptureRunner(replay, playView, 10, 1500);
        runner.loadCapture(playView, CaptureRunner.openCaptureFile(file));
        assertEquals(40, playView.view.scale, 1e-9);
        assertEquals(120, playView.view.origin.x, 1e-9);
        assertEquals(90, playView.view.origin.y, 1e-9);
        Thread player = new Thread(runner, "replay");
        player.start();
        // the replay waits for the play button
        long end = System.currentTimeMillis() + 20000;
        while (player.isAlive() && System.currentTimeMillis() < end) {
            runner.resume();
            player.join(100);
        }
        assertFalse(player.isAlive());
        Application.commandQueue.flush();
        // the replayed drag moves the fresh copy's point to the same place
        PGFlat replayed = (PGFlat) replay.construction.getElement("A");
        assertEquals(moved.coord.realX / moved.coord.realZ, replayed.coord.realX / replayed.coord.realZ, 1e-6);
        assertEquals(moved.coord.realY / moved.coord.realZ, replayed.coord.realY / replayed.coord.realZ, 1e-6);
    }

    @Test
    void playPressedBeforeTheReplayThreadRunsStartsTheReplay() throws Exception {
        Preferences.headless = true;
        Preferences.loadDefaultsRestricted();
        Application.launch();
        Dispatcher d = new Dispatcher();
        EuclideanPort view = view(d);
        CaptureRunner runner = new CaptureRunner(d, view, 10, 1500);
        runner.loadCapture(view, new BufferedReader(new StringReader("//Port\nwidth=300;height=200;mesh=false;"
                + "axes=false;snap=false;scale=40;originx=120;originy=90;deltaFactor=1\n//Capture\ntype=soundstop;when=0\n")));
        // play pressed at once, before the thread that replays has begun
        runner.resume();
        Thread player = new Thread(runner, "replay");
        player.start();
        player.join(5000);
        assertFalse(player.isAlive());
    }

    @Test
    void clearCaptureEmptiesTheViewsCapture() throws Exception {
        Preferences.headless = true;
        Preferences.loadDefaultsRestricted();
        Application.launch();
        Dispatcher d = new Dispatcher();
        EuclideanPort view = view(d);
        Point a = new Point();
        view.toScreen(((PGFlat) d.construction.getElement("A")).coord, a);
        // the listener a capturing view is given
        CapturingListener capture = (CapturingListener) CapturingListener.getInstance(d);
        recordDrag(capture, view, a);

        d.modeFactory.getAction("actions.ClearCapture()").execute(view, false);

        StringWriter written = new StringWriter();
        try (PrintWriter w = new PrintWriter(written)) {
            capture.writeTo(w, view);
        }
        assertFalse(written.toString().contains("type="), written.toString());
    }
}
