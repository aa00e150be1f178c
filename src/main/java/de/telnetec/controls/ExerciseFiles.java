package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.Version;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.antlr.v4.runtime.RecognitionException;
import org.apache.log4j.Logger;

import parser.LineReader;
import app.ui.ParserHelper;
import app.ui.SodaLoader;
import parser.SodaParser;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.I2GHandler;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ResourceImages;

/**
 * Load and save operations for constructions, including user notifications
 * via dialogs, together with some stream and string helpers.
 */
public final class ExerciseFiles {
  /**
   * Logger for file operations.
   */
  private static final Logger fileOpsLog = Logger
      .getLogger("de.telnetec.controls.FileOps");

  /**
   * Logger for Cindy.
   */
  private static final Logger cindyLog = Logger
      .getLogger("cinderella.logging");

  /**
   * Charset for reading and writing UTF-8-encoded files.
   */
  public static final Charset UTF8 = Charset.forName("UTF-8");

  /**
   * Default directory for cdy file chooser.
   */
  private static String defaultDir = Preferences
      .getProperty("cinderella.defaultDir");

  /**
   * Default file name used when the construction has no file name yet.
   */
  public static String defaultFileName = Messages
      .getString("defaultFileName");

  static {
    System.currentTimeMillis();
  }

  /**
   * The pattern matching the header within a construction file. The pattern
   * contains a group for the version and a group for the build number. The
   * pattern should match the string <tt>//Cindy-5.1 build 39</tt>.
   */
  private static Pattern HEADER_PATTERN = Pattern
      .compile("^//Cindy-([^ ]*)(?: build ([0-9]+))?");

  /**
   * Show a modal dialog allowing the user to save a changed construction
   * before doing something that would discard changes (like exiting or
   * loading a new file).
   * 
   * @param prefix
   *          prefix of the i18n keys for the dialog
   * @param d
   *          the dispatcher to save
   * @param parent
   *          the parent for the dialog
   * @return 0 if the user cancelled or the construction is still unsaved, 1
   *         otherwise
   */
  public static int confirmSaveBeforeClose(String prefix, Dispatcher d,
      ApplicationWindow parent) {
    if (Preferences.getBoolean("cinderella.dontask")) {
      return 1;
    }
    if (!d.construction.dirty) {
      return 1;
    }

    int choice = MessageDialog.showChoiceDialog(prefix + "SaveBeforeTitle",
        prefix + "SaveBeforeMsg", prefix + "DontSave", prefix + "Cancel",
        prefix + "Save", 2, parent);

    switch (choice) {
    case 0:
      System.out.println("SAVE");
      saveConstruction(d, true);
      if (d.construction.dirty) {
        return 0;
      }
      return 1;
    case 1:
      System.out.println("NO SAVE");
      return 1;
    case 2:
      System.out.println("CANCEL");
      return 0;
    default:
      break;
    }
    return 1;
  }

  /**
   * Show a modal dialog allowing the user to select a file.
   * 
   * @param ext
   *          the extension to use
   * @return the selected file or null, if the dialog was cancelled
   */
  public static File chooseLoadFile(String ext) {
    return chooseLoadFileWithAlternate(ext, ext);
  }

  /**
   * Show a modal dialog allowing the user to select a file, including an
   * alternate extension for default file endings.
   * 
   * @param ext
   *          the first chosen extension
   * @param ext2
   *          the alternate extension
   * @return File or null if the dialog was cancelled or the file is missing
   */
  public static File chooseLoadFileWithAlternate(String ext, String ext2) {

    // Select file, using file descr from property file
    FileDialog chooser = new FileDialog(ResourceImages.getMainFrame(),
        Messages.getString("loadDialogTitle" + ext),
        FileDialog.LOAD);
    chooser.setFile("*" + ext);
    chooser.setDirectory(defaultDir);
    chooser.pack();
    Application.showModalDialog(chooser);

    if (chooser.getFile() != null) {
      File f = new File(chooser.getDirectory(), chooser.getFile());
      if (f.exists()) {
        return f;
      } else {
        f = new File(chooser.getDirectory(), chooser.getFile() + ext);
        if (f.exists()) {
          return f;
        } else {
          f = new File(chooser.getDirectory(), chooser.getFile() + ext2);
          if (f.exists()) {
            return f;
          } else {
            reportFileError("load", new FileNotFoundException(),
                new File(chooser.getDirectory(), chooser.getFile()));
          }
        }
      }
    }
    return null;

  }

