/*
 * Runs the converter as a local network service: it listens on localhost port 3293 and hands each
 * accepted socket to a new ClientHandler thread. handleClient reads the whole request, converts it
 * through the shared caches of CachingConverter and writes the JSON back. The socket is closed in
 * every case.
 */
package de.telnetec.convert;

import de.telnetec.Version;
import de.telnetec.controls.ExerciseFiles;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Daemon extends CachingConverter
{
    public static void main(String[] args) throws IOException {
        // Set before the constructor, whose Converter part launches the application.
        System.setProperty("java.awt.headless", "true");
        new Daemon();
    }

    public Daemon() throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress("localhost", 3293));
        System.out.println("Cinderella to CindyJS converter");
        System.out.println("Version " + Version.VERSION);
        System.out.println("Listening on " + ss.getLocalSocketAddress());

        // Accepts forever, so the constructor never returns and main does not end on its own.
        while (true) {
            Socket socket = ss.accept();
            ClientHandler ch = new ClientHandler(this, socket);
            ch.start();
        }
    }

    final void handleClient(Socket sock) {
        try {
            OutputStream os = null;
            try {
                os = sock.getOutputStream();
                InputStream is = sock.getInputStream();
                byte[] input = ExerciseFiles.readAllBytes(is);
                byte[] output = convert(input);
                os.write(output);
            }
            catch (Exception e) {
                e.printStackTrace();
                // If the output stream was obtained, the stack trace goes back to the client as
                // UTF-8 text in place of JSON.
                if (os != null) {
                    try {
                        BufferedOutputStream fos = new BufferedOutputStream(os);
                        PrintStream ps = new PrintStream(fos, false, "UTF-8");
                        e.printStackTrace(ps);
                        ps.flush();
                    }
                    catch (IOException e2) {
                        // ignore
                    }
                }
            }
        }
        finally {
            try {
                sock.close();
            }
            catch (IOException e) {
                // ignore
            }
        }
    }
}
