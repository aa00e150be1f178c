/*
 * Runs two JmDNS instances on the loopback address: one registers a service of the collaboration
 * type, and the other hands discovery events to the dialog, which acts as its service listener.
 * The test polls the dialog's list until the service name appears, then selects it on the event
 * thread and expects host:port in the address field.
 */
package de.telnetec.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/**
 * Collaboration services announced over multicast DNS (here on loopback) are listed in the
 * connect dialog; picking one puts its address into the field the dialog connects to.
 */
class RendezvousConnectDialogTest {

    /**
     * Searches nested containers depth first and returns the first JList found, or null if there
     * is none; a match inside a child is searched for twice.
     */
    private static JList<?> list(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JList)
                return (JList<?>) k;
            if (k instanceof Container && list((Container) k) != null)
                return list((Container) k);
        }
        return null;
    }

    @Test
    void announcedServiceIsListedAndPickingItFillsTheAddress() throws Exception {
        // The dialog needs a display, so the test is skipped on a headless system.
        assumeFalse(GraphicsEnvironment.isHeadless());
        RendezvousConnectDialog dialog = new RendezvousConnectDialog(ResourceImages.getMainFrame(), "");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // one instance announces its construction as the program does, the dialog listens
        JmDNS serving = JmDNS.create(loopback, "serving");
        JmDNS joining = JmDNS.create(loopback, "joining");
        try {
            serving.registerService(ServiceInfo.create("_cindycollab._tcp.local.", "My Construction", 3779, ""));
            joining.addServiceListener("_cindycollab._tcp.local.", dialog);

            JList<?> list = list(dialog.dialog);
            // Discovery arrives asynchronously, so the list is polled every 50 ms for up to 15
            // seconds; if nothing arrives, the size assertion fails.
            long end = System.currentTimeMillis() + 15000;
            while (list.getModel().getSize() == 0 && System.currentTimeMillis() < end)
                Thread.sleep(50);
            assertEquals(1, list.getModel().getSize());
            assertEquals("My Construction", list.getModel().getElementAt(0));
            // invokeAndWait makes sure the selection's effects have run on the event thread before
            // the field is read.
            EventQueue.invokeAndWait(() -> list.setSelectedIndex(0));
            assertEquals(loopback.getHostAddress() + ":3779", dialog.address.getText());
        } finally {
            // Both instances are shut down even when an assertion fails.
            joining.close();
            serving.close();
        }
    }
}