  /**
   * Show a save dialog for the construction of the dispatcher, using the
   * <tt>.cdy</tt> extension and <tt>.i2g</tt> as alternate.
   * 
   * @param d
   *          the dispatcher to use
   * @return the chosen file or null, if the dialog was cancelled
   */
  public static File resolveDefaultFile(Dispatcher d) {
    return resolveFile(d, ".cdy", ".i2g");
  }

  /**
   * Show a save dialog for the construction of the dispatcher, using the
   * given extension.
   * 
   * @param d
   *          the dispatcher to use
   * @param primaryExt
   *          the filename extension to use
   * @return the chosen file or null, if the dialog was cancelled
   */
  public static File resolveFileWithExtension(Dispatcher d,
      String primaryExt) {
    return resolveFile(d, primaryExt, primaryExt);
  }

  /**
   * Show a save dialog proposing the file name of the dispatcher (or the
   * default file name, which then becomes the dispatcher's file name) with
   * its extension replaced by primaryExt. For <tt>.cdy</tt> and
   * <tt>.i2g</tt> the chosen file is set on the dispatcher.
   * 
   * @param d
   *          the dispatcher to use
   * @param primaryExt
   *          the filename extension to use
   * @param alternateExt
   *          an alternate extension that is accepted as well
   * @return the chosen file or null, if the dialog was cancelled
   */
  public static File resolveFile(Dispatcher d, String primaryExt,
      String alternateExt) {
    if (d.fileName == null || d.fileName.isEmpty()) {
      d.fileName = defaultFileName;
    }
    String file = d.fileName;

    String tmp = file;
    int point = file.lastIndexOf(".");
    if (point != -1) {
      tmp = tmp.substring(0, point);
    }

    String filename = tmp + primaryExt;

    File resolved = chooseSaveFile(filename, primaryExt, alternateExt);
    if (resolved != null && (primaryExt.equalsIgnoreCase(".cdy")
        || primaryExt.equalsIgnoreCase(".i2g"))) {
      d.setFile(resolved);
    }
    return resolved;
  }

  /**
   * Return a filename as chosen by the user. If the filename ends with ext
   * or altExt, use it as it is, otherwise append ext.
   * 
   * @param construction
   *          name to use as a default
   * @param ext
   *          primary extension to use for saving
   * @param altExt
   *          alternate extension to use for saving
   * @return the chosen File or null, if the dialog was cancelled
   */

  public static File chooseSaveFile(String construction, String ext,
      String altExt) {

    // Select file, using file descr from property file
    FileDialog chooser = new FileDialog(ResourceImages.getMainFrame(),
        Messages.getString("saveDialogTitle" + ext),
      FileDialog.SAVE);
    chooser.setFile(construction);
    chooser.setDirectory(defaultDir);
    chooser.pack();
    Application.showModalDialog(chooser);
    String selected = chooser.getFile();
    if (chooser.getFile() == null || selected.isEmpty()) {
      return null;
    }
    if (!(selected.endsWith(ext) || selected.endsWith(altExt))) {
      selected += ext;
    }

    return new File(chooser.getDirectory(), selected);

  }

  /**
   * Load a construction from a file.
   * 
   * @param d
   *          the dispatcher
   * @param source
   *          the inputsource (should be String or File or URL or byte[])
   * @return 1 for success, other return codes if some error occured
   */
  public static int loadConstruction(Dispatcher d, Object source) {
    Hashtable local = new Hashtable(); // local variables in outermost script
                                       // block

    return loadFromSource(d, source, true, local);

  }

