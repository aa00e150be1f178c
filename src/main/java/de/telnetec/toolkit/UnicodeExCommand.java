package de.telnetec.toolkit;

/**
 * The "unicodex" command: like "unicode" with the character code written in decimal.
 */
public class UnicodeExCommand extends UnicodeCommand {

    @Override
    int radix() {
        return 10;
    }
}
