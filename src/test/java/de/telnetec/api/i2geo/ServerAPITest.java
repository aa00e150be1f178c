/*
 * Drives the web host and the ServerAPI plug-in in AWT headless mode. WebHost.main gets a
 * construction file and a PNG path. It prints an HTML fragment, which the test captures from
 * standard output, and writes the picture. The width and height in the fragment's div must match
 * the PNG, and the picture must contain blue line pixels. Further tests read a file that saves two
 * views, and check that unreadable text is rejected with IllegalArgumentException.
 */
package de.telnetec.api.i2geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.SampleConstruction;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import hosts.WebHost;

import net.braradex.api.server.Construction;
import net.braradex.api.server.HtmlFragment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web host's part, on a machine without a display: it loads the plug-in's factory, makes a
 * construction of an uploaded file and asks for the HTML fragment and the PNG of a view. The
 * host has not started the program: the plug-in sets it up.
 */
class ServerAPITest {

    static {
        // Set in the static initializer, so the property is in place when the class loads, before
        // any test runs; the first test checks that the mode held.
        System.setProperty("java.awt.headless", "true");
    }

    /** A triangle P (0, 0), Q (3, 0), R (1, 2) with its three sides. */
    private static final String TRIANGLE = "(\"P\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
            + "(\"Q\"):=FreePoint([3.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
            + "(\"R\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n"
            + "(\"s\"):=Join(\"P\",\"Q\");\n(\"t\"):=Join(\"Q\",\"R\");\n(\"u\"):=Join(\"R\",\"P\");\n";

    /** The pixels of the lines' blue. */
    private static int bluePixels(BufferedImage image) {
        // Counts pixels whose blue byte is above 200 and whose green and red bytes are below 80.
        // For example, 0x2040F0 gives blue 240, green 64 and red 32, so it counts.
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                if ((rgb & 255) > 200 && (rgb >> 8 & 255) < 80 && (rgb >> 16 & 255) < 80)
                    n++;
            }
        return n;
    }

    @Test
    void hostWithoutADisplayGetsTheFragmentAndThePictureOfAFile(@TempDir Path dir) throws Exception {
        // The file holds plain construction text under a .cdy name.
        Path file = dir.resolve("triangle.cdy");
        Files.write(file, TRIANGLE.getBytes(StandardCharsets.UTF_8));
        Path png = dir.resolve("triangle.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output goes to a UTF-8 stream with autoflush over a byte buffer; the finally
        // block restores the old stream even if main throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            WebHost.main(new String[] {file.toString(), png.toString()});
        } finally {
            System.setOut(stdout);
        }
        assertTrue(GraphicsEnvironment.isHeadless());
        String printed = out.toString("UTF-8");
        // The two groups capture the width and height digits of the first div tag; if nothing
        // matches, the whole printed text is shown.
        Matcher size = Pattern.compile("<div width=\"(\\d+)\" height=\"(\\d+)\">").matcher(printed);
        assertTrue(size.find(), printed);
        // The fragment names the applet class and carries the file in a parameter named
        // base64file.
        assertTrue(printed.contains("code=\"de.telnetec.CindyApplet\""), printed);
        assertTrue(printed.contains("name=\"base64file\""), printed);

        BufferedImage image = ImageIO.read(png.toFile());
        // The written PNG must have exactly the size the fragment announces.
        assertEquals(Integer.parseInt(size.group(1)), image.getWidth());
        assertEquals(Integer.parseInt(size.group(2)), image.getHeight());
        // the sides are drawn across the picture
        assertTrue(bluePixels(image) > image.getWidth(), "blue pixels: " + bluePixels(image));
    }

    @Test
    void viewsSavedInTheFileAreDrawnAtTheirSize(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("two-views.cdy");
        // Two EuclideanPort blocks follow the points and the line, one for a 300 by 200 view and
        // one for a 160 by 120 view.
        Files.write(file, (SampleConstruction.TWO_POINTS_AND_A_LINE
                + "port EuclideanPort() {\n   setPortWidth(300);\n   setPortHeight(200);\n}\n"
                + "port EuclideanPort() {\n   setPortWidth(160);\n   setPortHeight(120);\n}\n").getBytes("UTF-8"));

        // The construction is read through a file URL.
        Construction c = new ServerAPI().makeConstruction(file.toUri().toURL());

        assertEquals(2, c.getViewCount());
        // Views are indexed from zero: index 1 is the second, 160-wide view, whose width comes
        // back as the string "160".
        HtmlFragment fragment = c.getHtmlFragment("", "application/vnd.cinderella", 1);
        assertEquals("160", fragment.getWidth());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Index 0 picks the first view, so the picture is 300 wide.
        c.writePNG(png, 0);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
        assertEquals(300, image.getWidth());
        assertTrue(bluePixels(image) > 100, "blue pixels: " + bluePixels(image));
    }

    @Test
    void aMalformedFileIsReportedToTheHost(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("broken.cdy");
        Files.write(file, "this is no construction (((\n".getBytes(StandardCharsets.UTF_8));
        // Text that does not parse makes makeConstruction throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new ServerAPI().makeConstruction(file.toUri().toURL()));
    }
}
