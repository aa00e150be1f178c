package de.telnetec.toolkit;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label showing a picture, such as the preview of a tool button.
 */
public final class Settings extends JLabel {

    public Settings(final Image image) {
        if (image != null) {
            setIcon(new ImageIcon(image));
        }
    }
}
