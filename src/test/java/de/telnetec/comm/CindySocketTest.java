package de.telnetec.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telnetec.Application;
import de.telnetec.api.Main;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/**
 * Two program instances on loopback: one serves its construction, the other connects; a point
 * moved in one moves in the other, in both directions, through the line protocol.
 */
class CindySocketTest {

    private static final String TEXT = "(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n";

    private static Dispatcher kernel() {
        Dispatcher d = new Dispatcher();
        assertEquals(1, ExerciseFiles.loadConstruction(d, TEXT));
        return d;
    }

    private static double x(Dispatcher d) {
        Complex[] c = Main.getApi(d.kernelId).getCoordOf("A");
        return c[0].re / c[2].re;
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
        Preferences.headless = true;
        Preferences.loadDefaultsRestricted();
        Application.launch();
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
}
