package de.telnetec.controls;

import java.util.regex.Matcher;

/**
 * Fills a value into a message: the text of the key with each placeholder such as $URL or $FILE
 * replaced by the value.
 */
public final class MessageFormatter {

	private MessageFormatter() {
	}

	public static String format(String key, Object value) {
		return Messages.getString(key).replaceAll("\\$[A-Z]+",
				Matcher.quoteReplacement(String.valueOf(value)));
	}
}
