/*
 * Action listener that finishes a capture. It stops audio recording if it is on, hides the capture
 * frame and writes the captured data through the window's shared writer. It then reassigns that
 * writer field to an HTML file holding the applet tags and reports success.
 */
package de.telnetec.actions;

import app.ui.AudioManager;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFrame;

final class CaptureSaveListener implements ActionListener {

    private JFrame frame;

    private ViewPort viewPort;

    private OpenCaptureWindow window;

    CaptureSaveListener(final OpenCaptureWindow window, final JFrame frame,
        final ViewPort viewPort) {
        this.window = window;
        this.frame = frame;
        this.viewPort = viewPort;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (window.recordingSetting.value) {
            window.capturingListener.stopAudio();
            AudioManager.stopRecording();
        }

        this.frame.setVisible(false);

        window.capturingListener.writeTo(window.writer, this.viewPort);

        // The capture writer is closed before the field is reassigned, because the same field is
        // reused for the HTML file below.
        window.writer.close();

        try {
            // For the base name "demo", the HTML goes to demo.html and its applet tags reference
            // demo.cap.
            window.writer = new PrintWriter(new FileWriter(window.captureBaseName + ".html"));
        } catch (final IOException ex) {
            OpenCaptureWindow.logger.error(ex);
            // On failure the error is logged, no success message is shown, and window.writer still
            // refers to the closed capture writer.
            return;
        }

        window.port.writeAppletTags(window.writer, window.captureBaseName + ".cap");
        window.writer.close();

        // Both title and message come from resource keys expanded with the capture file.
        MessageDialog.showMessage(ExerciseFiles.expandFileTokens(
                "savesuccessTitle", "", window.captureFile),
                ExerciseFiles.expandFileTokens("savesuccessMsg", "",
                        window.captureFile), null, 1);
    }
}
