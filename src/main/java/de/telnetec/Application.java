/*
 * Runs the single Cinderella application object. It loads documents from a command-line argument,
 * HTML pages, plugin archives or construction files, opens a framed window for each view of a
 * document, and tracks which window is active. Each window is registered in a table keyed by its
 * frame, which closing, recent-file refresh and path lookup search. Document and listener work is
 * pushed onto the shared static command queue, while frame disposal and menu rebuilding go to the
 * event thread. The class also serves the inspector's global options through Preferences and
 * starts or stops TUIO and Leap input. launch must run first, since loadFile and the static window
 * getters use the instance without checking it.
 */
package de.telnetec;

import app.ui.AppletContainer;
import app.ui.AppletSource;
import app.ui.JobScheduler;
import app.ui.LeapManager;
import app.ui.SimpleHtmlParser;
import app.ui.TuioCursorManager;
import app.ui.Toolbar;

import de.telnetec.api.Main;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.MenuBarBuilder;
import de.telnetec.controls.Messages;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.Inspector;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.ListAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.ControlListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.RecentFileList;
import de.telnetec.toolkit.ResourceImages;
import de.telnetec.toolkit.StatusLabel;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.ComponentFactory;

import org.apache.log4j.Logger;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.text.BadLocationException;

/**
 * The Cinderella Application.
 */
@de.telnetec.proguard.Application
@Applet
public class Application implements Inspectable2 {

  /**
   * True only between a successful TuioCursorManager creation in startTuio and the next stopTuio;
   * isTuioRunning and the inspector report it.
   */
  private boolean tuioRunning = false;

  /**
   * Every process held here is destroyed when exitApplication runs on the event thread.
   */
  private Vector<Process> processes = new Vector<>();
  /**
   * The window last passed to setActiveWindow, or null when none is active; unlinkWindow clears it
   * when that window closes.
   */
  ApplicationWindow activeFrame;
  /**
   * Every open window keyed by its frame, filled in openPortWindow; closeFrameOfWindow looks
   * windows up here, and closePortWindows and countClosingViews copy the values before looping.
   */
  Hashtable<PortFrame, ApplicationWindow> windows = new Hashtable<>();
  /**
   * Listeners told about active-window changes, cleared controls and removed windows.
   */
  Vector<ControlListener> portListeners = new Vector<>();
  /**
   * Built lazily by getChildren and then reused.
   */
  private Inspectable2[] childProviders;
  private TuioCursorManager tuioClient;
  private LeapManager leapManager;

  // the double buffer option is created but not offered in the inspector
  static {
    new BooleanAttribute(13, 48, 0, 44);
  }

  private static Attribute useTracerColorOption = new BooleanAttribute(
      13, 48, 1, 45);

  // attribute, whether drawing conics should be "as conics"
  private static Attribute asConicsOption = new BooleanAttribute(
      13, 48, 2, 46);

  private static Attribute scriptMagicOption = new BooleanAttribute(
      13, 47, 0, 223);

  // attribute, whether scripts should prove equality assignments
  private static Attribute proveEqualityOption = new BooleanAttribute(
      13, 47, 1, 222);

  // attribute, whether toolbars should be saved to the document
  public final static Attribute saveToolbarsOption = new BooleanAttribute(
      13, 38, 1, 172);

  // attribute, whether buttons in toolbars should show icons and text
  private static Attribute showLabelsInButtonsOption = new BooleanAttribute(
      13, 38, 2, 209);

  private static Attribute exportBackgroundOption = new BooleanAttribute(
      13, 38, 3, 218);

  // attribute, whether animations should be started automatically
  private static Attribute autostartAnimationsOption = new BooleanAttribute(
      13, 38, 4, 220);

  // attribute, whether the animation controller should be shown
  private static Attribute showAnimationControllerOption = new BooleanAttribute(
      13, 38, 5, 221);

  private static Attribute defaultsStoreOption = new BooleanAttribute(
      13, 38, 6, 225);

  private static Attribute antialiasOption = new BooleanAttribute(
      13, 48, 0, 229);

  private static Attribute tuioRunningOption = new BooleanAttribute(
      11, 77, 0, 325);

  private static Attribute tuioCreateOption = new BooleanAttribute(
      11, 77, 2, 326);

  // the suppress mouse option is created but not offered in the inspector
  static {
    new BooleanAttribute(11, 77, 3, 329);
  }

  private static Attribute tuioEnabledOption = new BooleanAttribute(
      11, 77, 1, 330);

  private static Attribute tuioFrontmostOption = new BooleanAttribute(
      11, 77, 4, 327);

  /**
   * Created in the constructor only when the languages preference names something other than just
   * en; otherwise it stays null and is never offered.
   */
  private static ListAttribute languageOption;

  private static final Logger logger = Logger
      .getLogger("de.telnetec.Application");

