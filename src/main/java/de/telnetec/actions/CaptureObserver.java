/*
 * Observer that starts or stops audio recording for a capture window on each notification,
 * choosing by the window's recordingSetting value.
 */
package de.telnetec.actions;

import app.ui.AudioManager;

import java.util.Observable;
import java.util.Observer;

final class CaptureObserver implements Observer {

    private OpenCaptureWindow window;

    private CaptureObserver(OpenCaptureWindow window) {
        this.window = window;
    }

    @Override
    public final void update(final Observable o, final Object arg) {
        if (window.recordingSetting.value) {
            // The settings string returned by AudioManager is handed straight to the capturing
            // listener's startAudio.
            final String settings = AudioManager.startRecording(window.captureBaseName);
            window.capturingListener.startAudio(settings);
            return;
        }
        // Stopping runs in reverse order to starting: the listener stops first, then the recorder.
        window.capturingListener.stopAudio();
        AudioManager.stopRecording();
    }

    // Package-visible constructor; the marker argument is ignored.
    CaptureObserver(final OpenCaptureWindow window, final byte marker) {
        this(window);
    }
}
