package de.telnetec.controls;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Looks up the texts of the user interface in the message bundle of the current locale
 * (de/telnetec/controls/messages*.properties). A key with no entry gives the key itself.
 * The label of an action or mode is stored under its class name; its tooltip, icon and shortcut
 * under the class name followed by ".tooltip", ".icon" and ".shortcut".
 */
public final class Messages {

	private static final String BUNDLE = "de.telnetec.controls.messages";

	private static final Logger LOG = Logger.getLogger(Messages.class);

	private static Locale locale = Locale.getDefault();

	private static ResourceBundle bundle;

	/** Whether the current locale writes from right to left. */
	public static boolean rightToLeft;

	private static final ArrayList<Callback> listeners = new ArrayList<Callback>();

	private Messages() {
	}

	private static synchronized ResourceBundle bundle() {
		if (bundle == null) {
			try {
				bundle = ResourceBundle.getBundle(BUNDLE, locale);
			} catch (MissingResourceException e) {
				LOG.error("no message bundle " + BUNDLE, e);
			}
		}
		return bundle;
	}

	/** The text of the key, or null when the bundle has no entry for it. */
	private static String find(String key) {
		ResourceBundle b = bundle();
		if (b == null || key == null || !b.containsKey(key)) {
			return null;
		}
		return b.getString(key);
	}

	/** The text of the key; the key itself when it has no entry. */
	public static String getString(String key) {
		String text = find(key);
		return text != null ? text : key;
	}

	/** The text of the key; the given default when it has no entry. */
	public static String getString(String key, String defaultText) {
		String text = find(key);
		return text != null ? text : defaultText;
	}

	public static boolean hasKey(String key) {
		return find(key) != null;
	}

	/**
	 * The label of an action or mode without its menu group ("Lines/Segment" gives "Segment"), or
	 * null when it has none.
	 */
	public static String getBaseName(String className) {
		String label = find(className);
		return label == null ? null : label.substring(label.lastIndexOf('/') + 1);
	}

	/** The image name of an action, mode or control, or null when it has none. */
	public static String getIcon(String key) {
		return find(key + ".icon");
	}

	/** The tooltip of an action, mode or control, or null when it has none. */
	public static String getTooltip(String key) {
		return find(key + ".tooltip");
	}

	/** The menu shortcut code of an action or mode, or null when it has none. */
	public static String getShortcut(String key) {
		return find(key + ".shortcut");
	}

	/** The names given to new points, in the order they are tried. */
	public static String[] pointNames() {
		return names("names.points");
	}

	/** The names given to new lines, in the order they are tried. */
	public static String[] lineNames() {
		return names("names.lines");
	}

	private static String[] names(String key) {
		String list = find(key);
		if (list == null) {
			return new String[0];
		}
		StringTokenizer tok = new StringTokenizer(list, ",");
		String[] names = new String[tok.countTokens()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tok.nextToken().trim();
		}
		return names;
	}

	/** The page of the help file for the chapter: the help file with the chapter as anchor. */
	public static URL buildUrl(URL base, String chapter, String file) throws MalformedURLException {
		return new URL(base, file + "#" + chapter);
	}

	public static Locale getLocale() {
		return locale;
	}

	/** Turns "de" or "pt_BR" into a locale. */
	public static Locale toLocale(String name) {
		String[] parts = name.split("_", 3);
		switch (parts.length) {
		case 1:
			return new Locale(parts[0]);
		case 2:
			return new Locale(parts[0], parts[1]);
		default:
			return new Locale(parts[0], parts[1], parts[2]);
		}
	}

	public static void setLocale(String name) {
		setLocale(toLocale(name));
	}

	/** Switches the texts to the locale and tells the registered listeners. */
	public static void setLocale(Locale newLocale) {
		ArrayList<Callback> toCall;
		synchronized (Messages.class) {
			locale = newLocale;
			bundle = null;
			String lang = newLocale.getLanguage();
			rightToLeft = lang.equals("ar") || lang.equals("he") || lang.equals("iw") || lang.equals("fa");
			toCall = new ArrayList<Callback>(listeners);
		}
		for (Callback c : toCall) {
			c.execute();
		}
	}

	/** The callback runs after every change of the locale. */
	public static synchronized void register(Callback callback) {
		listeners.add(callback);
	}

	public static synchronized void removeListener(Callback callback) {
		listeners.remove(callback);
	}
}
