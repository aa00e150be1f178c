package de.telnetec.toolkit;

/**
 * "\vec": a mark above the following character.
 */
public class VecCommand extends AccentCommand {
}
