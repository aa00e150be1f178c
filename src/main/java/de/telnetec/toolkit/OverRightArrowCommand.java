package de.telnetec.toolkit;

/**
 * "\overrightarrow": a mark above the following character.
 */
public class OverRightArrowCommand extends AccentCommand {

    @Override
    String mark() {
        return "\u2192";
    }
}