  /**
   * Load the construction into the dispatcher. Clear dispatcher before
   * loading, if clear is true.
   * 
   * @param d
   *          the Dispatcher to load and use
   * @param source
   *          the construction to use
   * @param clear
   *          clear before loading
   * @param localVariableMapper
   *          mapping names for local variables
   * @return 1 for success, other return codes if some error occured
   */
  public static int loadFromSource(Dispatcher d, Object source,
      boolean clear, Hashtable localVariableMapper) {
    InputStream is = null;
    String s = "";
    String build = "0";
    boolean found = false;
    boolean compressed = true;
    boolean zipFile = false;
    boolean i2g = false;
    boolean cindy = false;
    String name = source instanceof File ? ((File) source).getName() : source instanceof StringBuffer ? "INTERNAL.cdy" :
        source instanceof String ? "INTERNAL.cdy" : source.toString();
    if (name.endsWith("cns")) {
      fileOpsLog.debug("SODA FILE");
      SodaLoader sl = new SodaLoader();
      sl.load(source, d);
      return 1;
    }

    try {
      is = openStream(source);
    } catch (IOException e) {
      return reportFileError("load", e, source);
    }

    // ****************************************
    // try to open as plaintext
    // ****************************************
    try {
      is.close();
      is = openStream(source);
      BufferedReader fin = new BufferedReader(new InputStreamReader(
          new BufferedInputStream(is)));
      s = fin.readLine() + " ";
      compressed = false;
      found = s.startsWith("//Cindy-");
    } catch (Exception e) {
      fileOpsLog.debug(e);
    }

    // ****************************************
    // try to open as gzip
    // ****************************************
    if (!found) {
      try {
        // check if file is gzip
        is.close();
        is = openStream(source);
        BufferedReader fin = new BufferedReader(new InputStreamReader(
            new GZIPInputStream(is)));
        s = fin.readLine() + " ";
        compressed = true;
        found = s.startsWith("//Cindy-");
      } catch (Exception e) {
        fileOpsLog.debug(e);
      }
    }

    // ****************************************
    // try to open as zip (probe for I2G)
    // ****************************************
    if (!found) {
      try {
        // check if file does contain a construction/intergeo.xml
        is.close();
        is = openStream(source);
        ZipInputStream zin = new ZipInputStream(is);
        ZipEntry entry;
        while (!i2g && (entry = zin.getNextEntry()) != null) {
          fileOpsLog.debug("probing I2G " + entry);
          if (isIntergeoEntry(entry)) {
            i2g = true;
            zipFile = true;
            compressed = false;
          }
        }
        // check if file is a Zip File
        zin.close();
        is = openStream(source);
        zin = new ZipInputStream(is);
        while (!cindy && (entry = zin.getNextEntry()) != null) {
          fileOpsLog.debug("probing " + entry);
          if (isConstructionEntry(entry)) {
            cindy = true;
            zipFile = true;
            compressed = false;
          }
        }
        if (zipFile) {
          // Read in the true version text line
          BufferedReader fin = new BufferedReader(
              new InputStreamReader(zin));
          s = fin.readLine() + " ";
        }
      } catch (Exception e) {
        fileOpsLog.debug(e);
      }
    }

    String version = "1.0";
    boolean utf = false;
    fileOpsLog.debug("Filetype:   Cindy");
    fileOpsLog.debug("firstline:  " + s);
    Matcher matcher = HEADER_PATTERN.matcher(s);
    if (matcher.find()) {
      version = matcher.group(1);
      build = matcher.group(2);
      if (build == null) {
        // no build -> assume first build aka 1
        build = "1";
      }
      utf = !version.equals("1.0");
    }

    try {
      is.close();
    } catch (IOException e) {
      MessageDialog.showErrorDialog(e, false, d);
    }

    fileOpsLog.debug("compressed: " + compressed);
    fileOpsLog.debug("utf8:       " + utf);
    fileOpsLog.debug("version:    " + version);
    fileOpsLog.debug("build:      " + build);
    fileOpsLog.debug("zipfile:    " + zipFile);
    fileOpsLog.debug("i2g:        " + i2g);
    fileOpsLog.debug("cindy:      " + cindy);

    // Read construction
    BufferedReader fin;
    try {
      is = openStream(source);
      if (zipFile) {
        ZipInputStream zin = new ZipInputStream(is);
        ZipEntry entry = zin.getNextEntry();
        if (cindy) {
          while (entry != null && !isConstructionEntry(entry)) {
            entry = zin.getNextEntry();
          }
          is = zin;
        } else {
          while (entry != null && !isIntergeoEntry(entry)) {
            entry = zin.getNextEntry();
          }
          is = zin;
        }
      }
      InputStream z = compressed ? (InputStream) new GZIPInputStream(
          is) : (InputStream) new BufferedInputStream(is);
      if (utf) {
        fin = new BufferedReader(new InputStreamReader(z, "UTF-8"));
      } else {
        fin = new BufferedReader(new InputStreamReader(z));
      }
    } catch (IOException e) {
      return reportFileError("load", e, source);
    } catch (Exception v) {
      MessageDialog.showErrorDialog(v, false, d);
      return 3; // unknown error
    }

    // Clear
    if (clear) {
      d.reset();
    }
    int status = 1;

    // Handle archive contents
    if (zipFile) {
      try {
        ZipInputStream zin = new ZipInputStream(openStream(source));
        d.loadArchive(zin);
        zin.close();
      } catch (IOException e) {
        reportFileError("load", e, source);
      }
    }

    if (!zipFile || cindy) {
      // Create local context
      LineReader fp;
      try {
        fp = new LineReader(fin);
      } catch (IOException e) {
        reportFileError("load", e, source);
        return 3; // unknown error
      }
      SodaParser parser = new SodaParser(fp);
      // Parse file and load content
      try {
        parser.version = version;
        parser.dispatcher = d;
        parser.localVariables = localVariableMapper;

        if (source instanceof File) {
          File file = (File) source;
          d.setFile(file);
          defaultDir = file.getParent();
        }

        if (source instanceof URL) {
          // empty File reference (not saved on network resource)
          d.setFile((File) null);
          d.fileName = source.toString();
        }

        fileOpsLog.debug("localVariableMapper before loading is "
            + localVariableMapper);
        if (!clear) {
          parser.restoreBounds = false;
        }
        parser.parse();
        d.applyCompatibility(version, build);
      } catch (RecognitionException e) {
        e.printStackTrace(System.err);
        status = reportFileError("Parse", e, source);
      }
    } else {
      try {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // do not resolve external entities of loaded files
        factory.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature(
            "http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser saxparser = factory.newSAXParser();
        saxparser.parse(is, new I2GHandler(d));
      } catch (Exception e) {
        System.out.println(e);
        status = reportFileError("Parse", e, source);
      }
    }

    try {
      is.close();
    } catch (IOException e) {
      fileOpsLog.debug(e);
    }

    d.construction.refreshLoci();
    if (!Preferences.isRestricted()) {
      d.getScriptAssignments().compileAndRun();
    }
    d.construction.updateTexts();

    if (clear) {
      d.construction.dirty = false;
      d.history.reset();
    }

    try {
      loadScripts(d, source);
    } catch (Exception e) {
      e.printStackTrace();
    }

    fileOpsLog.info("file read from " + d.fileDirectory + "/"
        + d.fileName);

    if (clear) {
      d.pendingNames.add(d.fileName);
    }
    Application.commandQueue.enqueue(d);

    return status;
  }

  private static void loadScripts(Dispatcher d, Object source)
      throws IOException {
    InputStream is = openStream(source);
    ZipInputStream zin = new ZipInputStream(is);
    try {
      for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin
          .getNextEntry()) {

        Pattern pattern = Pattern
            .compile("^private\\/de\\.telnetec\\/scripts\\/(.*)\\/.*\\/(.*)\\.(.*)");
        Matcher matcher = pattern.matcher(entry.toString());

        if (matcher.matches()) {
          String extension = matcher.group(3);
          String action = URLDecoder.decode(matcher.group(2), "UTF-8");
          String type = matcher.group(1);
          String code = readAllText(zin);

          ScriptEngine2 compiler = d.findCompilerByName(extension);
          d.getScriptAssignments().addScript(code, action, type,
              compiler.getName4());

          if (type.equals("customActionScripts")) {
            d.customActionsPending = true;
          }

          d.getScriptAssignments().compileAndRun();
        }
      }
    } finally {
      zin.close();
    }
  }

