package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.animations.AnimationSupport;
import de.telnetec.toolkit.PersistentWindow;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public final class Preferences {
    public static final Color GRAY = new Color(163, 163, 163);
    public static boolean macOs = false;
    public static boolean initialized = false;
    private static String mrjVersion = "unknown";
    private static final Logger LOG = Logger.getLogger("de.telnetec.controls.Preferences");
    public static Dimension screenSize;
    public static boolean headless;
    private static String javaVendor = "unknown";
    private static String javaVersion = "unknown";
    public static Color windowColor;
    private static Hashtable fontCache;
    static {
        new Dimension(800, 600);
        fontCache = new Hashtable();
        detectPlatform();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        if (ge.isHeadlessInstance()) {
            headless = true;
        } else {
            screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        }
        javaVersion = Preferences.getSystemProperty("java.version");
        javaVendor = Preferences.getSystemProperty("java.vendor");
        System.out.println("javaVendor = " + javaVendor);
        System.out.println("javaVersion = " + javaVersion);
        System.out.println("osName = " + Preferences.osName);
        LOG.info((Preferences.screenSize == null) ? "Screensize unknown" :
                        ("Screensize: " + Preferences.screenSize.width + "x" + Preferences.screenSize.height));

        LOG.info(getPdaString());
        LOG.info(getJavaVersionString());
        windowColor = SystemColor.window;
        needsBasicConfig = true;

    }

    public static String getProperty(String property) {
        return properties.getProperty(property);
    }

    public static String getProperty(String property, String defaultValue) {
        String value = properties.getProperty(property);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }


    public static int getInt(String property) {
        return getInt(property, 0);
    }


    public static int getInt(String property, int defaultValue) {
        LOG.debug(property);
        try {
            String value = properties.getProperty(property);
            return Integer.parseInt(value);
        } catch (Exception e) {
            return (int) getDouble(property, (double) defaultValue);
        }
    }

    public static double getDouble(String property, double defaultValue) {
        try {
            String value = properties.getProperty(property);
            if (value == null) {
                return defaultValue;
            }
            return Double.valueOf(value).doubleValue();

        } catch (Exception e) {
            return defaultValue;
        }
    }


    public static Color getColor(String property, Color defaultValue) {
        try {
            String v = properties.getProperty(property);
            if (v == null)
                return defaultValue;
            if (v.indexOf(',') == -1)
                return defaultValue;
            String r = v.substring(0, v.indexOf(','));
            String g = v.substring(v.indexOf(',') + 1, v.lastIndexOf(','));
            String b = v.substring(v.lastIndexOf(',') + 1);
            try {
                int ri = Integer.parseInt(r);
                int gi = Integer.parseInt(g);
                int bi = Integer.parseInt(b);
                return new Color(ri, gi, bi);
            } catch (Exception numF0) {
                try {
                    double rd = Double.parseDouble(r);
                    double gd = Double.parseDouble(g);
                    double bd = Double.parseDouble(b);
                    return new Color((float) rd, (float) gd, (float) bd);
                } catch (Exception numF1) {
                }
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
    public static boolean getBoolean(String property) {
        return getBoolean(property, false);
    }
    public static boolean getBoolean(String property, boolean defaultValue) {
        String value = properties.getProperty(property);
        if (value == null) {
            int index = property.lastIndexOf(".");
            String aprop = property.substring(0, index + 1) + "no" +
                    property.substring(index + 1);
            value = properties.getProperty(aprop);
            if (value == null || value.isEmpty()) {
                return defaultValue;
            } else {
                return !parseBoolean(value);
            }
        }
        return parseBoolean(value);
    }
    private static boolean parseBoolean(String value) {
        String v = value.toLowerCase();
        if (v.startsWith("f") || v.startsWith("n")) {
            return false;
        } else if (v.startsWith("y") || v.startsWith("t") || v.startsWith("o") ||
                v.startsWith("j")) {
            return true;
        } else {
            try {
                double d = Double.valueOf(v).doubleValue();
                if (d == 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }
    }
    public static Font getFont(String property) {
        LOG.debug("get Font " + property);
        Font f = (Font) fontCache.get(property);
        if (f == null) {
            LOG.info("create Font " + property);
            f = new Font(getProperty(property + ".name", "sansserif"), (getBoolean(property + ".bold", false) ? Font.BOLD : 0) |
                            (getBoolean(property + ".italic", false) ? Font.ITALIC : 0),
                    getInt(property + ".size", (property.contains("tiny") ? 8 : 12)));
            LOG.debug("font returned is " + f);

            fontCache.put(property, f);

        }
        return f;
    }
    private static Properties properties;
    private static Properties jarProperties;
    private static Properties globalProperties;
    private static Properties userProperties = new Properties();
    private static File prefsDir;
    private static String userFileName;
    private static boolean restricted = true;
    private static boolean restrictionChecked = false;
    private static boolean fullReset=false;
    private static synchronized void loadProperties(String prefsName) {
        if (loadedName != null && loadedName.equals(prefsName)) {
            return;
        }
        String propfilename = prefsName;
        initLogging();
        if (isRestricted() == false) {
            properties = System.getProperties();
            LOG.info("assigned System properties");
            InputStream is = Cindy.class.getClassLoader().getResourceAsStream("cinderella2.properties");
            if (is != null) {
                jarProperties = new Properties(properties);
                try {
                    jarProperties.load(is);
                    properties = jarProperties;
                    LOG.info("assigned properties from jar");
                } catch (IOException ioe) {
                    LOG.error("unable to load properties from jar", ioe);
                }
            } else {
                LOG.info("could not find jar-properties");
            }

            File installdir = Application.getInstallDir();
            String propName = propfilename.concat(".properties");
            Properties dprops = new Properties(properties);
            properties = jarProperties = dprops;
            loadPropertyFile(dprops, installdir, propName);
            properties = dprops;
            LOG.info("loaded default properties from " + propName);
            installdir = Application.getInstallDir();
            propName = propfilename.concat("-global.properties");
            Properties gprops = new Properties(jarProperties);
            properties = globalProperties = gprops;
            loadPropertyFile(gprops, installdir, propName);
            properties = gprops;
            LOG.info("loaded network properties from " + propName);

            if (!isPdaLike()) {
                LOG.info("configuring logging from properties");
                BasicConfigurator.resetConfiguration();
                PropertyConfigurator.configure(properties);
            } else {
                LOG.info("cannot configure logging from properties - probably PDA.");
                LOG.info("just limiting logging to ERROR globally.");
                LOG.setLevel(Level.ERROR);
            }
        } else {
            Properties props = new Properties();
            properties = jarProperties = globalProperties = userProperties = props;
        }
        applyDebugCategories();
        de.telnetec.algorithms.AlgorithmUtil.initFonts();
        loadedName = prefsName;
    }
    private static String loadedName;
    public static void loadDefaults() {
        Preferences.loadProperties("cinderella2");
    }
    private static boolean needsBasicConfig;

    public static void initLogging() {
        if (needsBasicConfig) {
            BasicConfigurator.configure();
            needsBasicConfig = false;
        }
        Logger.getRootLogger().setLevel(Level.ERROR);
        applyDebugCategories();

    }

    private static void applyDebugCategories() {
        try {
            String debugcategories = System.getProperty("cdy.debugcat");
            if (debugcategories == null) {
                return;
            }
            if ("*".equals(debugcategories)) {
                Logger rootlogger = Logger.getRootLogger();
                rootlogger.setLevel(Level.DEBUG);
                LOG.debug("Set level for root logger to DEBUG");
                return;
            }
            String cnames[] = debugcategories.split(",");
            for (int i = 0, m = cnames.length; i < m; i++) {
                String cat = cnames[i];
                Logger logger = Logger.getLogger(cat);
                logger.setLevel(Level.DEBUG);
                LOG.debug("Set level for " + cat + " to DEBUG");
            }
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    private static boolean isPdaLike() {
        try {
            Class.forName("java.beans.Introspector");
            return false;
        } catch (ClassNotFoundException notfound) {
            return true;
        }
    }

    public static void loadUserProperties(String prefsName) {
        loadProperties(prefsName);
        String prefsDirName;
        if (macOs) {
            prefsDirName = System.getProperty("user.home").concat(
                    "/Library/Preferences");
        } else {
            prefsDirName = properties.getProperty("user.home");
        }
        LOG.info(prefsDirName);
        prefsDir = new File(prefsDirName);
        userFileName = prefsName.concat("-user.properties");
        userProperties = new Properties(globalProperties);
        loadPropertyFile(userProperties, prefsDir, userFileName);
        properties = userProperties;
        LOG.info("loaded user properties");
        if (!isPdaLike())
            PropertyConfigurator.configure(properties);


    }

    private static void loadPropertyFile(Properties props, File dir, String fileName) {
        File file = new File(dir, fileName);
        if (file.canRead()) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                props.load(in);
            } catch (Exception exception) {
                LOG.warn("Cannot load properties from " + fileName + " in " +
                        dir, exception);
            }
        } else if (dir != null) {
            String subdirname = macOs ? "" : "Library";
            File libdir = new File(dir, subdirname);
            file = new File(libdir, fileName);
            if (file.canRead()) {
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    props.load(in);
                } catch (Exception exception) {
                    LOG.warn("Cannot load properties from " + fileName +
                            " in " + libdir, exception);
                }
            } else {
                LOG.warn("Property file " + fileName + " in " + libdir + " not readable");
            }
        }
    }

    public static void loadDefaultsRestricted() {
        restricted = true;
        restrictionChecked = true;
        fullReset=true;
        loadedName = null;
        Preferences.loadProperties("cinderella2");
    }
    private static Applet applet;

    public static void loadFromApplet(Applet applet) {
        restricted = true;
        restrictionChecked = true;
        Preferences.applet = applet;
        loadProperties("cinderella2");
        int i = 0;
        String pref;
        while ((pref = applet.getParameter("pref" + i)) != null &&
                pref.indexOf('=') != -1) {
            String key = pref.substring(0, pref.indexOf('='));
            String value = pref.substring(pref.indexOf('=') + 1);
            userProperties.put(key, value);
            if (pref.contains("font"))
                fontCache.clear();

            i++;

        }
    }
    public static Properties getProperties() {
        return properties;
    }
    public static void saveUserProperties() throws FileNotFoundException {
        File outfile = new File(prefsDir, userFileName);
        LOG.info("trying to write to " + userFileName + " in " + prefsDir);
        setString("cinderella.version", de.telnetec.Version.BUILD_ID);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(outfile));
        try {
            userProperties.store(bos, "Saved User Preferences - do not edit");
        } catch (IOException e) {
            LOG.error("while trying to save User Preferences", e);
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                LOG.error("while trying to save User Preferences", e);
            }
        }
    }

    public static void setJarProperty(String key, String value) {
        putProperty(jarProperties, key, value);
    }

    public static Rectangle getRectangle(String name) {
        int x = getInt(name.concat(".x"), 0);
        int y = getInt(name.concat(".y"), 0);
        int w = getInt(name.concat(".w"), 0);
        int h = getInt(name.concat(".h"), 0);
        if (w > 0 && h > 0) {
            Rectangle r = new Rectangle(x, y, w, h);
            LOG.debug(r);
            return r;
        }
        return null;
    }

    public static void setRectangle(String name, Rectangle r) {
        LOG.debug(r);
        putProperty(userProperties, name.concat(".x"), String.valueOf(r.x));
        putProperty(userProperties, name.concat(".y"), String.valueOf(r.y));
        putProperty(userProperties, name.concat(".w"), String.valueOf(r.width));
        putProperty(userProperties, name.concat(".h"), String.valueOf(r.height));
    }

    public static void setBoolean(String name, boolean value) {
        putProperty(userProperties, name, value ? "true" : "false");
    }

    public static void setInt(String name, int value) {
        putProperty(userProperties, name, String.valueOf(value));
    }

    public static void setString(String name, String value) {
        putProperty(userProperties, name, value);
    }

    private static void putProperty(Properties props, String name,
                                    String value) {
        props.remove(name);
        props.put(name, value);
    }

    public static de.telnetec.toolkit.RecentFileList getRecentFiles(int max) {
        de.telnetec.toolkit.RecentFileList rfl = new de.telnetec.toolkit.RecentFileList(max);
        for (int i = 0; i < max; i++) {
            String key = "recentfile.".concat(Integer.toString(i));
            String path = properties.getProperty(key);
            if (path != null) {
                rfl.add(new File(path));
            }
        }
        return rfl;
    }


    public static void setRecentFile(int num, File file) {
        String key = "recentfile.".concat(Integer.toString(num));
        setString(key, file.getAbsolutePath());
    }

    public static boolean isFullReset() {
        return fullReset;
    }

    public static boolean isRestricted() {
        if (!restrictionChecked) {
            try {
                System.getProperties();
                restricted = false;
            } catch (Exception exception) {
                restricted = true;
            }
            restrictionChecked = true;
        }
        return restricted;
    }

    public static void clearFontCache() {
        fontCache.clear();
    }

    public static String getToolbarSetting(String toolbarname) {
        return getProperty("cinderella.toolbar.".concat(toolbarname), "");
    }

    public static void restoreWindowBounds(PersistentWindow w, boolean pack) {
        if (w.getBoundsKey() == null) {
            return;
        }
        Rectangle bounds;
        if ((bounds = getRectangle(w.getBoundsKey())) != null) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            Dimension d;
            d = tk.getScreenSize();
            if (bounds.width > d.width)
                bounds.width = d.width;
            if (bounds.height > d.height)
                bounds.height = d.height;
            if (bounds.x > d.width)
                bounds.x = d.width - bounds.width;
            if (bounds.y > d.height)
                bounds.y = d.height - bounds.height;
            w.setBounds(bounds);
        } else if (pack) {
            w.pack();
        }
    }

    public static String getToolbarProperty(String toolbarname) {
        return getProperty("toolbar.".concat(toolbarname), "");
    }

    public static String getMenuDefinition(String name, String defaultDef) {
        String def = getProperty(name.concat(defaultDef), (String) null);
        if (def == null) {
            def = properties.getProperty(name.concat("default"));
        }
        if (def == null) {
            LOG.fatal("no default menu for ".concat(name));
        }
        return def;
    }

    public static void setDouble(String key, double value) {
        putProperty(userProperties, key, String.valueOf(value));
    }

    public static boolean canUseAnimations() {
        try {
            if (Preferences.macOs && !Preferences.isRestricted() &&
                    AnimationSupport.isAvailable()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
            return false;
        }
    }
    public static Applet getApplet() {
        return applet;
    }

    public static String getJavaVersionString() {
        return "Java Version: " + javaVersion + " by " + javaVendor;
    }

    public static String getPdaString() {
        return "PDA: " + "no";
    }

    public static String getOsName() {
        return osName;
    }

    public static String getOsVersion() {
        return getSystemProperty("os.version");
    }

    public static String getMacOsString() {
        return "Mac OS X: " + (macOs ? "yes" : "no");
    }

    private static String osName;

    public static synchronized void detectPlatform() {
        mrjVersion = Preferences.getSystemProperty("mrj.version");
        osName = Preferences.getSystemProperty("os.name");
        String forced = Preferences.getSystemProperty("cinderella.force.macos");

        if (osName != null && osName.startsWith("Mac") || mrjVersion != null ||
                forced != null && forced.equals("true")) {
            macOs = true;
        }

        LOG.info(getMacOsString());
    }

    private static String getSystemProperty(String key) {
        String result = null;
        try {
            result = System.getProperty(key);
        } catch (Exception exception) {
            LOG.warn("cannot get " + key, exception);
        }
        return result;
    }


}
