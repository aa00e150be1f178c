/*
 * Action that shows the About dialog. execute starts an AboutRefreshTask on a new thread.
 * showAbout builds an HTML message from the localized text, the version and the license info. In
 * detailed mode it also adds free memory, the collaboration server's socket, and the Java and OS
 * details.
 */
package de.telnetec.actions;

import de.telnetec.Version;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ResourceImages;

import java.net.ServerSocket;

import javax.swing.ImageIcon;

@Application
public class About extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean v) {
        (new Thread(new AboutRefreshTask(this, v))).start();
    }

    static void showAbout(About about, boolean detailed) {
        StringBuffer buffer = new StringBuffer(Messages.getString("aboutMessage"));
        buffer.append("<br>");
        buffer.append("Version: ");
        buffer.append(Version.VERSION);
        if (detailed) {
            buffer.append("<br>");
            // A collection is requested first, so the free-memory figure is taken after the JVM
            // has had a chance to reclaim garbage.
            System.gc();
            buffer.append("Free Memory: ");
            buffer.append(Runtime.getRuntime().freeMemory());
            buffer.append(" bytes.");
            ServerSocket socket = null;
            // Both the port and its collaboration server may be absent; in that case no server
            // line is written.
            if (about.port != null && about.port.getCollabServer() != null) {
                socket = about.port.getCollabServer().getServerSocket();
            }
            if (socket != null) {
                buffer.append("<br>");
                buffer.append("Running as server on port ");
                // The port and address come from the listening server socket, not from any client
                // connection.
                buffer.append(socket.getLocalPort());
                buffer.append(" on IP ");
                buffer.append(socket.getInetAddress());
            }
            buffer.append("<br>");
            buffer.append(Preferences.getJavaVersionString());
            buffer.append("<br>");
            buffer.append("; ");
            buffer.append(Preferences.getOsName());
            buffer.append("; ");
            buffer.append(Preferences.getOsVersion());
            buffer.append("<br>");
        }
        // License info is appended in both the short and the detailed mode.
        LicenseManager.appendLicenseInfo(buffer);
        buffer.append("</body></html");
        MessageDialog.showMessage(Messages.getString("aboutTitle"), buffer.toString(),
                new ImageIcon(ResourceImages.loadImage("icon.128.png")), 1);
    }

}
