package de.telnetec.toolkit;

import java.awt.image.BufferedImage;

/**
 * Images for drawing views into.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** A transparent image of the given size; at least one pixel each way. */
    public static BufferedImage createImage(final int width, final int height) {
        return new BufferedImage(Math.max(1, width), Math.max(1, height),
                BufferedImage.TYPE_INT_ARGB);
    }
}
