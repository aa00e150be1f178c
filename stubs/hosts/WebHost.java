// Stand-in for the web server that loads construction plug-ins through net.braradex.api.server: it runs
// without a display and only calls the plug-in's interfaces.
package hosts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.braradex.api.server.Construction;
import net.braradex.api.server.ConstructionFactory;
import net.braradex.api.server.HtmlFragment;

/**
 * {@code WebHost file.cdy image.png}: prints the HTML fragment of the file's first view and writes
 * the view's picture as PNG.
 */
public final class WebHost {

    private WebHost() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        ConstructionFactory factory = (ConstructionFactory) Class.forName("de.telnetec.api.i2geo.ServerAPI")
                .getDeclaredConstructor().newInstance();
        Construction construction = factory.makeConstruction(new File(args[0]).toURI().toURL());
        HtmlFragment fragment = construction.getHtmlFragment("", "application/vnd.cinderella", 0);
        System.out.println("<div width=\"" + fragment.getWidth() + "\" height=\"" + fragment.getHeight() + "\">");
        System.out.println(fragment.getHtmlFragmentBody());
        System.out.println("</div>");
        try (OutputStream png = new FileOutputStream(args[1])) {
            construction.writePNG(png, 0);
        }
    }
}