  /**
   * getAttributes hands out this very vector; entries keep insertion order, and the constructor
   * may append the language option at the end.
   */
  private static Vector<Attribute> options;
  static {
    options = new Vector<>();
    options.add(useTracerColorOption);
    options.add(proveEqualityOption);
    options.add(asConicsOption);
    options.add(showLabelsInButtonsOption);
    options.add(exportBackgroundOption);
    options.add(autostartAnimationsOption);
    options.add(showAnimationControllerOption);
    options.add(scriptMagicOption);
    options.add(defaultsStoreOption);
    options.add(antialiasOption);
    options.add(tuioRunningOption);
    options.add(tuioCreateOption);
    options.add(tuioFrontmostOption);
    options.add(tuioEnabledOption);
  }

  /**
   * Set once by the constructor; a second construction throws.
   */
  private static Application instance;

  /**
   * Shared queue that receives kernels and the deferred tasks for ports, menus, views and closing
   * windows; launch starts it and exitApplication stops it.
   */
  public static JobScheduler commandQueue = new JobScheduler();

  public static RecentFileList recentFiles;

  /**
   * True while showModalDialog is showing a dialog; nested calls restore the earlier value when
   * they return.
   */
  public static boolean dialogOpen;
  /**
   * Mirror the TUIO preferences; read at construction and updated when the inspector changes them.
   */
  public static boolean tuioCreate = false;
  public static boolean tuioUseFrontmost = false;

  /**
   * Every event passed to fireEvent reaches these listeners in the order they were added.
   */
  private static Vector<CinderellaEventListener> listeners = new Vector<>();

  private Application() {
    // ctor is private for the singleton design pattern

    // check singleton behavior
    if (instance != null)
      throw new RuntimeException("There can be only one.");
    instance = this;
    ComponentFactory.addListener(new ApplicationCallback(this));

    // Both TUIO flags start from the stored preferences, defaulting to off.
    tuioCreate = Preferences.getBoolean("cinderella.tuio.create", false);
    tuioUseFrontmost = Preferences.getBoolean("cinderella.tuio.usefrontmost",
        false);

    // The recent-file list is requested with the cinderella.recentfiles count, 10 when unset.
    recentFiles = Preferences.getRecentFiles(Preferences.getInt(
        "cinderella.recentfiles", 10));

    // create item from language property, just once here
    String languages = Preferences.getProperty("cinderella.languages");
    // A missing property, or one that is exactly en, adds no language choice. For en,de the list
    // becomes locale.en and locale.de, and the attribute is appended to the shared options.
    if ((languages != null) && (!languages.equals("en"))) {
      Vector options = new Vector();
      StringTokenizer tok = new StringTokenizer(languages, ",");
      while (tok.hasMoreTokens())
        options.add("locale." + tok.nextToken());
      languageOption = new ListAttribute(11, 37, 0, 162,
          (String[])options.toArray(new String[options.size()]));
      Application.options.add(languageOption);
    }
  }

  /**
   * Creates a Cinderella application instance.
   */
  public static void launch() {
    // Repeated calls reuse the existing instance, so the constructor's singleton check is not hit
    // from here; the queue is started only if needed.
    if (instance == null) {
      new Application();
    }
    commandQueue.startIfNeeded();
  }

  public static Application getInstance() {
    return instance;
  }

  /**
   * Reads a set of <code>String</code> arguments and performs appropriate
   * actions.
   */
  public static boolean handleArguments(java.lang.String[] arguments) {
    logger.info("handling arguments");
    // Only exactly one argument is handled; any other count returns false. A relative name is
    // resolved against cinderella.defaultdir, and when that is not a file the same name with .cdy
    // is tried, so tri becomes tri.cdy in that directory.
    if (arguments.length == 1) {
      File f = new File(arguments[0]);
      if (!f.isAbsolute()) {
        f = new File(Preferences.getProperty("cinderella.defaultdir"), arguments[0]);
      }
      if (!f.isFile()) {
        // if the name was without filetype, we assume ".cdy"
        f = new File(arguments[0] + ".cdy");
        if (!f.isAbsolute())
          f = new File(Preferences.getProperty("cinderella.defaultdir"), arguments[0]
              + ".cdy");
      }
      return loadFile(f);
    }
    return false;
  }

