// Stand-in for a web browser's applet host (no browser runs applets any more): the page's parameters
// come from the command line, the page's folder is the working directory.
package hosts;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Shows an applet in a frame, as a browser shows it on a page:
 * {@code AppletHost name=value ...}, for example
 * {@code kernelID=demo filename=demo.cdy viewport=de.telnetec.ports.EuclideanPort width=500 height=400}.
 */
@SuppressWarnings({"deprecation", "removal"})
public final class AppletHost implements AppletStub, AppletContext {

    private final URL base;
    private final Map<String, String> params;
    private Applet applet;

    private AppletHost(URL base, Map<String, String> params) {
        this.base = base;
        this.params = params;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String arg : args)
            params.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        Applet applet = new de.telnetec.CindyApplet();
        show(applet, new File(".").toURI().toURL(), params).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        applet.init();
        applet.start();
    }

    /** Puts the applet in a frame of the page's width and height, with the page's folder and parameters. */
    public static JFrame show(Applet applet, URL base, Map<String, String> params) {
        AppletHost page = new AppletHost(base, params);
        page.applet = applet;
        applet.setStub(page);
        JFrame frame = new JFrame(params.getOrDefault("filename", "applet"));
        frame.getContentPane().add(applet);
        frame.getContentPane().setPreferredSize(new Dimension(
                Integer.parseInt(params.getOrDefault("width", "400")), Integer.parseInt(params.getOrDefault("height", "300"))));
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return applet; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { System.out.println(status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
}
