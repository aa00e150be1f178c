package de.telnetec.api;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Receives UDP datagrams on one port in a background thread and keeps the text of the last one
 * for udpreceive().
 */
public final class UdpListener implements Runnable {

    private static final Logger log = Logger.getLogger(UdpListener.class);

    private final int port;

    private DatagramSocket socket;

    private volatile String data;

    private volatile boolean running;

    public UdpListener(int port) {
        this.port = port;
        try {
            socket = new DatagramSocket(port);
            running = true;
            Thread t = new Thread(this, "UDP listener " + port);
            t.setDaemon(true);
            t.start();
        } catch (SocketException e) {
            log.error("cannot listen on UDP port " + port, e);
        }
    }

    @Override
    public void run() {
        byte[] buf = new byte[65536];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                data = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                if (running) {
                    log.error("UDP receive on port " + port + " failed", e);
                }
                running = false;
            }
        }
    }

    /** The text of the last datagram received, or null when none came yet. */
    public String getData() {
        return data;
    }

    public void stop() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }
}
