package de.telnetec.toolkit;

/**
 * "\overleftarrow": a mark above the following character.
 */
public class OverLeftArrowCommand extends AccentCommand {

    @Override
    String mark() {
        return "\u2190";
    }
}
