/*
 * Serves one accepted connection on its own thread by passing the socket to Daemon.handleClient,
 * which also closes it.
 */
package de.telnetec.convert;

import java.net.Socket;

final class ClientHandler extends Thread
{
    private Socket socket;
    private Daemon daemon;

    ClientHandler(Daemon daemon, Socket socket) {
        this.daemon = daemon;
        this.socket = socket;
    }

    @Override
    public final void run() {
    	this.daemon.handleClient(this.socket );
    }
}
