package de.telnetec.api.i2geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Application;
import de.telnetec.SampleConstruction;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.braradex.api.server.Construction;
import net.braradex.api.server.ConstructionFactory;
import net.braradex.api.server.HtmlFragment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web host's part: it loads the plug-in's factory, makes a construction of an uploaded file
 * and asks for the HTML fragment and the PNG of its first view.
 */
class ServerAPITest {

    @Test
    void fragmentAndPngOfAConstruction(@TempDir Path dir) throws Exception {
        Preferences.headless = true;
        Preferences.loadDefaultsRestricted();
        Application.launch();
        Dispatcher d = new Dispatcher();
        assertEquals(1, ExerciseFiles.loadConstruction(d,
                "(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n"));
        Path file = dir.resolve("upload.cdy");
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            ExerciseFiles.writeZipConstruction(d, d.construction, out);
        }

        ConstructionFactory factory = (ConstructionFactory) Class.forName("de.telnetec.api.i2geo.ServerAPI")
                .getDeclaredConstructor().newInstance();
        assertTrue(factory.supportsGetHtmlFragment("application/vnd.cinderella"));
        Construction c = factory.makeConstruction(file.toUri().toURL());
        assertTrue(c.getViewCount() >= 1);

        HtmlFragment fragment = c.getHtmlFragment("", "application/vnd.cinderella", 0);
        assertTrue(fragment.getHtmlFragmentBody().contains("de.telnetec.CindyApplet"), fragment.getHtmlFragmentBody());
        assertTrue(fragment.getHtmlFragmentBody().contains("base64file"), fragment.getHtmlFragmentBody());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        c.writePNG(png, 0);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
        assertEquals(Integer.parseInt(fragment.getWidth()), image.getWidth());
        assertEquals(Integer.parseInt(fragment.getHeight()), image.getHeight());
    }

    @Test
    void viewsSavedInTheFileAreDrawnAtTheirSize(@TempDir Path dir) throws Exception {
        Preferences.headless = true;
        Preferences.loadDefaultsRestricted();
        Application.launch();
        Path file = dir.resolve("two-views.cdy");
        java.nio.file.Files.write(file, (SampleConstruction.TWO_POINTS_AND_A_LINE
                + "port EuclideanPort() {\n   setPortWidth(300);\n   setPortHeight(200);\n}\n"
                + "port EuclideanPort() {\n   setPortWidth(160);\n   setPortHeight(120);\n}\n").getBytes("UTF-8"));

        Construction c = new ServerAPI().makeConstruction(file.toUri().toURL());

        assertEquals(2, c.getViewCount());
        HtmlFragment fragment = c.getHtmlFragment("", "application/vnd.cinderella", 1);
        assertEquals("160", fragment.getWidth());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        c.writePNG(png, 0);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
        assertEquals(300, image.getWidth());
        // the line is drawn: the picture is not one plain colour
        boolean drawn = false;
        for (int x = 0; x < image.getWidth(); x++)
            drawn |= image.getRGB(x, 100) != image.getRGB(0, 0);
        assertTrue(drawn);
    }
}
