/*
 * Listens to focus changes of a WindowFrame; neither callback changes any state, and the
 * constructor keeps no reference to the frame.
 */
package app.ui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

final class WindowFocusWatcher implements WindowFocusListener {

    WindowFocusWatcher(WindowFrame windowFrame) {
    }

    @Override
    public final void windowGainedFocus(WindowEvent arg0) {
        arg0.getOppositeWindow();
    }


    @Override
    public final void windowLostFocus(WindowEvent arg0) {
    }
}
