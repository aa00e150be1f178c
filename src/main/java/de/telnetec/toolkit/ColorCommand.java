package de.telnetec.toolkit;

import java.awt.Color;

/**
 * The "color" command: "\color{r,g,b}" draws the text that follows in that colour (each part 0 to
 * 255). The formula reads the group after the command.
 */
public class ColorCommand extends CommandHandler {

    /** The colour of "r,g,b", or null when the text is no such colour. */
    static Color parseColor(final String rgb) {
        String[] parts = rgb.split(",");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
