/*
 * Starts Daemon.main once on a background thread and talks to it over loopback port 3293. exchange
 * sends a request, half-closes the socket and reads the whole reply. A sample construction saved
 * into an in-memory zip must come back as JSON listing its elements and their types; a request
 * that is no construction must get the load error.
 */
package de.telnetec.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.telnetec.Application;
import de.telnetec.SampleConstruction;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The converter daemon on localhost:3293: a client sends a construction file that the program
 * saved, half-closes, and reads the web viewer's JSON; for garbage it reads the error.
 */
class DaemonTest {

    @BeforeAll
    static void startDaemon() {
        // Both are set before the daemon thread starts, so they are in place when it runs.
        Preferences.headless = true;
        Preferences.loadDefaultsRestricted();
        Thread t = new Thread(() -> {
            try {
                Daemon.main(new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "converter daemon");
        // A daemon thread does not keep the JVM alive after the tests; an IOException from the
        // daemon is only printed, and the tests then fail when no connection comes.
        t.setDaemon(true);
        t.start();
    }

    /** A construction as the program saves it to a file. */
    static byte[] savedConstruction() throws IOException {
        Application.launch();
        Dispatcher d = new Dispatcher();
        // loadConstruction returns 1 for the sample, checked before the construction is saved.
        assertEquals(1, ExerciseFiles.loadConstruction(d, SampleConstruction.TWO_POINTS_AND_A_LINE));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ExerciseFiles.writeZipConstruction(d, d.construction, zip);
        return zip.toByteArray();
    }

    private static String exchange(byte[] request) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 3293)) {
                OutputStream out = s.getOutputStream();
                out.write(request);
                out.flush();
                // Half-closing tells the daemon the request is complete, while the socket stays
                // open for reading the reply to its end.
                s.shutdownOutput();
                InputStream in = s.getInputStream();
                return new String(ExerciseFiles.readAllBytes(in), StandardCharsets.UTF_8);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    void answersAConstructionWithItsJsonAndGarbageWithTheError() throws Exception {
        JsonObject json = JsonParser.parseString(exchange(savedConstruction())).getAsJsonObject();
        JsonArray geometry = json.getAsJsonArray("geometry");
        StringBuilder names = new StringBuilder();
        for (JsonElement e : geometry)
            names.append(e.getAsJsonObject().get("name").getAsString()).append(' ');
        // Names are joined with a trailing space: points A and B, then line a.
        assertEquals("A B a ", names.toString());
        assertEquals("Free", geometry.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("Join", geometry.get(2).getAsJsonObject().get("type").getAsString());

        // the parser's syntax error makes the load fail, and the reply is that error
        String garbage = exchange("no construction at all".getBytes(StandardCharsets.UTF_8));
        assertTrue(garbage.contains("java.io.IOException: Failed to load file"), garbage);
    }
}
