package jv.object;

import java.applet.Applet;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is the central storage for all system parameters of JavaView.
 *
 * All such global parameters are meant to be stored in this class as public
 * class variables or private variables with public access functions only.
 */
public final class PsConfig
{
//////////////////////////////////////////////////////////////////////
// Attributes
/** Name of program. */
	protected static final String PROGRAM = "JavaView";

	/** Name of project. */
	protected static final String PROJECT = "Visual Geometry Pages";

	/** Version of project. */
	protected static final String VERSION = "2.26.003";

	/** Topic of project. */
	protected static final String TOPIC   = "Energy, Mathematica parsing.";

	/** Copyright project. */
	protected static final String COPYRIGHT = "Copyright 1999-2002";

	/** Authors of project. */
	public  static final String[] AUTHOR
		= { "Anna Berger", "Paul Lindner", 
			"Clara Vogt", "Martin Kessel" };

	/** Contributors of project. */
	public static String[] CONTRIBUTOR;

	/** Homepage of project. */
	public static final String HOMEPAGE = "http://www.geometry-viewer.example/";

	/** Email for contacts. */
	public static final String EMAIL = "support@geometry-viewer.example";

	/** File name or url of html file containing help texts. */
	public static final String HELP_HTML = "jars/help.html";

	/** File name or url of html file containing system fonts description. */
	public static final String FONTS_HTML = "jars/systemFonts.html";

	/** Message bundle of the current language, or null for english. */
	protected static ResourceBundle m_messages;

	/** Directory or codebase of viewer. */
	protected static String m_codeBase = null;

	/** File separator (Unix, Win,..) of the current system. */
	protected static char m_fileSeparator = '/';

	/** Flag whether viewer is running as stand alone application. */
	protected static boolean m_bStandAlone = false;

	/** Container viewer runs in, noticed only if not running as application. */
	protected static Applet m_applet;

	/** Container viewer runs in, noticed only if used as application. */
	protected static Frame m_frame;

	/** Initial or current viewer. */
	protected static PsViewerIf m_viewer;

	/** OS macros. */
	public static final int OS_WIN		= 0;
	/**
	 * The OS ids index the rows of m_fontName, m_fontStyle and m_fontSize, so they must stay 0 to
	 * 4 in the row order of those tables.
	 */
	public static final int OS_IRIX		= 1;
	public static final int OS_SOLARIS	= 2;
	public static final int OS_LINUX	= 3;
	public static final int OS_OTHER	= 4;

	/** OS id. */
	public static int m_osId = OS_WIN;

	/** OS name or null. */
	protected static String m_osName = null;
	
	/** Number of font types. */
	protected static final int m_numFonts = 5;
	/**
	 * The font types index the columns of the font tables, and m_numFonts must equal their count.
	 */
	public static final int FONT_TEXT	= 0;
	public static final int FONT_FIXED	= 1;
	public static final int FONT_MENU	= 2;
	public static final int FONT_HEADER2	= 3;
	public static final int FONT_HEADER4	= 4;
	protected static Font[] m_font;
	
	/** Predefined lists of fonts. */
	protected  static String[][] m_fontName
		= {{ "Helvetica", "Courier", "Helvetica", "Helvetica", "Helvetica" },	// Win
			{ "Helvetica", "Courier", "Helvetica", "Helvetica", "Helvetica" },	// Irix 
			{ "SansSerif", "Monospaced", "SansSerif", "SansSerif", "SansSerif" },	// Solaris
			{ "Helvetica",  "Courier","Helvetica", "Helvetica", "Helvetica" },	// Linux
			{ "Helvetica", "Courier", "Helvetica", "Helvetica", "Helvetica" }};	// other
	protected static int[][] m_fontStyle = {{ Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD },
											{ Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD },
											{ Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD },
											{ Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD },
											{ Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD }};
	/**
	 * Sizes are in points. For example, getFont(FONT_MENU) on Linux gives a bold Helvetica of size
	 * 12.
	 */
	protected static int[][] m_fontSize = {{ 12, 12, 14, 14, 12 },	// Win
											{ 8, 8, 10, 10, 8 },	// Irix
											{ 12, 12, 14, 14, 12 },	// Solaris
											{ 10, 10, 12, 12, 10 },	// Linux
											{ 8, 8, 10, 10, 8 }};	// other


/////////////////////////////////////////////////////////////////////////
// OS
	/** Gets current OS id. */
	public static int getOSId()
	{
		return m_osId;
	}

/////////////////////////////////////////////////////////////////////////
// Information
	/** Gets home page url, returns HOMEPAGE. */
	public static String getHomepage()
	{
		return HOMEPAGE;
	}

