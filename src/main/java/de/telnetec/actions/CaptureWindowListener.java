package de.telnetec.actions;

import app.ui.AudioManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the capture window without saving ends the recording: sound stops and the capture file
 * is closed as written so far.
 */
final class CaptureWindowListener extends WindowAdapter {

    private final OpenCaptureWindow window;

    CaptureWindowListener(final OpenCaptureWindow window) {
        this.window = window;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        if (this.window.recordingSetting.value) {
            this.window.capturingListener.stopAudio();
            AudioManager.stopRecording();
        }
        this.window.writer.close();
    }
}