  public static String readAllText(InputStream zin) {
    Scanner sc = new Scanner(zin, "UTF-8");
    sc.useDelimiter("\\A");
    return sc.next();
  }

  public static String decodeText(byte[] data) {
    try {
      return UTF8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT)
          .decode(ByteBuffer.wrap(data)).toString();
    } catch (CharacterCodingException e) {
      // fallback to default charset if the data is not utf-8
      return Charset.defaultCharset().decode(ByteBuffer.wrap(data))
          .toString();
    }
  }

  /**
   * check if the ZipEntry is the intergeo.xml entry
   * 
   * @param entry
   *          entry
   * @return true if entry is construction/intergeo.xml
   */
  private static boolean isIntergeoEntry(ZipEntry entry) {
    if (entry != null
        && entry.getName().equals("construction/intergeo.xml")) {
      return true;
    }
    return false;
  }

  /**
   * check if the ZipEntry is an entry that could represent a cinderella file
   * 
   * @param entry
   *          entry
   * @return true if entry is either construction.cdy or
   *         private/de.telnetec/construction.cdy
   */
  private static boolean isConstructionEntry(ZipEntry entry) {
    if (entry == null) {
      return false;
    }
    String entryName = entry.getName();
    return entryName.equals("construction.cdy")
        || entryName.equals("private/de.telnetec/construction.cdy");
  }

  /**
   * 
   * Opens a stream for the given source of data.
   * 
   * @param source
   *          - either a file, a string, an url or a byte array
   * @return available input stream for the given source
   * @throws IOException
   *           if something goes wrong
   */
  public static InputStream openStream(Object source) throws IOException {
    InputStream inputStream;

    if (source instanceof File) {
      inputStream = new FileInputStream((File) source);
    } else if (source instanceof URL) {
      inputStream = new ByteArrayInputStream(downloadBytes((URL) source));
    } else if (source instanceof String) {
      inputStream = new StringBufferInputStream((String) source);
    } else if (source instanceof byte[]) {
      inputStream = new ByteArrayInputStream((byte[]) source);
    } else {
      throw new FileNotFoundException("Could not create Stream for "
          + source);
    }
    return inputStream;
  }

  /**
   * expand tokens in the given string according to the given file
   * 
   * @param key
   *          the base key for the i18n resolving
   * @param ext
   *          the fallback key, used if key cannot be resolved
   * @param file
   *          the file to use for expansion
   * @return expanded string
   */
  public static String expandFileTokens(String key, String ext, File file) {
    String header = Messages.getString(key);

    // Allow backup fallback
    if (header.equals(key))
      header = Messages.getString(ext);

    StringTokenizer st = new StringTokenizer(header, " .,!?()[]\"{}:;-+",
        true);

    StringBuilder res = new StringBuilder(header.length() + 20);
    while (st.hasMoreTokens()) {
      String tok = st.nextToken();
      if (tok.equals("$FILE")) {
        tok = file.getName();
      } else if (tok.equals("$FILEABS")) {
        tok = file.getAbsolutePath();
      }
      res.append(tok);
    }
    return res.toString();
  }

  /**
   * expand tokens in the given string according to the given url
   * 
   * @param key
   *          key
   * @param url
   *          url
   * @return expanded string
   */
  public static String expandUrlTokens(String key, URL url) {
    String header = Messages.getString(key);
    StringTokenizer st = new StringTokenizer(header, " .,!?()[]\"{}:;-+",
        true);
    StringBuilder res = new StringBuilder(header.length() + 20);
    while (st.hasMoreTokens()) {
      String tok = st.nextToken();
      if (tok.equals("$URL")) {
        tok = url.toExternalForm();
      }
      res.append(tok);
    }
    return res.toString();
  }

  /**
   * save Construction. Choose File if previously unsaved.
   * 
   * @param d
   *          dispatcher to save
   * @param demo
   *          reuse the current file of the dispatcher, if it exists
   */
  public static void saveConstruction(Dispatcher d, boolean demo) {
    File f = null;
    if (demo && (d.fileName != null) && (d.fileDirectory != null)) {
      f = new File(d.fileDirectory, d.fileName);
    }
    if (f != null && f.exists()) {
      saveToFile(d, f);
      return;
    }

    GuiUtils.runAndWaitEdt(new SaveExerciseTask(d));

  }

  /**
   * Save Construction to file.
   * 
   * @param d
   *          dispatcher
   * @param theFile
   *          file
   * @return return code, <tt>1</tt> = everything ok
   */
  public static int saveToFile(Dispatcher d, File theFile) {
    Construction2 construction = d.construction;
    d.setFile(theFile);
    try {
      FileOutputStream fos = new FileOutputStream(theFile);
      try {
        writeZipConstruction(d, construction, fos);
      } finally {
        fos.close();
      }
      Application.addRecentFile(theFile);
      d.pendingNames.add(d.fileName);
      cindyLog.info("file written to " + d.fileDirectory + "/"
          + d.fileName);
    } catch (Exception v) {
      v.printStackTrace();
      return reportFileError("save", v, theFile);
    }

    construction.dirty = false;

    if (!Preferences.getBoolean("cinderella.quiet")) {
      MessageDialog.showMessage(
          expandFileTokens("savesuccessTitle", "", theFile),
          expandFileTokens("savesuccessMsg", "", theFile), null,
          1);
    }
    // Remember chosen dir for next reading
    defaultDir = theFile.getParent();
    return 1;
  }

  /**
   * Write the ZipOutput to stream.
   * 
   * @param d
   *          dispatcher
   * @param construction
   *          construction to write
   * @param ost
   *          stream to use
   * @throws IOException
   *           for system errors
   */
  public static void writeZipConstruction(Dispatcher d,
      Construction2 construction, OutputStream ost) throws IOException {

    ZipOutputStream zout = new ZipOutputStream(ost);
    zout.setComment("Construction created with Cinderella (http://geometry.example)\n"
        + d.getWatermarkText());

    ZipEntry construct;

    construct = new ZipEntry("private/de.telnetec/construction.cdy");
    construct.setMethod(ZipEntry.DEFLATED);
    zout.putNextEntry(construct);
    OutputStreamWriter out = new OutputStreamWriter(zout, "UTF-8");
    ExerciseFiles.writeConstructionText(out, construction, d);
    zout.closeEntry();

    // create signed data and create the entry;
    // the crc checksum of the construction entry in hex is the signed message
    if (!Preferences.isFullReset()) {
      ZipEntry signature = new ZipEntry("private/de.telnetec/certificate.bin");
      signature.setMethod(ZipEntry.DEFLATED);
      zout.putNextEntry(signature);
      String message = Long.toHexString(construct.getCrc());
      PrintWriter signatureWriter = new PrintWriter(zout, true);
      LicenseManager.signData(message, signatureWriter);
      zout.closeEntry();
    }

    d.saveScriptData(zout);
    d.saveImages(zout);
    d.savePersistData(zout);
    zout.close();

  }

  /**
   * Write the construction to the given writer (plain text, without any
   * compression).
   * 
   * @param out
   *          writer to use
   * @param construction
   *          construction to write
   * @param d
   *          dispatcher
   */
  public static void writeConstructionText(Writer out,
      Construction2 construction, Dispatcher d) {
    PrintWriter w = new PrintWriter(new BufferedWriter(out));
    ParserHelper helper = new ParserHelper(w);
    w.println("//Cindy-" + Version.VERSION);
    w.println("//Created on: "
        + DateFormat.getDateTimeInstance().format(new Date()));
    w.println("//For: " + System.getProperty("user.name"));
    w.println("//DO NOT EDIT --- MACHINE GENERATED CODE");

    cindyLog.info("start writing program");
    construction.writeScriptSimple(w, false, helper);

    if (d.getExercise() != null) {
      w.println("//");
      w.println("//Exercise Information");
      d.getExercise().save(w);
    }

    if (d.animator != null) {
      d.animator.writeElements(w, (ArrayList) null);
    }

    d.animationControl.writeScript(w);

    w.println("//Start portinfo");
    d.writeConstruction(w);
    w.println("//End portinfo");
    w.flush();
  }

  /**
   * Create error message dialog for the given exception in prefix, or a
   * generic prefix, if none is found. Log the error and show the dialog for
   * files.
   * 
   * @param prefix
   *          the prefix
   * @param err
   *          exception to report
   * @param file
   *          file that caused the failure
   * @return returncode (<tt>3</tt>, erroneous)
   */
  public static int reportFileError(String prefix, Exception err,
      Object file) {

    String key = prefix + "." + err.getClass().getName();
    if (file instanceof File) {
      MessageDialog.showMessage(
          expandFileTokens(key + "Title", prefix + "Title", (File) file),
          expandFileTokens(key + "Msg", prefix + "Msg", (File) file),
          null, 0);
    }

    fileOpsLog.error(prefix, err);

    return 3; // exit
  }

  /**
   * Return a quoted String.
   * 
   * @param s
   *          string to quote
   * @return quoted string
   */
  public static String quoteString(String s) {
    if (s == null) {
      return "\"\"";
    }
    StringBuilder ret = new StringBuilder(s.length() + 10);
    StringTokenizer st = new StringTokenizer(s, "\"\\", true);
    ret.append("\"");
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token.equals("\"")) {
        ret.append("\\\"");
        continue;
      }
      if (token.equals("\\")) {
        ret.append("\\\\");
        continue;
      }
      ret.append(token);
    }
    ret.append("\"");
    return ret.toString();
  }

  /**
   * Replace two backslashes with one (to reverse the quoting).
   * 
   * @param escaped
   *          string with escaped backslashes
   * @return s with <tt>\\</tt> replaced by <tt>\</tt>
   */
  public static String unescapeBackslashes(String escaped) {
    if (escaped == null) {
      return "";
    }
    return escaped.replace("\\\\", "\\");
  }

  /**
   * Use another version of expandFileTokens with empty i18n key.
   * 
   * @param key
   *          i18n Key to use
   * @param file
   *          tokens to resolve
   * @return String with expanded tokens
   */
  public static String expandFileTokensWithDefault(String key, File file) {
    return expandFileTokens(key, "", file);
  }

  /**
   * Replace all occurrences of a particular substring with another.
   * 
   * @param str
   *          the string to search in
   * @param target
   *          the string to search for
   * @param replacement
   *          the string with which to replace all occurrences of the string
   *          to search for
   * @return the resultant string with all the replacements made.
   * 
   */
  public static String replaceAllOccurrences(String str, String target,
      String replacement) {
    int index = 0;
    while ((index = str.indexOf(target, index)) != -1) {
      StringBuilder buf = new StringBuilder();
      buf.append(str.substring(0, str.indexOf(target, index)));
      buf.append(replacement);
      buf.append(str.substring(str.indexOf(target, index)
          + target.length()));
      index = index + replacement.length();
      str = buf.toString();
    }

    return str;
  }

  /**
   * Reverse quoting.
   * 
   * @param quoted
   *          quoted string
   * @return pure string
   */
  public static String unquoteString(String quoted) {
    if (!quoted.startsWith("\"") || !quoted.endsWith("\"")) {
      return quoted;
    }
    String without = quoted.substring(1, quoted.length() - 1);
    // first replace all \\ pairs by a single backslash
    without = replaceAllOccurrences(without, "\\\\", "\\");
    // then unescape the \" pairs
    without = replaceAllOccurrences(without, "\\\"", "\"");
    return without;
  }

  /**
   * Download bytes.
   * 
   * @param url
   *          url to read
   * @return array of bytes
   * @throws IOException
   *           for system failure
   */
  public static byte[] downloadBytes(URL url) throws IOException {
    URLConnection con = url.openConnection();
    int contentLength = con.getContentLength();
    InputStream in = con.getInputStream();
    return readFully(in, contentLength, true);
  }

  /**
   * Download the bytes from relative location.
   * 
   * @param context
   *          url base
   * @param relative
   *          relative suffix
   * @return byte
   * @throws IOException
   *           for system failure
   */
  public static byte[] downloadRelative(URL context, String relative)
      throws IOException {
    URL fileArgument = new URL(context, relative);
    System.out.println("fileArgument = " + fileArgument);
    return downloadBytes(fileArgument);
  }

  /**
   * Choose a folder. Use the AWT folder dialog on Mac OS, else use
   * JFileChooser.
   * 
   * @param dir
   *          folder
   * @param i18nkey
   *          i18n key to use for the chooser
   * @param parent
   *          parent to use
   * @return absolute path of chosen file (or the original one, if choice
   *         failed
   */
  public static String chooseFolder(String dir, String i18nkey,
      Component parent) {
    if (dir != null && dir.trim().length() == 0) {
      dir = null;
    }

    if (Preferences.macOs) {
      // set system properties that allow to choose a folder
      System.setProperty("apple.awt.fileDialogForDirectories", "true");
      FileDialog fd = new FileDialog(
          (Dialog) GuiUtils.windowOf(parent));
      fd.setDirectory(dir);
      fd.setTitle(Messages.getString(i18nkey + ".selectfoldertitle"));
      fd.setVisible(true);
      // reset properties
      System.setProperty("apple.awt.fileDialogForDirectories", "false");
      // check return code
      if (fd.getDirectory() == null) {
        return dir;
      } else {
        return fd.getDirectory().concat(fd.getFile());
      }
    } else {
      JFileChooser chooser = new JFileChooser(dir);
      chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
      chooser.setDialogTitle(Messages
          .getString(i18nkey + ".selectfoldertitle"));
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int ret = chooser.showDialog(parent,
          Messages.getString(i18nkey + ".selectfolder"));
      if (ret == JFileChooser.APPROVE_OPTION) {
        return chooser.getSelectedFile().getAbsolutePath();
      }
    }
    return dir;

  }

  /**
   * Strip the extension from a construction name, if possible.
   * 
   * @param name
   *          file name to strip extension from
   * @return name without file extension if applicable
   */
  public static String stripExtension(String name) {
    if (name.endsWith(".cdy") || name.endsWith(".htm")
        || name.endsWith(".html")) {

      int end = name.lastIndexOf(".");
      name = name.substring(0, end);
    }
    return name;
  }

  /**
   * Reads all bytes from the given input stream.
   * 
   * @param in
   *          the stream to read from
   * @return the read bytes
   * @throws IOException
   *           on failure
   */
  public static byte[] readAllBytes(InputStream in) throws IOException {
    return readFully(in, 65536L, false);
  }

  /**
   * Reads all bytes from the given input stream.
   * 
   * @param in
   *          the stream to read from
   * @param minSize
   *          the minimum size of the read buffer
   * @param close
   *          whether to close the stream
   * @return the read bytes
   * @throws IOException
   *           on failure
   */
  public static byte[] readFully(InputStream in, long minSize, boolean close)
      throws IOException {
    long hint = Math.max(128, Math.max(in.available(), minSize));
    // it may happen that the input stream reports a too large size (may even
    // be MAX_VALUE), so this must be capped
    hint = Math.min(hint, 1L << 30);

    byte[] buffer = new byte[(int) hint];
    int index = 0;
    int numRead;
    while ((numRead = in.read(buffer, index, buffer.length - index)) >= 0) {
      index += numRead;
      if (index >= buffer.length) {
        // buffer is full: probe for one more byte to detect the end of the
        // stream before growing the buffer
        int more = index == buffer.length ? in.read() : -1;
        if (index == buffer.length && more == -1) {
          if (close) {
            in.close();
          }
          return buffer;
        }
        byte[] newBuffer = new byte[buffer.length << 1];
        System.arraycopy(buffer, 0, newBuffer, 0, index);
        buffer = newBuffer;
        if (more != -1) {
          buffer[index++] = (byte) more;
        }
      }
    }

    if (close) {
      in.close();
    }

    byte[] retBuffer = new byte[index];
    System.arraycopy(buffer, 0, retBuffer, 0, index);
    return retBuffer;
  }

  public static String
      substitutePlaceholders(String template, Map<String, String> values) {
    StringBuilder builder = new StringBuilder(template);
    int e = builder.length();
    while (true) {
      e = builder.lastIndexOf("}", e);
      if (e < 0) {
        break;
      }
      int s = builder.lastIndexOf("{", e);
      if (s < 0) {
        break;
      }
      String value = values.get(builder.substring(s + 1, e));
      if (value != null) {
        builder.replace(s, e + 1, value);
      }
      // continue searching before the opening brace
      e = s;
    }
    return builder.toString();
  }

  public static String readResource(String resource) {
    return readAllText(Cindy.class.getClassLoader()
        .getResourceAsStream(resource));
  }
}
