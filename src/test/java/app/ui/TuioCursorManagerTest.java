package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.illposed.osc.OSCBundle;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortOut;
import com.mlawrie.yajtl.TUIOCursor;
import com.mlawrie.yajtl.TUIOEvent;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A TUIO source sends cursor bundles to UDP 3333 on loopback; the manager turns them into new,
 * move and remove events with screen coordinates.
 */
class TuioCursorManagerTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static OSCBundle frame(int fseq, Object[] set, Object... alive) {
        OSCBundle b = new OSCBundle();
        b.addPacket(new OSCMessage("/tuio/2Dcur", Arrays.asList(alive)));
        if (set != null)
            b.addPacket(new OSCMessage("/tuio/2Dcur", Arrays.asList(set)));
        b.addPacket(new OSCMessage("/tuio/2Dcur", Arrays.<Object>asList("fseq", fseq)));
        return b;
    }

    private void awaitEvents(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < n && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }

    @Test
    void cursorMessagesOnPort3333BecomeCursorEvents() throws Exception {
        TuioCursorManager manager = new TuioCursorManager(1000, 800);
        manager.eventListener = new TUIOEvent() {
            public void newCursorEvent(TUIOCursor c) { events.add("new " + c.id() + " " + c.x() + " " + c.y()); }
            public void moveCursorEvent(TUIOCursor c) { events.add("move " + c.id() + " " + c.x() + " " + c.y()); }
            public void removeCursorEvent(TUIOCursor c) { events.add("remove " + c.id()); }
        };
        OSCPortOut out = new OSCPortOut(InetAddress.getLoopbackAddress(), 3333);
        try {
            out.send(frame(1, new Object[] {"set", 7, 0.25f, 0.5f, 0f, 0f, 0f}, "alive", 7));
            awaitEvents(1);
            // the same position again is no motion
            out.send(frame(2, new Object[] {"set", 7, 0.25f, 0.5f, 0f, 0f, 0f}, "alive", 7));
            out.send(frame(3, new Object[] {"set", 7, 0.5f, 0.75f, 0f, 0f, 0f}, "alive", 7));
            awaitEvents(2);
            out.send(frame(4, null, "alive"));
            awaitEvents(3);
        } finally {
            out.close();
            manager.disconnect();
        }
        assertEquals(Arrays.asList("new 7 250.0 400.0", "move 7 500.0 600.0", "remove 7"), events);
        assertTrue(manager.cursors.isEmpty());
    }
}
