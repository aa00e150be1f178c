package de.telnetec.toolkit;

/**
 * "\overline": a mark above the following character.
 */
public class OverlineCommand extends AccentCommand {

    @Override
    String mark() {
        return "\u203e";
    }
}
