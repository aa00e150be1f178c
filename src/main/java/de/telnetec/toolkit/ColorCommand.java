package de.telnetec.toolkit;

/**
 * "\color": shown without change of the following text.
 */
public class ColorCommand extends CommandHandler {
}