	/** Gets project string, returns PROJECT. */
	public static String getProject()
	{
		return PROJECT;
	}

	/** Gets topic, returns TOPIC. */
	public static String getTopic()
	{
		return TOPIC;
	}

	/** Gets program string, returns PROGRAM. */
	public static String getProgram()
	{
		return PROGRAM;
	}

	/** Gets contributors of this Version, returns string array.*/
	public static String[] getContributors()
	{
	// get contributors dynamically with reference to those parts they are responsible for.
		CONTRIBUTOR = new String[] {
			"Lukas Brandt <lukas.brandt@mail.example> "
					+ getMessage("UnfoldingOfSurfaces"),
			"Tobias Hein <tobias.hein@mail.example, www.hein-home.example> "
					+ getMessage("CoordinateAxes") + ", "
					+ getMessage("Ruler") ,
			"Felix Roth <felix.roth@mail.example> "
					+ getMessage("ClippingOfSurfaces"),
			"Jonas Weber <jonas.weber@mail.example> "
					+ getMessage("ClippingOfSurfaces"),
			"Simon Kraus <simon.kraus@mail.example> "
					+ getMessage("AdaptiveRefinement"),
			"David Ernst <david.ernst@mail.example> "
					+ getMessage("VRMLFilter"),
			"Peter Lang / Sample Research Lab < > "
					+ getMessage("PSGrPostScriptGraphics"),
			"Martin Vogel <martin.vogel@mail.example> "
					+ getMessage("ExpressionParsing"),
			"Oliver Frank <oliver.frank@mail.example> "
					+ getMessage("GuiStackLayoutManager"),
			"Erik Sommer <erik.sommer@mail.example, www.sommer-tools.example/java> "
					+ getMessage("ImageExport") + ", "
					+ getMessage("MessageBoxes"),
			"Jan Winter <jan.winter@mail.example, www.winter-pages.example/~jw> "
					+ getMessage("ThickEdges")
		};
		// The array is rebuilt on every call so its texts follow the language set most recently.
		return CONTRIBUTOR;
	}

	/** Retrieves the current applet. */
	public static Applet getApplet()
	{
		return m_applet;
	}

	/** Retrieves the current viewer. */
	public static PsViewerIf getViewer()
	{
		return m_viewer;
	}

	/**
	 * Retrieves system properties, and evaluates them, i.a. the codebase.
	 * If the codebase was not already set it is set here.
	 */
	private static void parseSystemProperties(String codeBase)
	{
		if (codeBase != null) {
			// The codebase is only reset when it differs. In applet mode the value passed in is
			// already normalized, so it compares equal and is not normalized a second time.
			if (m_codeBase == null || !m_codeBase.equals(codeBase)) {
				setCodeBase(codeBase);
			}
		}
		// finally get system properties
		try {
			// An unrecognized name leaves m_osId as it was (OS_WIN by default). This method never
			// selects OS_OTHER.
			m_osName	= System.getProperty("os.name");
			if (m_osName != null) {
				m_osName = m_osName.toLowerCase();
				if (m_osName.startsWith("win"))
					m_osId = OS_WIN;
				else if (m_osName.startsWith("irix"))
					m_osId = OS_IRIX;
				else if (m_osName.startsWith("sun"))
					m_osId = OS_SOLARIS;
				else if (m_osName.startsWith("linux"))
					m_osId = OS_LINUX;
			}
			// Only the application path reaches here with no codebase, so the current directory
			// becomes the codebase.
			if (m_codeBase == null) {
				String dir = System.getProperty("user.dir");
				if (dir != null) {
					setCodeBase(dir);
				}
			}
		} catch (SecurityException e) {
			// If access is denied, m_osId keeps its value and the user.dir fallback is skipped.
			System.out.println("... not succeeded to access OS.NAME !!!");
		}
	}

