/*
 * Exports the current construction as an HTML page of applets, either to a file or, when no file
 * is given, to the system clipboard. exportHtml decides which chunks to write: it merges fresh
 * viewport applets into an existing page or an inherited plugin list through filterChunks, or
 * builds a whole page with creaeteErlkoenig. addViewChunks and createApplet produce the applet
 * tags, and each tag carries the construction as a Base64 zip. As a publishing method, setContext
 * runs first to derive the folder and file name, buildPanel creates the fields that saveSettings
 * reads back, and run then exports to that folder and name.
 */
package de.telnetec.api.actions;

import app.ui.AppletContainer;
import app.ui.AppletSource;
import app.ui.NumericTextField;
import app.ui.SimpleHtmlParser;


import de.telnetec.Application;
import de.telnetec.Version;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.Construction2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortManager;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.LicenseManager;

import java.awt.Component;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.activation.DataHandler;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public final class HtmlPublishingMethod extends PublishingMethod {

    /**
     * Shared placeholder for blank optional texts; printing it gives an empty line, and the same
     * instance may appear several times in one page.
     */
    private static AppletSource emptyChunk = new AppletSource("");
    NumericTextField folderField;
    private String htmlName;
    private String folderToStore;
    private NumericTextField htmlNameField;
    ActionComponent browseButton;
    private static final Logger log = Logger.getLogger("de.telnetec.api.actions.NewExportToHTMLPublishingMethod");

    public HtmlPublishingMethod(String name) {
        super(name);
    }

    /**
     * Returns 1 after writing to the clipboard or the file; failures return whatever
     * ExerciseFiles.reportFileError returns. A null file sends the chunks to the clipboard and
     * skips the success dialog.
     */
    public static int exportHtml(Dispatcher dispatcher, File htmlfile, boolean thumbnail) {

        Construction2 construction = dispatcher.construction;
        // These overwrite the construction's title and note on every export; creaeteErlkoenig
        // later prints them in the author meta tag and the version comment.
        construction.title = System.getProperty("user.name");
        construction.note = System.getProperty("os.name") + "-" + System.getProperty("os.version") + "-" + System.getProperty("os.arch");


        ArrayList<AppletSource> old = null;
        // A missing or unreadable file counts as new, so it is overwritten with freshly built
        // chunks instead of being merged.
        if (htmlfile != null && htmlfile.canRead()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(htmlfile), "UTF-8"))) {
                // A failed read or parse is reported and leaves the existing file untouched.
                old = new ArrayList<AppletSource>(10);
                SimpleHtmlParser p = new SimpleHtmlParser(reader, htmlfile.toURL().toString());
                p.parse(old);
            } catch (FileNotFoundException e) {
                return ExerciseFiles.reportFileError("saveHTML", e, htmlfile);
            } catch (MalformedURLException e) {
                return ExerciseFiles.reportFileError("saveHTML", e, htmlfile);
            } catch (IOException e) {
                return ExerciseFiles.reportFileError("saveHTML", e, htmlfile);
            }

        }

        // Counts applets in the old page that belong to this kernel; zero means the page holds
        // only other kernels' applets, or none.
        int existingApplets = 0;

        if (old != null) {
            System.out.println("There is an existing file");
            for (AppletSource as : old) {
                System.out.println(as);
                if (as.isApplet()) {
                    AppletContainer ae = as.getApplet();
                    String appletkid = ae.getKernelId();
                    if (appletkid.equals(dispatcher.kernelId)) {
                        System.out.println("       ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ THAT'S ME!");
                        existingApplets++;
                    }
                }
            }
            System.out.println("=====");
        }

        ArrayList<AppletSource> heritage = dispatcher.getPlugins();
        if (heritage != null) {
            System.out.println("I do have an heritage");
            for (AppletSource as : heritage) {
                System.out.println(as);
            }
            System.out.println("=====");
        }


        // With an old page, this kernel's applets are replaced, or every applet when none is ours;
        // otherwise a plugin heritage has this kernel's applets replaced; otherwise a null file
        // gets bare view chunks and a real file a whole new page.
        ArrayList<AppletSource> applets;
        if (old != null) {
            if (existingApplets > 0) applets = filterChunks(old, dispatcher.kernelId, dispatcher);
            else applets = filterChunks(old, null, dispatcher);
        } else {
            if (heritage != null) applets = filterChunks(heritage, dispatcher.kernelId, dispatcher);
            else {
                if (htmlfile == null) {
                    applets = new ArrayList<AppletSource>();
                    addViewChunks(applets, dispatcher, construction.exerciseMode);
                } else {
                    // A construction marked as an exercise (exercise editor) gets the exercise page.
                    applets = creaeteErlkoenig(htmlfile, dispatcher, construction.exerciseMode);
                }
            }
        }

        try {
            PrintWriter out;
            CharArrayWriter ca = null;
            // Output is UTF-8 to match the charset meta tag of generated pages; without a file the
            // text collects in memory for the clipboard.
            if (htmlfile != null) out = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(htmlfile), "UTF-8")));
            else {
                ca = new CharArrayWriter();
                out = new PrintWriter(ca);
            }
            for (AppletSource as : applets) {
                System.out.println("htmlChunk = " + as);
                out.println(as.getCode());
            }

            out.flush();
            out.close();
            // PrintWriter swallows IOExceptions, so checking the error flag after close is how a
            // failed write reaches the catch below and its error report.
            if (out.checkError()) throw new IOException("HTML output could not be written");
            if (htmlfile == null) {
                // without a target file the HTML goes to the clipboard
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new DataHandler(ca.toString(), "text/html"), null);

                return 1;
            }
        } catch (Exception e) {
            return ExerciseFiles.reportFileError("saveHTML", e, htmlfile);
        }
        // Reached only for file export; the file is added to the recent list whatever the answer,
        // and a result of 0 opens the written file in the browser.
        int result = MessageDialog.showButtonDialog(ExerciseFiles.expandFileTokens("exportsuccessTitle", "", htmlfile),
                ExerciseFiles.expandFileTokens("exportsuccessMsg", "", htmlfile), "htmlpreview", "OK", 1, 1);

        Application.addRecentFile(htmlfile);

        if (result == 0) {

            log.debug("running preview");

            try {
                BrowserControl.openUrl(htmlfile.toURI().toURL(), dispatcher);
            } catch (IOException e) {
                log.error("cannot compose url", e);
            }
        }
        return 1;
    }

    /**
     * Appends one applet per viewport window, sized like that window, followed in exercise mode by
     * an exercise console and a custom control applet, and by a mode control applet when a graph
     * algorithm is set. Nothing already in the list is removed.
     */
    private static void addViewChunks(ArrayList<AppletSource> applets, Dispatcher dispatcher, boolean exercise) {
        PortManager ports = dispatcher.ports;
        ArrayList<AppletSource> chunks = new ArrayList<AppletSource>(ports.count());
        for (int i = 0; i < ports.count(); i++) {
            AppletContainer applet = createViewportApplet(dispatcher, exercise, ports.getWindow(i));
            chunks.add(new AppletSource(applet));
        }
        applets.addAll(chunks);
        if (exercise) {
            AppletContainer console = createApplet(dispatcher, 300, 100, exercise);
            console.setParam("console", "de.telnetec.ports.ExerciseConsole");
            console.setParam("magic", LicenseManager.getOrderId());
            applets.add(new AppletSource(console));
            console = createApplet(dispatcher, 300, 100, exercise);
            console.setParam("controls", "de.telnetec.ports.CustomControl");
            applets.add(new AppletSource(console));
        }
        if (dispatcher.getGraphAlgorithm() != null) {
            AppletContainer console = createApplet(dispatcher, 300, 100, exercise);
            console.setParam("controls", "de.telnetec.ports.ModeControl");
            GraphAlgorithm g = dispatcher.getGraphAlgorithm();
            console.setParam("modes", g.buildActions(false));
            applets.add(new AppletSource(console));

        }
    }

    /**
     * The generic viewport class name and polar flag are set first, then the viewport adds its own
     * parameters to the same tag.
     */
    public static AppletContainer createViewportApplet(Dispatcher dispatcher, boolean exercise, ViewPort vp) {
        AppletContainer applet = createApplet(dispatcher, vp.getWidth(), vp.getHeight(), exercise);
        applet.setParam("viewport", vp.getClass().getName());
        applet.setParam("polar", Boolean.toString(vp.isPolar()));
        vp.writeAppletParams(applet);
        return applet;
    }

    /**
     * Replaces the applets of the given kernel by the current viewports; the last
     * matching applet receives all remaining viewports.
     */
    private static ArrayList<AppletSource> filterChunks(ArrayList<AppletSource> applets, String kernelid, Dispatcher dispatcher) {
        ArrayList<AppletSource> rv = new ArrayList<AppletSource>(applets.size() + dispatcher.ports.count());
        // Example: two matching applets and three generated chunks give a count of 2; the first
        // match takes the first chunk (count 1), the second takes the remaining two (count 0).
        // Non-matching chunks keep their positions.
        int viewportsToSkip = 0;
        for (AppletSource as : applets) {
            if (as.isApplet() && matchesKernel(kernelid, as))
                viewportsToSkip++;
        }
        ArrayList<AppletSource> viewports = new ArrayList<AppletSource>();
        addViewChunks(viewports,dispatcher,dispatcher.construction.exerciseMode);
        for (AppletSource as : applets) {
            if (!as.isApplet() || !matchesKernel(kernelid, as)) {
                rv.add(as);
                continue;
            }

            // Once the generated chunks run out, further matching applets are dropped without
            // replacement, so an old page with more of our applets than viewports shrinks.
            if (!viewports.isEmpty()) {
                viewportsToSkip--;
                if (viewportsToSkip == 0) {
                    rv.addAll(viewports);
                    viewports.clear();
                } else {
                    rv.add(viewports.remove(0));
                }
            }
        }
        // Viewports left over because no applet matched are appended at the end.
        rv.addAll(viewports);
        return rv;

    }

    /**
     * A null kernel id matches every applet; callers test isApplet first because getApplet is read
     * here.
     */
    private static boolean matchesKernel(String kernelid, AppletSource as) {
        if (kernelid != null) {
            if (!as.getApplet().getKernelId().equals(kernelid))
                return false;
        }
        return true;
    }

    /**
     * Builds a complete page: a head with the file name as title and a UTF-8 charset meta tag,
     * then an optional heading and texts around the view chunks, a rule, the watermark and a
     * credit line. The text getters used here must not return null, since each result is trimmed.
     */
    private static ArrayList<AppletSource> creaeteErlkoenig(File htmlfile, Dispatcher dispatcher, boolean exercise) {
        ArrayList<AppletSource> code = new ArrayList<AppletSource>();
        code.add(new AppletSource("<HTML>"));
        code.add(new AppletSource("<HEAD>"));
        code.add(new AppletSource("<TITLE> " + htmlfile.getName() + " </TITLE>"));
        code.add(new AppletSource("<meta author = \"" + LicenseManager.getLicenseName() + " (" + dispatcher.construction.title + ")" + "\">"));
        code.add(new AppletSource("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" >"));
        code.add(new AppletSource("<meta keywords = \"cinderella export interactive geometry construction\">"));
        code.add(new AppletSource("</HEAD>"));
        code.add(new AppletSource("<BODY>"));
        code.add(new AppletSource("<!-- " + Version.VERSION + " on " + dispatcher.construction.note + "-->"));


        PortManager ports = dispatcher.ports;

        String extraText = dispatcher.getExtraText();
        if (extraText.trim().length() > 0) code.add(new AppletSource("<h1>" + extraText + "</h1>"));
        else code.add(emptyChunk);

        code.add(paragraphChunk(dispatcher.getTitleText()));
        addViewChunks(code, dispatcher, exercise);

        code.add(paragraphChunk(dispatcher.getSubtitle()));
        code.add(new AppletSource("<hr>"));
        code.add(paragraphChunk(dispatcher.getWatermarkText()));

        code.add(paragraphChunk("Created by " + dispatcher.getLicenseType() + " with <a href=\"http://applet-host.example\">Cinderella</a>."));
        code.add(new AppletSource("</BODY>"));
        code.add(new AppletSource("</HTML>"));
        return code;
    }

    /**
     * Whitespace-only text gives the shared empty chunk: "  " prints an empty line, while "Hi"
     * gives <p>Hi</p>.
     */
    private static AppletSource paragraphChunk(String text) {
        if (text.trim().length() > 0) return new AppletSource("<p>" + text + "</p>");
        return emptyChunk;
    }

    private static AppletContainer createApplet(Dispatcher dispatcher, int width, int height, boolean exercise) {
        // Uses the part of BUILD_ID after its last hyphen, or the whole id when there is none,
        // since lastIndexOf then gives -1; "x-y-42" yields "42".
        String vers = "2.8.7."+Version.BUILD_ID.substring(Version.BUILD_ID.lastIndexOf("-")+1);
        AppletContainer applet = new AppletContainer("http://applet-host.example/files/applet/");
        applet.setAttribute("code", "de.telnetec.CindyApplet");
        applet.setAttribute("archive", "cindyrun2.jar");
        applet.setAttribute("width", String.valueOf(width));
        applet.setAttribute("height", String.valueOf(height));
        applet.setParam("kernelID", dispatcher.kernelId);


        // The construction is zipped into memory and embedded as Base64, so the page carries it
        // without a separate file; a write failure is only printed, and the bytes written so far
        // are embedded.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ExerciseFiles.writeZipConstruction(dispatcher, dispatcher.construction, bo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        applet.setParam("base64file", java.util.Base64.getEncoder().encodeToString(bo.toByteArray()));
        applet.setParam("java_arguments", "-Xmx512m -Djnlp.packEnabled=true");
        applet.setParam("cache_archive", "cindyrun2.jar,cdyimages.jar,cdymessages.jar,cdyextras.jar,log4j.jar,antlr.jar,i2geo-server-api.jar,LeapJava.jar,javaosc.jar,jmdns.jar,yajtl.jar");
        // Entries pair by position with cache_archive: the first four archives get the build
        // version and the other seven fixed values; both lists have eleven entries.
        applet.setParam("cache_version", vers+","+vers+","+vers+","+vers+",1.2.6.0,2.7.0.1,0.1.0.1,0.6.0.1,0.3.0.1,3.4.1.1,0.1.0.1");
        if (exercise) applet.setParam("exercise", "true");
        // autostart is written only when that preference is on; showanimcontroller only when its
        // preference, which defaults to true, is off.
        if (Preferences.getBoolean("cinderella.autostartAnimations"))
            applet.setParam("autostart", "true");
        if (!Preferences.getBoolean("cinderella.showAnimationController", true))
            applet.setParam("showanimcontroller", "false");

        applet.appendBody(Messages.getString("enableJava"));
        return applet;
    }

    @Override
    public final void setContext(Dispatcher dispatcher) {
        super.setContext(dispatcher);
        // Loads the stored folder and derives htmlName from the context's file; run and buildPanel
        // depend on both values being set here.
        folderToStore = getSetting("folder");
        File file = context.getFile();
        String filename;
        if (file == null) {
            filename = Messages.getString("defaultFileName");
        } else {
            filename = file.getName();
        }
        // Drops the extension, if any: "demo.cdy" becomes "demo.html", "Untitled" "Untitled.html".
        int dot = filename.lastIndexOf('.');
        htmlName = filename.substring(0, dot > 0 ? dot : filename.length()).concat(".html");
        System.out.println("folderToStore = " + folderToStore);
        System.out.println("htmlname = " + htmlName);
    }

    @Override
    public final void saveSettings() {
        // The text fields exist only after buildPanel has run. Only the folder is stored in
        // preferences; the edited file name is kept by this object alone.
        folderToStore = folderField.getText();
        System.out.println("setting folderToStore = " + folderToStore);
        setSetting("folder", folderToStore);
        htmlName = htmlNameField.getText();
    }

    @Override
    public final void run() {
        // With no stored folder, File uses htmlName alone, relative to the working directory; the
        // status code from exportHtml is discarded.
        exportHtml(context, new File(folderToStore, htmlName), false);
    }

    @Override
    public final void buildPanel(JPanel panel) {
        // Fields are created here and filled with the values setContext derived; saveSettings
        // later reads them back.
        folderField = ComponentFactory.createTextField(10);
        folderField.setText(folderToStore);

        htmlNameField = ComponentFactory.createTextField(10);

        browseButton = ComponentFactory.createStyledButton("\u2026", (String) null);

        panel.add("+c+",ComponentFactory.createLabel(Messages.getString("publish.html.tofolder")));
        panel.add("C", folderField);
        panel.add("+c+N", (Component) browseButton);

        browseButton.addActionListener(new BrowseFolderListener(this));
        htmlNameField.setText(htmlName);
        panel.add("+c+", ComponentFactory.createLabel(Messages.getString("publish.html.htmlname")));
        panel.add("C+N", htmlNameField);
    }
}