  /**
   * loads a file
   * 
   * @param f
   *          the file to load
   */
  public static boolean loadFile(File f) {
    System.out.println("loading " + f);
    // The extension picks the branch: .htm and .html pages, .cdyplugin archives, and everything
    // else as a construction file.
    if (f.getName().endsWith(".htm") || f.getName().endsWith(".html")) {
      try {
        logger.debug("load html file");
        // Relies on launch having created the instance.
        final Application app = Application.instance;
        app.loadHtmlKernels(f);
        addRecentFile(f);
        app.refreshRecentFiles();
        return true;
      }
      catch (IOException exc) {
        logger.error("error: ", exc);
        return false;
      }
      catch (BadLocationException exc) {
        logger.error("error: ", exc);
        return false;
      }
    }
    else if (f.getName().endsWith(".cdyplugin")) {
      // Each archive entry is unpacked under the plugin directory; entries whose canonical path
      // falls outside it are skipped with a warning.
      File pluginDir = getPluginDir();
      try (ZipFile zipFile = new ZipFile(f)) {
        Enumeration e = zipFile.entries();
        while (e.hasMoreElements()) {
          ZipEntry entry = (ZipEntry)e.nextElement();
          File outputFile = new File(pluginDir, entry.getName());
          if (!isInsideDirectory(pluginDir, outputFile)) {
            logger.warn("skipping plugin entry outside plugin directory: "
                + entry.getName());
            continue;
          }
          if (entry.isDirectory()) {
            outputFile.mkdir();
          }
          else {
            // An archive need not list the folders of its files.
            outputFile.getParentFile().mkdirs();
            try (InputStream input = zipFile.getInputStream(entry);
                FileOutputStream output = new FileOutputStream(outputFile)) {
              // Copies through a 1024-byte buffer until read returns zero or -1.
              int count;
              byte[] bytes = new byte[1024];
              while ((count = input.read(bytes)) > 0) {
                output.write(bytes, 0, count);
              }
            }
          }
        }
      }
      catch (IOException ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(null, ex.toString(), Messages.getString("plugin"),
            JOptionPane.ERROR_MESSAGE);
        return false;
      }
      JOptionPane.showMessageDialog(null, Messages
          .getString("plugin.installation.success"), Messages
          .getString("plugin"), JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      final Application app = instance;
      // A fresh kernel is started for each construction file, and its menu is set up before
      // loading.
      final String kernelId = Main.startKernel();
      final Dispatcher kernel = Dispatcher.kernels.get(kernelId);
      app.initMenu(kernel);
      final int fileStatus = ExerciseFiles.loadConstruction(kernel, (Object) f);
      // Only a status of 1 counts as loaded; any other status returns false and opens no window.
      if (fileStatus == 1) {
        if (kernel.animator != null)
          kernel.animator.stopSimulation();
        addRecentFile(f);
        app.refreshRecentFiles();
      }
      else
        return false;

      // open a euclidean view if the loaded document has no ports
      if (kernel.ports.count() == 0)
        app.openPortWindow(new EuclideanPort(), kernel);
      // as in a new window, the collaboration server starts when the preference is on
      if (Preferences.getBoolean("cinderella.comm"))
        kernel.startDiscovery();
      // The kernel is queued last, after its window exists and discovery has been started.
      commandQueue.enqueue(kernel);
      return true;
    }
    return false;
  }

  private static boolean isInsideDirectory(File dir, File file)
      throws IOException {
    // Both paths are made canonical, so ../ segments and links are resolved before comparing. With
    // dir /x/Plugins, an entry ../other becomes /x/other and is rejected.
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    if (filePath.equals(dirPath)) {
      return true;
    }
    // The trailing separator keeps a sibling such as /x/PluginsOld from passing the prefix test.
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath
        + File.separator;
    return filePath.startsWith(prefix);
  }

  public static void addRecentFile(File f) {
    // The list is saved at once; open windows refresh their recent-file menus only when an
    // instance exists.
    recentFiles.add(f);
    recentFiles.save();
    final Application app = Application.instance;
    if (app != null) {
      app.refreshRecentFiles();
    }
  }

  public static PortFrame getActiveWindow() {
    // Needs the instance; returns null when no window is active.
    ApplicationWindow active = instance.activeFrame;
    if (active == null)
      return null;
    return active.getFrame();
  }

  @API
  public static void addListener(CinderellaEventListener listener) {
    listeners.add(listener);
  }

  @API
  public static void removeListener(CinderellaEventListener listener) {
    listeners.remove(listener);
  }

  /**
   * Listeners run synchronously on the calling thread.
   */
  public static void fireEvent(CinderellaEvent event) {
    Iterator<CinderellaEventListener> it = listeners.iterator();
    while (it.hasNext()) {
      CinderellaEventListener l = it.next();
      l.handleEvent(event);
    }
  }

  public static void showModalDialog(Dialog dialog) {
    // The earlier flag is kept so that a dialog opened from within another leaves dialogOpen true
    // when the inner one closes.
    final boolean prevDialogOpen = dialogOpen;
    dialogOpen = true;
    // With the inspector showing, a refresh task is queued before the dialog shows and a reset
    // task after setVisible returns, which for a modal dialog happens once it closes.
    final boolean isInspectorShowing = Inspector.isInspectorShowing();
    if (isInspectorShowing) {
      commandQueue.enqueue(new InspectorRefreshTask());
    }
    dialog.setVisible(true);
    if (isInspectorShowing) {
      commandQueue.enqueue(new InspectorResetTask());
    }
    dialogOpen = prevDialogOpen;
  }

  public static File getInstallDir() {
    try {
      // For a jar the URL looks like jar:file:/opt/app/lib/c.jar!/de/telnetec/Cindy.class. The
      // path is cut at the last '!' to get file:/opt/app/lib/c.jar, and two parents up gives
      // /opt/app.
      URL url = Application.class.getResource("/de/telnetec/Cindy.class");
      if (url.getProtocol().equals("jar")) {
        String path = url.getPath();
        int k = path.lastIndexOf('!');
        URL jr = new URL(url.getPath().substring(0, k));
        File jarfile = new File(jr.toURI());
        return jarfile.getParentFile().getParentFile();
      }
      else {
        // For unpacked classes the file is <root>/de/telnetec/Cindy.class. Four parents up gives
        // the directory above <root>.
        File file = new File(url.toURI());
        return file.getParentFile().getParentFile().getParentFile()
            .getParentFile();
      }
    }
    catch (Exception e) {
      // Any failure, including a missing class resource, falls back to the current directory.
      return new File(".");
    }
  }

  public static File getPluginDir() {
    File installDir = getInstallDir();
    // Plugins go into a Plugins folder under the install directory; loadFile unpacks archives
    // there.
    return new File(installDir, "Plugins");
  }

  public static boolean isTuioRunning() {
    // Also false before launch.
    if (instance != null && instance.tuioRunning) {
      return true;
    }
    return false;
  }

  public static ViewPort getActiveViewPort() {
    // Assumes both an instance and an active window exist, unlike getActiveWindow.
    return instance.activeFrame.getViewPort();
  }

  @Override
  public final Vector<Attribute> getAttributes() {
    // Returns the shared static vector, not a copy, so every caller sees the same list.
    return options;
  }

  @Override
  public void setAttribute(StringPGPair type, StringPGPair value) {
    InspectableAttributes.loadAttribute(this, type, value);
  }

  // save Option-Attributes
  @Override
  public final void setAttributeString(String type, String value) {
    InspectableAttributes.loadAttributeText(this, type, value);
  }

  @Override
  public final Object getAttributeValue(Attribute attr) {
    // Each case number equals the last constructor argument of one option above. Most cases read a
    // preference, with the explicit default where one is passed, while 325 and 330 report live
    // TUIO and Leap state. Unknown ids throw UnsupportedAttributeException.
    switch (attr.getId()) {
    case 162:
      // Reports the current locale in the same locale.<code> form the language list uses, so it
      // can match one of its entries.
      return "locale." + Messages.getLocale().toString();
    case 222:
      return Preferences.getBoolean("cinderella.proveequality", true);
    case 229:
      return Preferences.getBoolean("cinderella.antialias", true);
    case 223:
      return Preferences.getBoolean("cinderella.scriptmagic", true);
    case 220:
      return Preferences.getBoolean("cinderella.autostartAnimations");
    case 221:
      return Preferences.getBoolean("cinderella.showAnimationController", true);
    case 218:
      return Preferences.getBoolean("cinderella.exportBackground", false);
    case 209:
      return Preferences.getBoolean("cinderella.showlabelsinbuttons", false);
    case 225:
      return Preferences.getBoolean("cinderella.defaults.store", false);
    case 172:
      return Preferences.getBoolean("cinderella.save.toolbars", false);
    case 46:
      return Preferences.getBoolean("cinderella.circles.asConics");
    case 45:
      return Preferences.getBoolean("cinderella.loci.useTracerColor");
    case 44:
      return Preferences.getBoolean("cinderella.double-buffer");
    case 325:
      return tuioRunning;
    case 330:
      return leapManager != null && leapManager.isRunning();
    case 326:
      return Preferences.getBoolean("cinderella.tuio.create");
    case 327:
      return Preferences.getBoolean("cinderella.tuio.usefrontmost");
    case 329:
      return Preferences.getBoolean("cinderella.tuio.suppressmouse");
    default:
      throw new UnsupportedAttributeException(this, attr, null);
    }
  }

  @Override
  public final void setAttributeValue(Attribute attr, AttributeValue value)
      throws InspectorException {
    // Mirrors getAttributeValue: most cases write a preference, while the language, antialias,
    // TUIO and Leap cases also act at once.
    switch (attr.getId()) {
    case 162:
      // The chosen value is compared with locale.<token> for each entry of the languages
      // preference. On a match the locale is switched and stored, menus and components are
      // refreshed, and the inner break ends the search; no match changes nothing.
      String langList = Preferences.getProperty("cinderella.languages");
      StringTokenizer tok = new StringTokenizer(langList, ",");
      while (tok.hasMoreTokens()) {
        String lang = tok.nextToken();
        if (("locale." + lang).equals(value.asString())) {
          Locale loc = Messages.toLocale(lang);
          Messages.setLocale(loc);
          Preferences.setString("cinderella.locale", loc.toString());
          Preferences.setString("ensureLocale", Messages
              .getString("aboutMessage"));
          instance.refreshMenus();
          ComponentFactory.notifyListeners();
          break;
        }
      }
      break;
    case 222:
      Preferences.setBoolean("cinderella.proveequality", value.asBoolean());
      break;
    case 229:
      Preferences.setBoolean("cinderella.antialias", value.asBoolean());
      // Menus are rebuilt through refreshMenus after the preference is stored.
      refreshMenus();
      break;
    case 223:
      Preferences.setBoolean("cinderella.scriptmagic", value.asBoolean());
      break;
    case 220:
      Preferences.setBoolean("cinderella.autostartAnimations", value
          .asBoolean());
      break;
    case 221:
      Preferences.setBoolean("cinderella.showAnimationController", value
          .asBoolean());
      break;
    case 218:
      Preferences
          .setBoolean("cinderella.exportBackground", value.asBoolean());
      break;
    case 209:
      Preferences.setBoolean("cinderella.showlabelsinbuttons", value
          .asBoolean());
      break;
    case 225:
      Preferences.setBoolean("cinderella.defaults.store", value.asBoolean());
      break;
    case 172:
      Preferences.setBoolean("cinderella.save.toolbars", value.asBoolean());
      break;
    case 46:
      Preferences.setBoolean("cinderella.circles.asConics", value.asBoolean());
      break;
    case 45:
      Preferences.setBoolean("cinderella.loci.useTracerColor", value
          .asBoolean());
      break;
    case 44:
      Preferences.setBoolean("cinderella.double-buffer", value.asBoolean());
      break;
    case 325:
      // startTuio stops a running client first, so switching on twice restarts it.
      if (value.asBoolean())
        startTuio();
      else
        stopTuio();
      break;
    case 330:
      if (value.asBoolean()) {
        // The LeapManager is created on first use and kept afterwards, so switching off only stops
        // it.
        if (leapManager == null) {
          leapManager = new LeapManager();
        }
        leapManager.start();
      }
      else {
        if (leapManager != null) {
          leapManager.stop();
        }
      }
      break;
    case 326:
      // The static flag and the preference are both updated before updateTuio restarts any running
      // input.
      tuioCreate = value.asBoolean();
      Preferences.setBoolean("cinderella.tuio.create", tuioCreate);
      updateTuio();
      break;
    case 327:
      tuioUseFrontmost = value.asBoolean();
      Preferences.setBoolean("cinderella.tuio.usefrontmost", tuioUseFrontmost);
      updateTuio();
      break;
    case 329:
      Preferences.setBoolean("cinderella.tuio.suppressmouse", value
          .asBoolean());
      break;
    default:
      throw new UnsupportedAttributeException(this, attr, value);
    }
  }

  private void updateTuio() {
    // TUIO is restarted only when running, with startTuio replacing the old client; a running
    // LeapManager gets start called again.
    if (tuioRunning) {
      startTuio();
    }
    if (leapManager != null && leapManager.isRunning()) {
      leapManager.start();
    }
  }

  @Override
  public final Inspectable2[] getChildren() {
    // Created on first request and cached, so the inspector always gets the same LicenseManager.
    if (childProviders == null) {
      childProviders = new Inspectable2[] { new LicenseManager() };
    }
    return childProviders;
  }

  /**
   * Geometry listeners are ignored; this object keeps none.
   */
  @Override
  public final void registerListener(GeometryListener l) {
  }

  @Override
  public final void unregisterListener(GeometryListener l) {
  }

  /**
   * Opens a new port window and attaches it to the kernel.
   * 
   * @see de.telnetec.ports.Dispatcher
   * @see de.telnetec.ports.ViewPort
   * @see #createPort
   */
  public final void openPortWindow(final ViewPort room,
      final Dispatcher kernel) {
    // The menu is set up first. Then the view is attached to the document, sized, filled with
    // elements and given its mouse handler, all before the document registers it.
    initMenu(kernel);
    room.attachDocument(kernel);
    // the element views are set up for the view's size
    room.setSize(room.getPreferredSize());
    kernel.fillPort(room);
    room.createMouseHandler(kernel);
    room.attachModel(kernel);
    kernel.addPort(room);
    logger.debug("open new port frame");

    // The frame is keyed in windows so that closeFrameOfWindow and the close logic can find this
    // window later.
    final PortFrame frame = ComponentFactory.createPortFrame("");
    logger.debug("frame:" + frame);
    frame.setIconImage(ResourceImages.loadImage("icon.32.png"));
    frame.addWindowListener(new FrameFocusListener(this));
    final ApplicationWindow applicationWindow = new ApplicationWindow();
    applicationWindow.setFrame(frame);
    applicationWindow.setDispatcher(kernel);
    applicationWindow.setViewPort(room);
    this.windows.put(frame, applicationWindow);

    // The title is built from the document's file name, and a WindowTitleUpdater for this frame is
    // added as a view listener of the document.
    frame.setTitle(room.buildWindowTitle(kernel.getFileName()));
    final JRootPane rootPane = frame.getRootPane();
    rootPane.putClientProperty("Window.documentFile", kernel.getFile());
    kernel.addViewListener(new WindowTitleUpdater(this, frame, room));

    Toolbar toolbarTop = ToolbarFactory.createToolbar("top",
        applicationWindow);
    // The top toolbar starts collapsed for printable views; the bottom one is added only when it
    // exists and has components.
    toolbarTop.setCollapsed(room.isPrintable());
    frame.add("normal", toolbarTop);

    StatusLabel statusLabel = new StatusLabel(kernel.statusBar);
    frame.add(statusLabel, "normal");
    frame.addPort("port", room);
    Toolbar toolbarBottom = ToolbarFactory.createToolbar(
        "bottom", applicationWindow);
    if (toolbarBottom != null && toolbarBottom.getComponentCount() != 0)
      frame.add("normal", toolbarBottom);

    room.addDocumentDockingStrategy(kernel);

    // add menu:
    final JMenuBar mb = MenuBarBuilder.createMenuBar(room, applicationWindow);
    frame.setJMenuBar(mb);

    GuiUtils.centerFrame(frame);
    // Each new window is placed 40,30 right of and below the last stored position, or at 80,60
    // when none is stored; a last position of (100,80) gives (140,110).
    Rectangle position = Preferences.getRectangle("lastPosition");
    if (position == null)
      position = new Rectangle(40, 30, 0, 0);

    position.translate(40, 30);
    frame.setLocation(position.x, position.y);
    room.storePreferredSize();
    frame.pack();
    // if we are outside of the visible area, reset to the top left corner
    final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
    final Dimension screenSize = defaultToolkit.getScreenSize();
    final Rectangle bounds = frame.getBounds();
    if ((bounds.x + bounds.width) > screenSize.width) {
      bounds.x = 40;
    }
    if ((bounds.y + bounds.height) > screenSize.height) {
      bounds.y = 30;
    }
    frame.setLocation(bounds.x, bounds.y);

    // The final bounds become the starting point for the next window.
    Preferences.setRectangle("lastPosition", frame.getBounds());
    room.setParentWindow(frame);

    room.relayout();

    frame.setVisible(true);
  }

  private void loadHtmlKernels(File f) throws IOException, BadLocationException  {
    // The stream is closed in finally, so a parse failure still releases the file; the page's URL
    // is passed to the parser.
    final InputStream stream = new BufferedInputStream(new FileInputStream(f));
    ArrayList<AppletSource> appList = new ArrayList<AppletSource>();
    try {
      SimpleHtmlParser htmlParser = new SimpleHtmlParser(new InputStreamReader(
          stream, "UTF-8"), f.toURL().toString());
      htmlParser.parse(appList);
    }
    finally {
      stream.close();
    }
    // Only sources that are applets and report a Cinderella applet are handled; the kernelID
    // parameter picks the document each one shows.
    for (AppletSource appSource : appList) {
      if (appSource.isApplet()) {
        AppletContainer app = appSource.getApplet();
        if (app.isCinderellaApplet()) {
          final String kernelId = app.getParameter("kernelID");
          final Dispatcher kernel = Dispatcher.getInstance(kernelId);
          ViewPort port = app.createPort(kernel);
          // when kernel has been loaded already, we don't have to do it again
          if (port != null && kernel.fileName == null) {
            final String fileName = app.getParameter("filename");
            final String docRoot = f.getParent();
            // Without a filename parameter, the construction comes from the base64file parameter
            // and the document is named after the page, so page.html yields page.cdy in the same
            // folder.
            if (fileName == null) {
              final byte[] content = HashUtil.decode(app.getParameter("base64file"));
              ExerciseFiles.loadConstruction(kernel, content);
              // name the embedded document after the html file
              String fallBackName = ExerciseFiles.stripExtension(f
                  .getName())
                  + ".cdy";
              kernel.setFile(new File(docRoot, fallBackName));
            }
            else {
              // if we have a filename in
              // the DOM
              final File kernelFile = new File(docRoot, fileName);
              ExerciseFiles.loadConstruction(kernel, (Object) kernelFile);
              kernel.setFile(kernelFile);
            }
            // Each newly loaded document gets its menu, stops animating, runs its compiled
            // scripts, is queued and then notifies its views.
            initMenu(kernel);
            if (kernel.animator != null)
              kernel.animator.stopSimulation();
            kernel.getScriptAssignments().compileAndRun();
            commandQueue.enqueue(kernel);
            kernel.notifyViewListeners();
          }
          // add all other plugins
          kernel.setPlugins(appList);
        }
      }
    }
  }

  /**
   * 
   * @param wnd
   *          the window to close
   * @return true when window has been closed, false when the close operation was
   *         cancelled
   */
  private boolean closeWindow(ApplicationWindow wnd) {
    final Dispatcher dispatcher = wnd.getDispatcher();
    // A document with no port table counts as closed without asking or hiding anything.
    if (dispatcher.ports == null) {
      return true;
    }
    // the last view of the document: its unsaved changes are offered for saving
    if (dispatcher.ports.count() - countClosingViews(dispatcher) == 1) {
      wnd.getFrame().toFront();
      final int response = ExerciseFiles.confirmSaveBeforeClose("quit", dispatcher, wnd);
      // Only a response of 1 closes the window; any other answer returns false with the window
      // still shown.
      if (response == 1) {
        wnd.getFrame().setVisible(false);
        commandQueue.enqueue(new UnregisterViewTask(this, wnd, dispatcher));
        return true;
      }
    }
    else {
      // Other views remain, so the frame is hidden at once and its removal is queued without
      // asking.
      wnd.getFrame().setVisible(false);
      commandQueue.enqueue(new RemoveViewTask(this, wnd, dispatcher));
      return true;
    }
    return false;
  }

  /**
   * Counts the hidden windows of the document whose removal is still queued.
   */
  private int countClosingViews(Dispatcher dispatcher) {
    int closing = 0;
    // a copy, as the windows table may change while we count
    for (ApplicationWindow other : new ArrayList<ApplicationWindow>(this.windows.values())) {
      // The window being closed is still visible at this point, so it is not counted.
      if (other.getDispatcher() == dispatcher && !other.getFrame().isVisible())
        closing++;
    }
    return closing;
  }

  /**
   * Closes all ports of a certain document.
   * 
   * @param dispatcher
   *          the document of the port to remove
   */
  public final void closePortWindows(Dispatcher dispatcher) {
    // we need a copy here, as the windows array may change during our loop
    List<ApplicationWindow> windowsToClose = new ArrayList<ApplicationWindow>(this.windows
        .values());
    // The result of closeWindow is ignored: a cancelled save leaves that window open and the loop
    // goes on.
    for (ApplicationWindow wnd : windowsToClose) {
      if (wnd.getDispatcher().equals(dispatcher))
        closeWindow(wnd);
    }
  }

  /**
   * Notifies all listener that a new port was added.
   */
  public final void notifyPortAdded(final ControlListener control) {
    // Listeners are not called here; an AddPortTask is queued and runs when the queue reaches it.
    commandQueue.enqueue(new AddPortTask(this, control));
  }

  /**
   * Notifies all listener that a port was removed.
   */
  public final void notifyPortRemoved(final ControlListener control) {
    commandQueue.enqueue(new RemovePortTask(this, control));
  }

  /**
   * Makes the window the active one (null: none) and tells the port listeners.
   */
  static void setActiveWindow(Application app, ApplicationWindow wnd) {
    // A null window clears every listener's controls through switchActivePort.
    app.activeFrame = wnd;
    app.switchActivePort(wnd == null ? null : wnd.getDispatcher());
  }

  /**
   * The window being closed stops being the active one.
   */
  static void unlinkWindow(Application app, ApplicationWindow wnd) {
    // Only the active window is unlinked; closing any other window keeps the active one.
    if (app.activeFrame == wnd) {
      app.activeFrame = null;
    }
  }

  /**
   * Tells the port listeners that the window is gone, then disposes its frame on the event
   * thread; with closeWindow set, its document is shut down too.
   */
  static void finishClose(Application app, ApplicationWindow wnd, boolean closeWindow) {
    // Listeners hear of the removal on the calling thread before disposal is scheduled.
    app.firePortRemoved(wnd);
    GuiUtils.runOnEventThread(new WindowCloseTask(app, wnd, closeWindow));
  }

  public final ApplicationWindow getActiveFrame() {
    return activeFrame;
  }

  public final ApplicationWindow findFrameByPath(String absolutePath) {
    // find the frame that belongs to the given path
    for (final Enumeration<ApplicationWindow> en = this.windows
        .elements(); en.hasMoreElements();) {
      // A null path or a document without a directory never matches; the first hit in the table's
      // enumeration order is returned.
      ApplicationWindow applicationWindow = en.nextElement();
      final Dispatcher doc = applicationWindow.getDispatcher();
      if ((absolutePath != null) && (doc.fileDirectory != null)) {
        final File file = new File(doc.fileDirectory, doc.fileName);
        if (file.getAbsolutePath().equals(absolutePath)) {
          return applicationWindow;
        }
      }
    }
    return null;
  }

  public final void switchActivePort(final Dispatcher doc) {
    // A null document clears the controls of every listener instead of passing the active window.
    if (doc == null) {
      notifyPortCleared(activeFrame);
      return;
    }
    // The document only decides between clearing and notifying; listeners receive the activeFrame
    // field, not the document.
    final ApplicationWindow applicationWindow = activeFrame;
    for (final ControlListener interest : portListeners) {
      interest.activeWindowChanged(applicationWindow);
    }
  }

  /**
   * Notifies all listener that the active port was removed.
   */
  void notifyPortCleared(final ApplicationWindow applicationWindow) {
    // The window argument is not passed on; each listener just clears its controls.
    for (final ControlListener interest : portListeners) {
      interest.clearControls();
    }
  }

  /**
   * Notifies all listener that the given window was removed.
   */
  void firePortRemoved(final ApplicationWindow applicationWindow) {
    for (final ControlListener interest : portListeners) {
      interest.windowsChanged(applicationWindow);
    }
  }

  void updateMenuLater(final ApplicationWindow wnd, final boolean permitRedraw) {
    // Menu rebuilding is handed to the event thread without waiting.
    GuiUtils.runOnEventThread(new MenuUpdateTask(this, wnd, permitRedraw));
  }

  public final Collection<ApplicationWindow> getWindows() {
    // Returns the table's live view, so windows closed later change what callers see.
    return this.windows.values();
  }

  private void startTuio() {
    // A running client is stopped first. If the socket cannot be opened, the error is printed,
    // tuioRunning stays false and initListener is skipped.
    if (tuioRunning)
      stopTuio();
    System.err.println("Start TUIO");
    try {
      Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
      final Dimension screenSize = defaultToolkit.getScreenSize();
      // The cursor manager is given the full screen size.
      tuioClient = new TuioCursorManager(screenSize.width, screenSize.height);
      tuioRunning = true;
    }
    catch (SocketException e) {
      e.printStackTrace();
    }
    System.out.println("tuioIsRunning = " + tuioRunning);
    if (tuioRunning)
      tuioClient.initListener();
  }

  private void stopTuio() {
    // Does nothing when no client exists.
    if (tuioClient != null) {
      System.err.println("Shutdown TUIO");
      tuioClient.disconnect();
      tuioRunning = false;
      tuioClient = null;
    }
  }

  public final LeapManager getLeapManager() {
    return leapManager;
  }

  public final void closeFrameOfWindow(final PortFrame source) {
    System.out.println("source = " + source);
    // The frame must be one registered by openPortWindow; any other is only logged.
    ApplicationWindow appWindow = this.windows.get(source);
    if (appWindow != null) {
      closeWindow(appWindow);
    }
    else {
      logger.error("Application Window not found for " + source);
    }
  }

  public final void refreshMenus() {
    // Blocks until the toolbar refresh has run on the event thread.
    GuiUtils.runAndWaitEdt(new ToolbarRefreshTask(this));
  }

  public static void updateMenu(final ApplicationWindow wnd, final JFrame frame,
      final boolean permitRedraw) {
    // A null window is ignored; otherwise the document's menu is set from cinderella.menuname,
    // default when unset, and the frame gets a newly built menu bar.
    if (wnd == null)
      return;
    final String menuName = Preferences.getProperty("cinderella.menuname",
        "default");
    wnd.getDispatcher().setMenu(permitRedraw, menuName);
    frame.setJMenuBar(MenuBarBuilder
        .createMenuBar(wnd.getViewPort(), wnd));
  }

  private void initMenu(final Dispatcher dispatcher) {
    final String menuName = Preferences.getProperty("cinderella.menuname",
        "default");
    // Sets the menu without redraw, then queues the default click modes for that menu.
    dispatcher.setMenu(false, menuName);
    switchMenu(menuName, dispatcher);
  }

  /**
   * updates the recent file list for every window
   */
  private void refreshRecentFiles() {
    for (final Enumeration<ApplicationWindow> en = this.windows.elements(); en
        .hasMoreElements();) {
      final ApplicationWindow kw = en.nextElement();
      final PortFrame frame = kw.getFrame();
      final JMenuBar menuBar = frame.getJMenuBar();
      if (menuBar != null) {
        // The recent-files submenu is found by its localized label in the first menu; windows
        // without a menu bar or without that item are skipped.
        final JMenu recent = (JMenu)CindyFunctionFactory.findMenuItem(
            menuBar.getMenu(0), Messages.getString("recentFiles"));
        if (recent != null) {
          recent.removeAll();
          MenuBarBuilder.addRecentFiles(recent, kw.getDispatcher());
        }
      }
    }
  }

  public static void switchMenu(String menuName, Dispatcher doc) {
    // The default modes are applied only when the queue reaches this task.
    commandQueue.enqueue(new SetDefaultModesTask(doc, menuName));
  }

  public static void saveClickModes(Dispatcher doc) {
    final String menuName = Preferences.getProperty("cinderella.menuname");
    // Keys end in the current menu name: with menu default, the middle-click mode goes to
    // cinderella.middleclickmode.default.default and the right-click mode to the matching
    // rightclickmode key.
    Preferences.setString("cinderella.middleclickmode.default." + menuName,
        ((CindyFunction) doc.secondMode.value).getSignature());
    Preferences.setString("cinderella.rightclickmode.default." + menuName,
        ((CindyFunction) doc.thirdMode.value).getSignature());
  }

  public final boolean closeAllWindows() {
    for (final Enumeration<ApplicationWindow> en = this.windows.elements(); en
        .hasMoreElements();) {
      // Stops at the first window whose close is cancelled; windows closed before it stay closed
      // and the application keeps running.
      final boolean cancelled = !closeWindow(en.nextElement());
      if (cancelled) {
        return false;
      }
    }
    exitApplication();
    return true;
  }

  public final void exitApplication() {
    // Off the event thread the exit is handed to ExitTask through invokeAndWait and the caller
    // waits; interruption or a failure inside the task is only logged.
    if (EventQueue.isDispatchThread()) {
      // service all processes...
      for (int i = 0; i < processes.size(); i++) {
        Process process = processes.elementAt(i);
        try {
          // A failure to kill one process is logged and the loop continues with the next.
          process.destroy();
        }
        catch (Exception ioe) {
          logger.warn("Killing failed", ioe);
        }
      }
      // clean up...
      try {
        // Preferences are saved before the queue stops and the VM exits; a failed save only logs a
        // warning.
        Preferences.saveUserProperties();
      }
      catch (FileNotFoundException exc) {
        logger.warn("cannot write user preferences");
      }
      commandQueue.stop();
      System.exit(0);
    }
    else {
      try {
        EventQueue.invokeAndWait(new ExitTask(this));
      }
      catch (InterruptedException ex) {
        logger.debug("Interrupted", ex);
      }
      catch (InvocationTargetException ex) {
        logger.debug("InvTEx", ex);
      }
    }
  }

  public final Dispatcher createPort() {
    // Makes a new Euclidean view on a newly started kernel.
    final ViewPort room = new EuclideanPort();
    final String kernelId = Main.startKernel();
    final Dispatcher doc = Dispatcher.kernels.get(kernelId);
    openPortWindow(room, doc);
    // onShow runs after openPortWindow has made the frame visible.
    room.onShow();
    // Discovery starts only when the cinderella.comm preference is on, as in loadFile.
    if (Preferences.getBoolean("cinderella.comm"))
      doc.startDiscovery();
    return doc;
  }
}