	/** Method to get 'frame' component, or create one titled with program name
	 * and version, if no such one is existing. */
	public static Frame getFrame()
	{
		if (m_frame == null) {
			// Created lazily and not shown here. Later calls return the same frame.
			m_frame	= new Frame(getProgram() + " v" + getVersion());
		}
		return m_frame;
	}

/////////////////////////////////////////////////////////////////////////
// Language
	/** Get gets string associated with key of default language. */
	public static String getMessage(int key)
	{
		// The key is looked up as its decimal text, e.g. 28000 becomes "28000".
		return getMessage(Integer.toString(key));
	}

	/** Returns text unchanged if force is true, otherwise its localized message. */
	public static String getMessage(boolean force, int key, String text)
	{
		// The key is ignored in both branches. Only force and text decide the result.
		if(force==false) {
			return getMessage(text);
		}
		else {
			return text;
		}
	}

	/** Gets string associated with key of default language. */
	public static String getMessage(String msgKey)
	{
		String value = null;
		if (m_messages != null) {
			try {
				// Any failure, such as a missing key, is swallowed so that the default text below
				// is used instead.
				value = m_messages.getString(msgKey);

			} catch (Exception e) {
			}
		}

		if(value == null) {
			value = PsResource.getString(msgKey);
		}
		return value;
	}

	/** Gets version string, with a trailing ".000" removed. */
	public static String getVersion()
	{
		// "2.26.003" has no ".000" and is returned as is; "2.26.000" would give "2.26".
		int indx = VERSION.lastIndexOf(".000");
		if (indx == -1) {
			return VERSION;
		} else {
			return VERSION.substring(0, indx);
		}
	}

	/** Get current language that was previously set. */
	public static String getLanguage()
	{
		if (m_messages == null) {
			return "en";
		} else {
			// setLanguage keeps a bundle only after reading its "_language" entry.
			return m_messages.getString("_language");
		}
	}

	/** Set language to language/country component: set = "de" or set = "en" etc. */
	public static void setLanguage(String set)
	{
		// Locale starts as English so the catch block can always name a language. An unrecognized
		// code keeps a previous bundle only if it declares language "en" with an empty country.
		Locale locale = Locale.ENGLISH;
		try {
			if (set.equalsIgnoreCase("de")) {
				locale		= Locale.GERMAN;
				m_messages	= ResourceBundle.getBundle("rsrc/Messages", locale);
			} else if (set.equalsIgnoreCase("fr")) {
				locale		= Locale.FRENCH;
				m_messages	= ResourceBundle.getBundle("rsrc/Messages", locale);
			} else if (set.equalsIgnoreCase("pt")) {
				// There is no predefined Locale constant for Portuguese or Russian.
				locale = new Locale("pt", "");
				m_messages = ResourceBundle.getBundle("rsrc/Messages",locale);
			} else if (set.equalsIgnoreCase("ru")) {
				locale = new Locale("ru", "");
				m_messages = ResourceBundle.getBundle("rsrc/Messages",locale);
			} else if (set.equalsIgnoreCase("en")) {
				// No ResourceBundle cause default english messages are in DefaultText
				locale		= null;
				m_messages = null;
			}
			// getBundle may fall back to a bundle of another language. Comparing its "_language"
			// and "_country" entries drops such a bundle. A bundle lacking these entries throws
			// and is dropped in the catch block.
			if(m_messages!=null) {
				if(locale != null) {
					// drop the bundle if its declared language or country does not match the locale
					if(!locale.getLanguage().equals(m_messages.getString("_language"))
						|| !locale.getCountry().equals(m_messages.getString("_country")))	{
						m_messages = null;
					}
				}
			}
		} catch (MissingResourceException e) {
			m_messages = null;
			String country = locale.getCountry();
			// The locales used here have no country, so usually only the language is reported.
			if (country.length() != 0) {
				country = "' and country '" + country;
			}
			PsDebug.warning("wrong '_language' or '_country' keyvalues "
				+ "in message file Or no message file for language '"
				+ locale.getLanguage() + country + "' found in /rsrc");
		}
	}

