/*
 * Counts offscreen images and graphics contexts in two static counters that only grow, and writes
 * each new count to the log at debug level.
 */
package de.telnetec.ports;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

/**
 * Debug counts of the offscreen images and graphics contexts the views create for their
 * backgrounds.
 */
final class ImageStats {

    private static final Logger log = Logger.getLogger(ImageStats.class);

    private static int images;
    private static int graphics;

    private ImageStats() {
    }

    static void noteImage(BufferedImage image) {
        images++;
        // The counter rises even when debug logging is off; only building the message is skipped.
        if (log.isDebugEnabled()) {
            log.debug("background image " + images + ": " + image.getWidth() + "x" + image.getHeight());
        }
    }

    static void noteGraphics(Graphics g) {
        graphics++;
        if (log.isDebugEnabled()) {
            log.debug("background graphics " + graphics);
        }
    }
}
