/*
 * Action that connects to another instance over TCP. It offers a host:port string built from
 * preferences in a connect dialog, then parses the chosen text and opens a socket. The socket is
 * wrapped in a UTF-8 reader and writer, and a CindySocketHandler is started on the connection. The
 * connection is registered with the port's collaboration server, and fsync is sent.
 */
package de.telnetec.actions;

import de.telnetec.api.Main;
import de.telnetec.comm.CindyConnection;
import de.telnetec.comm.CindySocketHandler;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.RendezvousConnectDialog;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

@Application
public class Connect extends CindyAction {

    /** the logger */
    private static final Logger logger = Logger.getLogger(Connect.class);

    /**
     * Holds the handler started by the most recent execute; each new connection replaces it.
     */
    private CindySocketHandler listener = null;

    private CindyConnection connection = null;

    @Override
    public final int getLevel() {
        return -1;
    }

    @Override
    public final void execute(ViewPort vp, boolean v) {
        String host= Preferences.getProperty("cinderella.comm.connecthost");
        // 3770 is the default here and is used again below when the chosen text has no usable
        // port.
        String portStr = Preferences.getProperty("cinderella.comm.port", "3770");
        String initString = host + ":" + portStr;

        RendezvousConnectDialog av = new RendezvousConnectDialog((Frame)GuiUtils.windowOf(vp), initString);

        av.show();

        host = av.getSelection();
        // A null selection ends the action before any socket is opened.
        if (host==null) return;

        int port = 3770;
        // The text is split at the last colon. For example "myhost:4000" gives host "myhost" and
        // port 4000, "[fd00::2]:3770" host "[fd00::2]". Without a colon the port stays 3770, and
        // an unparsable port also falls back to 3770.
        if (host.indexOf(':') >= 0) {
            String portS = host.substring(host.lastIndexOf(':') + 1);
            host = host.substring(0, host.lastIndexOf(':'));
            try {
                port = Integer.parseInt(portS);
            } catch (NumberFormatException e) {
                port = 3770;
            }
        }
        Socket socket = null;
        try {
            logger.info("connecting to " + host);
            logger.info("on port #" + port);
            // getByName accepts a host name or a literal address; the Socket constructor blocks
            // until the connection succeeds or fails.
            socket = new Socket(InetAddress.getByName(host), port);
        }
        catch (IOException e) {
            // UnknownHostException from getByName is an IOException too, so an unresolvable host
            // also shows the error dialog and returns.
            logger.debug("cannot create socket", e);
            MessageDialog.showMessage(Messages.getString("connectErrorTitle"),
                    Messages.getString("connectErrorText"), null, 0);
            return;
        }


        PrintWriter pw = null;
        BufferedReader br = null;
        try {
            OutputStream os=socket.getOutputStream();
            OutputStreamWriter osw=new OutputStreamWriter(os, "UTF-8");
            // Autoflush is on, so each println, including the fsync below, is sent at once.
            pw = new PrintWriter( osw, true);

            InputStream is=socket.getInputStream();
            InputStreamReader isr=new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);
        }
        catch (IOException e) {
            logger.debug("cannot create Reader/Writer", e);
        }



        // The connection bundles the socket with the reader and writer built above.
        CindyConnection conn=CindyConnection.create(socket, br, pw);

        // The handler gets the API looked up by this port's kernelId; the name csh-listen labels
        // it.
        listener = new CindySocketHandler("csh-listen", conn,  Main.getApi(this.port.kernelId));
        listener.start();
        // This registration needs the port to have a collaboration server.
        this.port.getCollabServer().addClient(conn);

        // fsync is sent only after the listener is running and the client is registered.
        pw.println("fsync");
    }
}