	/** Gets the default codebase: applet codebase or current directory. */
	public static String getCodeBase()
	{
		return m_codeBase;
	}

	/**
	 * Sets the default codebase.
	 * There no secutity checks for that.
	 */
	public static void setCodeBase(String path)
	{
		m_codeBase	= path;
		if (m_codeBase != null) {
			// Backslashes become slashes, e.g. "C:\jv" becomes "C:/jv".
			m_codeBase	= m_codeBase.replace('\\', '/');
			// Replace encoded blanks in file urls.
			if (m_codeBase.startsWith("file:")) {
				StringBuffer tmpCodeBase = new StringBuffer("");
				int okfilepath = 0;
				int erroridx = 0;
				// Each "%20" becomes a blank, e.g. "file:/my%20dir/" becomes "file:/my dir/".
				while ((erroridx = m_codeBase.indexOf("%20", okfilepath)) != -1) {
					tmpCodeBase.append(m_codeBase.substring(okfilepath, erroridx)).append(" ");
					okfilepath = erroridx + 3;
				}
				// Append the rest of the filepath.
				if(okfilepath>0 && okfilepath<m_codeBase.length()) {
					tmpCodeBase.append(m_codeBase.substring(okfilepath, m_codeBase.length()));
				}
				if(!"".equals(tmpCodeBase.toString())) {
					m_codeBase = tmpCodeBase.toString();
				}
			}

			// isApplication must already be set by init, since only applications get the trailing
			// separator, e.g. "/home/u" becomes "/home/u/".
			if (isApplication() && m_codeBase != null) { 
				char[] chars = new char[1];
				chars[0] = m_fileSeparator;
				if (!m_codeBase.endsWith(new String(chars))) { 
					m_codeBase	= m_codeBase + m_fileSeparator; 
				}
			}
		}
		PsDebug.append("codeBase = " + m_codeBase);
	}

/////////////////////////////////////////////////////////////////////////
// Environment
	/** Retrieves a  font corresponding to type
	 * @param: type of font to retrieve.
	 */
	public static Font getFont(int type)
	{
		// An out of range type falls back to the text font instead of failing.
		if (type < 0 || type >= m_numFonts) {
			PsDebug.warning("type = " + type + " out of bounds.");
			type	= FONT_TEXT;
		}
		// Fonts are cached on first request using the current OS id. setFont therefore only
		// affects types not yet fetched.
		if (m_font == null) {
			m_font	= new Font[m_numFonts];
		}		
		if (m_font[type] == null) {
			m_font[type] = new Font(m_fontName[m_osId][type],
				m_fontStyle[m_osId][type], m_fontSize[m_osId][type]);
		}
		return m_font[type];
	}

	/** Defines font properties for given type and OS. */
	public static boolean setFont(int os, int type, String name, int style, int size)
	{
		if (type < 0 || type >= m_numFonts) {
			PsDebug.warning("type = " + type + " out of bounds.");
			return false;
		}

		// -1 selects the current OS. A null name, a style of -1 or a size of -1 leave that
		// property unchanged.
		if (os == -1) {
			os	= m_osId;
		}
		if (os < 0 ||  os >= m_fontName.length) {
			PsDebug.warning("os = " + os + " out of bounds.");
			return false;
		}
		if (name != null) {
			m_fontName[os][type]	= name;
		}
		if (style != -1) {
			m_fontStyle[os][type]	= style;
		}
		if (size != -1) {
			m_fontSize[os][type]	= size;
		}
		return true;
	}

