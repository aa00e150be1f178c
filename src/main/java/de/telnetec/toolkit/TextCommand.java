package de.telnetec.toolkit;

/**
 * "\text": shown without change of the following text.
 */
public class TextCommand extends CommandHandler {
}
