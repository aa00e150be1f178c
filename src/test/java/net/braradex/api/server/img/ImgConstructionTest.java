/*
 * Writes a 3 by 2 PNG to a temporary folder under a name with a double quote. The test then has
 * ImgConstructionFactory make a construction from that file's URL and checks its HTML fragment,
 * its PNG output and its decoded image.
 */
package net.braradex.api.server.img;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.braradex.api.server.Construction;
import net.braradex.api.server.HtmlFragment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The host's part: it asks the factory for a construction of an uploaded image, then for its
 * HTML fragment and its PNG.
 */
class ImgConstructionTest {

    @Test
    void fragmentAndPngOfAnImage(@TempDir Path dir) throws Exception {
        // The quote in the name checks that the src attribute escapes it as &quot;.
        File png = dir.resolve("a\"b.png").toFile();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);

        ImgConstructionFactory factory = new ImgConstructionFactory();
        Construction c = factory.makeConstruction(png.toURI().toURL());

        HtmlFragment f = c.getHtmlFragment("archive.zip", "img/a\"b.png", 0);
        // The fragment uses the path passed as the second argument for src and gives 320 by 240,
        // not the image's 3 by 2.
        assertEquals("<img src=\"img/a&quot;b.png\"\n width=\"320\"  height=\"240\"/>", f.getHtmlFragmentBody());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        c.writePNG(out, 0);
        // writePNG must produce the uploaded file's bytes exactly.
        assertArrayEquals(Files.readAllBytes(png.toPath()), out.toByteArray());
        assertEquals(3, c.createBufferedImage(0).getWidth());
    }
}