	/**
	 * Method to get system settings of Java VM,
	 * by which homepage can decide which file to load
	 */
	public static Hashtable getProperties()
	{
		Hashtable properties = new Hashtable();

		try {
			Object key = null;
			// If access is denied, the table holds only "is_application" and "codebase".
			java.util.Properties prop = System.getProperties();
			Enumeration elements = prop.keys();
			while (elements.hasMoreElements()) {
				key = elements.nextElement();
				// Keys are lowercased, so a system property named "codebase" wins over getCodeBase
				// below.
				properties.put(((String)key).toLowerCase(), 
					System.getProperty((String)key));
			}
		} catch (SecurityException ex) {}

		boolean standAlone	= isApplication();
		properties.put("is_application", String.valueOf(standAlone));
		if (!properties.containsKey("codebase")) {
			properties.put("codebase", getCodeBase());
		}
		return properties;
	}

	/** Retrieves true if viewer is running in an application context. */
	public static boolean isApplication()
	{
		return m_bStandAlone;
	}

	/** Retrieves copyright string. */
	public static String getCopyright()
	{
		return COPYRIGHT;
	}

	/** Retrieves lower case name of the OS, or null. */
	public static String getOSName()
	{
		return m_osName;
	}

	/**
	 * Initialization of this static class. The system properties are evaluated,
	 * as there is the codebase for application or html-scripted programs. 
	 */
	public static void init(Applet applet, PsViewerIf viewer, Frame frame)
	{
		m_viewer	= viewer;
		init(applet, frame);
	}

	/**
	 * Initialization of this static class. The system properties are evaluated,
	 * as there is the codebase for application or html-scripted programs. 
	 */
	public static void init(Applet applet, Frame frame)
	{
		m_applet	= applet;
		m_frame		= frame;

		String language	= null;
		// Applet mode applies only with an applet and no frame. Every other combination, including
		// both null, counts as an application.
		if (m_frame == null && m_applet != null) {
			//   applet context
			m_bStandAlone	= false;
			String info	= m_applet.getAppletInfo();
			if (info != null) {
				// Replace since applet info does not always occurs
				// on a placed new-line
				String modified = info.replace('\n', '\t');
				modified		= modified.replace('\r', '\n');
				PsDebug.append("*** Info of Current Applet ***\n\t"
					+modified);
			}
			StringBuffer msg		= new StringBuffer("");
			URL codeBase	= m_applet.getCodeBase();
			// The applet codebase is normalized before parseSystemProperties, which then compares
			// equal and does not reset it.
			setCodeBase(codeBase.toString());
			msg.append("codeBase = ").append(m_codeBase).append("\n");
			msg.append("codeBase.getFile() = ").append(codeBase.getFile()).append("\n");
			msg.append("codeBase.getHost() = ").append(codeBase.getHost()).append("\n");
			msg.append("codeBase.getProtocol() = ").append(codeBase.getProtocol()).append("\n");
			msg.append("docBase = ").append(m_applet.getDocumentBase()).append("\n");

			parseSystemProperties(m_codeBase.toString());
			language	= m_applet.getParameter("language");
		} else {
			// stand alone application
			m_bStandAlone	= true;
			// The stand alone flag is set first so that setCodeBase appends the separator to the
			// user.dir codebase.
			parseSystemProperties(null);
			try {
				// Set on the command line, e.g. -Dlanguage=de.
				language	= System.getProperty("language");
			} catch (SecurityException e) { }
		}
		if (language != null) {
			PsDebug.append("User defined language = " + language);
		} else {
			language	= "en";
		}
		setLanguage(language);
	}

	/**
	 * Retrieves all authors of this program.
	 */
	public static String getAuthors()
	{
		// AUTHOR must not be empty. The result is a comma separated list.
		String authors	= AUTHOR[0];
		for (int i = 1; i < AUTHOR.length; i++) {
			authors	+=  ", " + AUTHOR[i];
		}
		return authors;
	}

	/**
	 * Retrieves the email address of this program.
	 */
	public static String getEmail()
	{
		return EMAIL;
	}

	/** Get the value of m_fileSeparator */
	public static char getFileSeparator()
	{
		return m_fileSeparator;
	}	
}
