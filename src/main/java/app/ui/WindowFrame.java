/*
 * Non-resizable, always-on-top frame whose bounds can be restored from Preferences under a key,
 * which getBoundsKey reports back. The constructor sets orientation from the message locale and a
 * ConstraintLayout, clamps any stored rectangle to the screen, then registers the shared bounds
 * listener and a focus watcher.
 */
package app.ui;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.PersistentWindow;
import de.telnetec.toolkit.WindowBoundsListener;

public final class WindowFrame extends JFrame 
    implements PersistentWindow  {


    private String windowKey;

    public WindowFrame(Frame ownerComponent, String key) {
        super();
        applyComponentOrientation(ComponentOrientation.getOrientation(Messages
				.getLocale()));
        setAlwaysOnTop(true);
        if (Preferences.macOs)
            rootPane.putClientProperty("Window.style", "small");
        setResizable(false);
        getContentPane().setLayout(
                new ConstraintLayout());
        windowKey = key;
        if (windowKey != null) {
            // Bounds exist only if some were stored under this key before; none leaves the default
            // placement.
            Rectangle bounds = Preferences.getRectangle(windowKey);
            if (bounds != null) {
                // keep the stored bounds within the screen
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                // Example on a 1920 by 1080 screen: 2000 wide at x 2500 becomes 1920 wide at x 0.
                // Only sizes and positions past the right or bottom edge change; negative
                // coordinates are kept.
                if (bounds.width > screenSize.width)
                    bounds.width = screenSize.width;
                if (bounds.height > screenSize.height)
                    bounds.height = screenSize.height;
                if (bounds.x > screenSize.width)
                    bounds.x = screenSize.width - bounds.width;
                if (bounds.y > screenSize.height)
                    bounds.y = screenSize.height - bounds.height;
                setBounds(bounds);
            }
            // pack runs whenever a key is given, whether or not bounds were stored.
            pack();
        }

        addComponentListener(WindowBoundsListener.getInstance());
        addWindowFocusListener(new WindowFocusWatcher(this));
    }



    @Override
    public final boolean isFocused() {
        // On macOS the frame always reports itself focused.
        if (Preferences.macOs)
            return true;
        return super.isFocused();
    }


    @Override
    public final String getBoundsKey() {
        return windowKey;
    }
}
