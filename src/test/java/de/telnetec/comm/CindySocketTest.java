package de.telnetec.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import app.ui.AppDialog;

import de.telnetec.Application;
import de.telnetec.MainWindowFixture;
import de.telnetec.api.Main;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two program instances on loopback: one serves its construction, the other connects; a point
 * moved in one moves in the other, in both directions, through the line protocol. A window
 * opened from a file serves its construction and joins another one through Connect.
 */
class CindySocketTest {

    private static final String TEXT = "(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n";

    @TempDir
    static File home;

    /** The program, started as it starts itself. */
    @BeforeAll
    static void program() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        MainWindowFixture.start(home);
    }

    private static Dispatcher kernel() {
        Dispatcher d = new Dispatcher();
        assertEquals(1, ExerciseFiles.loadConstruction(d, TEXT));
        return d;
    }

    private static double x(Dispatcher d) {
        Complex[] c = Main.getApi(d.kernelId).getCoordOf("A");
        // while a construction is being replaced, A may be missing
        return c.length == 0 ? Double.NaN : c[0].re / c[2].re;
    }

    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            Thread.sleep(20);
    }

    private static void sendMove(PrintWriter out, double x, double y) {
        out.println("move");
        out.println("A");
        for (double v : new double[] {x, 0, y, 0, 1, 0})
            out.println(v);
    }

    @Test
    void aMoveInOneInstanceMovesThePointInTheOther() throws Exception {
        Dispatcher serving = kernel();
        Dispatcher joining = kernel();

        CindySocket server = new CindySocket(serving.kernelId);
        server.start();
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getServerSocket().getLocalPort());
        try {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            CindyConnection connection = CindyConnection.create(socket, in, out);
            new CindySocketHandler("csh-test", connection, Main.getApi(joining.kernelId)).start();

            // the serving side moves its point and tells every client; the server registers a
            // client only after greeting it, so the move is sent until it arrives
            long end = System.currentTimeMillis() + 20000;
            while (Math.abs(x(joining) - 4) > 1e-9 && System.currentTimeMillis() < end) {
                server.broadcast("move");
                server.broadcast("A");
                for (double v : new double[] {4, 0, 5, 0, 1, 0})
                    server.broadcast(Double.toString(v));
                await(() -> Math.abs(x(joining) - 4) < 1e-9, 1000);
            }
            assertEquals(4, x(joining), 1e-9);

            // the joining side moves its point and tells the server
            sendMove(out, -3, 7);
            await(() -> Math.abs(x(serving) + 3) < 1e-9, 20000);
            assertEquals(-3, x(serving), 1e-9);
        } finally {
            server.closeClients();
            socket.close();
            server.getServerSocket().close();
        }
    }

    /** Opens the file as the program opens a file it is given, and returns the new window's document. */
    private static Dispatcher open(Path file) {
        Set<ApplicationWindow> before = new HashSet<>(Application.getInstance().getWindows());
        assertTrue(Application.loadFile(file.toFile()));
        for (ApplicationWindow w : Application.getInstance().getWindows())
            if (!before.contains(w))
                return w.getDispatcher();
        throw new AssertionError("no window for " + file);
    }

    @Test
    void aWindowOpenedFromAFileJoinsAFoundServiceAtItsIpv6Address(@TempDir Path dir) throws Exception {
        Preferences.setBoolean("cinderella.comm", true);
        Path served = dir.resolve("served.cdy");
        Files.write(served, TEXT.getBytes(StandardCharsets.UTF_8));
        Path joined = dir.resolve("joined.cdy");
        Files.write(joined, TEXT.replace("1.0+i*0.0,2.0", "6.0+i*0.0,2.0").getBytes(StandardCharsets.UTF_8));
        // the joining window is opened first and serves on the first port, 3770
        Dispatcher joining = open(joined);
        Dispatcher serving = open(served);
        try {
            // both windows serve their construction
            int port = serving.getCollabServer().getServerSocket().getLocalPort();
            assertTrue(joining.getCollabServer() != null);

            // the found service's address as the connect dialog shows it, in IPv6 form
            MainWindowFixture.answer(AppDialog.class, d -> {
                MainWindowFixture.textFields(d).get(0).setText("[::ffff:127.0.0.1]:" + port);
                MainWindowFixture.press(d, "OK");
            });
            ViewPort view = joining.ports.getWindow(0);
            // a failed connection shows a message and waits: the action runs beside the test
            Thread connect = new Thread(() -> joining.modeFactory.getAction("actions.Connect()").execute(view, false));
            connect.setDaemon(true);
            connect.start();

            // the joining window receives the served construction
            await(() -> Math.abs(x(joining) - 1) < 1e-9, 20000);
            assertEquals(1, x(joining), 1e-9);
        } finally {
            for (Dispatcher d : new Dispatcher[] {serving, joining}) {
                if (d.getCollabServer() != null) {
                    d.getCollabServer().closeClients();
                    d.getCollabServer().getServerSocket().close();
                }
            }
        }
    }
}
