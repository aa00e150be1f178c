package de.telnetec.toolkit;

/**
 * The "underline" command: a line mark at the following character.
 */
public class UnderlineCommand extends AccentCommand {

    @Override
    String mark() {
        return "_";
    }
}
