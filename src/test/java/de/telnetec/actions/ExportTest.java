/*
 * Tests the export paths of a view on one shared kernel, loaded once with a two-point-and-line
 * construction and shown in a 200 by 150 view. Most tests render or export that view, then check
 * the pixel sizes, the PDF structure, or that the exported construction text loads back. The JPEG,
 * HTML and Publish tests register answers to their dialogs with the window fixture before running
 * the action, then wait for the answering thread or for the file. Because the kernel's file name,
 * selection and draw mode are shared, several tests set the value they depend on before acting.
 */
package de.telnetec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static de.telnetec.MainWindowFixture.answer;
import static de.telnetec.MainWindowFixture.press;
import static de.telnetec.MainWindowFixture.textFields;

import de.telnetec.Application;
import de.telnetec.SampleConstruction;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.js.HtmlPageWriter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageMedia;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export of a view: the rendered image, the PDF file, the clipboard contents of Copy, the web
 * viewer page holding the construction, and the page Publish writes.
 */
class ExportTest {

    /**
     * Shared by every test; set up once in construction() and never replaced.
     */
    private static Dispatcher kernel;
    private static EuclideanPort view;

    @BeforeAll
    static void construction() {
        Preferences.headless = true;
        Preferences.loadDefaults();
        Application.launch();
        kernel = new Dispatcher();
        // The view is built only after the load, so fillPort fills it from the loaded elements; a
        // load result of 1 is taken as success throughout the file.
        assertEquals(1, ExerciseFiles.loadConstruction(kernel, SampleConstruction.TWO_POINTS_AND_A_LINE));
        view = viewOf(kernel, 200, 150);
    }

    /**
     * Makes a port of the given pixel size, registers it with the kernel, attaches it as model and
     * document, and then fills it; used for the shared view and for the arrow test's own kernel.
     */
    private static EuclideanPort viewOf(Dispatcher kernel, int width, int height) {
        EuclideanPort port = new EuclideanPort();
        port.setPortSize(width, height);
        port.setSize(width, height);
        kernel.addPort(port);
        port.attachModel(kernel);
        port.attachDocument(kernel);
        kernel.fillPort(port);
        return port;
    }

    @Test
    void viewRendersAtTheViewsSizeAndScale(@TempDir Path dir) throws Exception {
        File png = dir.resolve("view.png").toFile();
        // ImageIO.write returns false when it has no writer for the format, so the assertion also
        // guards the PNG encoder.
        assertTrue(ImageIO.write(view.renderImage(1.0), "png", png));
        assertEquals(200, ImageIO.read(png).getWidth());
        // shift exports at four times the size
        assertEquals(600, view.renderImage(4.0).getHeight());
    }

    /** An export draws every layer, and the view then draws on screen as it did before. */
    @Test
    void exportLeavesTheViewsDrawMode() {
        // Draw mode is forced to 0 first, so the test can see whether rendering restores it
        // afterwards.
        kernel.drawMode.value = 0;
        view.renderImage(1.0);
        assertEquals(0, kernel.drawMode.value);
    }

    /** An arrow at an end of a segment lies on the segment, its tip at the end. */
    @Test
    void segmentArrowsPointOutOfTheSegment() {
        Dispatcher arrows = new Dispatcher();
        // The same appearance suffix is appended to both P and Q below.
        String hidden = ".setAppearance(2,0.0,7.0,0,0,10,false,false);\n";
        assertEquals(1, ExerciseFiles.loadConstruction(arrows, "//Cindy-2.9 build 1901\n"
                + "(\"P\"):=FreePoint([-4.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
                + "(\"Q\"):=FreePoint([4.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
                + "(\"s\"):=Segment(\"P\",\"Q\");\n\"s\".setArrowType(1,2,0,5);\n"
                + "\"P\"" + hidden + "\"Q\"" + hidden));
        // A separate kernel and a 400 by 200 view keep this construction out of the shared one;
        // onShow runs before the render.
        EuclideanPort port = viewOf(arrows, 400, 200);
        port.onShow();
        BufferedImage image = port.renderImage(1.0);
        // drawn[x] counts the pixels in column x that differ from pixel (0, 0), which is taken as
        // background; left becomes the first column with any count.
        int[] drawn = new int[image.getWidth()];
        int left = -1;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) != image.getRGB(0, 0))
                    drawn[x]++;
            if (left < 0 && drawn[x] > 0)
                left = x;
        }
        // the leftmost column drawn is the tip at P, and the head widens towards Q
        assertTrue(left >= 0 && drawn[left] < drawn[left + 10], java.util.Arrays.toString(drawn));
    }

    @Test
    void pdfHasOnePageOfTheViewsSize() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CreatePDF.writePdf(view, out, kernel);
        // ISO-8859-1 maps each byte to one char, so string indexes equal the byte offsets that
        // startxref and the table entries give.
        String pdf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        // The page box in PDF points equals the view's pixel size, 200 by 150.
        assertTrue(pdf.contains("/MediaBox [0 0 200.00 150.00]"), pdf.substring(0, 300));
        // The pattern is anchored at the end, so the file must finish with startxref, its offset
        // and %%EOF.
        Matcher m = Pattern.compile("startxref\n(\\d+)\n%%EOF\n$").matcher(pdf);
        assertTrue(m.find());
        int xref = Integer.parseInt(m.group(1));
        // A table starting at object 0 with 6 entries means the free entry 0 plus five objects,
        // matching the count of 5 checked below.
        assertTrue(pdf.startsWith("xref\n0 6\n", xref));
        // every object starts where the cross-reference table says
        Matcher entry = Pattern.compile("(\\d{10}) 00000 n").matcher(pdf.substring(xref));
        // Each in-use entry's ten-digit offset must point at the next object header in order, for
        // example the first entry at "1 0 obj".
        int n = 0;
        while (entry.find())
            assertTrue(pdf.startsWith((++n) + " 0 obj", Integer.parseInt(entry.group(1))), "object " + n);
        assertEquals(5, n);
    }

    @Test
    void copyPutsPdfImageAndConstructionText() throws Exception {
        // Selecting everything makes Copy carry the whole construction, so its text has the file
        // header and the point A.
        kernel.construction.selectAll();
        Copy copy = (Copy) kernel.modeFactory.getAction("actions.Copy()");
        Transferable t = copy.createTransferable(view);
        String text = (String) t.getTransferData(DataFlavor.stringFlavor);
        assertTrue(text.startsWith("//Cindy-"), text);
        assertTrue(text.contains("\"A\""), text);
        assertTrue(t.isDataFlavorSupported(Copy.pdfFlavor));
        // The image flavour is the view rendered at its own width of 200.
        assertEquals(200, ((BufferedImage) t.getTransferData(Copy.imageFlavor)).getWidth());
    }

    @Test
    void copyOfALineOrOfAPointHoldsEachPointOnceAndLoadsBack() throws Exception {
        // The line a and the point A are each selected in turn.
        Copy copy = (Copy) kernel.modeFactory.getAction("actions.Copy()");
        for (String selected : new String[] {"a", "A"}) {
            kernel.construction.selectSingle(kernel.construction.getElement(selected));
            String text = (String) copy.createTransferable(view).getTransferData(DataFlavor.stringFlavor);
            // Equal indexOf and lastIndexOf rule out a second copy, but both are -1 when the name
            // is absent, so contains is checked as well.
            for (String name : new String[] {"(\"A\"):=", "(\"B\"):=", "(\"a\"):="}) {
                assertEquals(text.indexOf(name), text.lastIndexOf(name), text);
                assertTrue(text.contains(name), text);
            }
            Dispatcher pasted = new Dispatcher();
            assertEquals(1, ExerciseFiles.loadConstruction(pasted, text));
            // Exactly three elements means nothing beyond A, B and a was copied.
            assertEquals(3, pasted.construction.elements.size(), text);
            de.telnetec.math.Vec b = ((de.telnetec.geometry.PGPoint) pasted.construction.getElement("B")).coord;
            // B's stored y divided by its z must come back as -1, so the coordinates survive the
            // copy.
            assertEquals(-1, b.realY / b.realZ, 1e-9);
        }
        // Restores the full selection that other tests on the shared kernel see.
        kernel.construction.selectAll();
    }

    @Test
    void webViewerPageHoldsTheConstruction(@TempDir Path dir) throws Exception {
        // The file name becomes the page title checked below.
        kernel.fileName = "lines.cdy";
        File page = dir.resolve("lines.html").toFile();
        new HtmlPageWriter(kernel).writeHtml(page.getPath(), false);
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("<title>lines.cdy</title>"), html);
        assertTrue(html.contains("CindyJS({"), html);
        assertTrue(html.contains("name: \"a\", type: \"Join\""), html);
        assertTrue(html.contains("<div id=\"CSCanvas\"></div>"), html);
    }

    @Test
    void webViewerDataNamesAnImageWhoseNameHasASpace() throws Exception {
        Dispatcher d = new Dispatcher();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2 by 2 PNG under a name containing a space; the JSON must refer to it with the space
        // written as %20.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        d.addImage(new ImageMedia("my photo.png", new ByteArrayInputStream(png.toByteArray())));
        String json = new HtmlPageWriter(d).exportJson();
        assertTrue(json.contains("resources/images/my%20photo.png"), json);
    }

    @Test
    void jpegExportWritesTheView(@TempDir Path dir) throws Exception {
        kernel.fileName = "lines.cdy";
        CindyAction jpg = kernel.modeFactory.getAction("actions.ExportPort(.jpg)");
        // The file dialog is pointed at the temporary folder and file name and then hidden, which
        // lets the export go on.
        answer(FileDialog.class, d -> {
            ((FileDialog) d).setDirectory(dir.toString());
            ((FileDialog) d).setFile("lines.jpg");
            d.setVisible(false);
        });
        // The thread that presses OK is joined for up to 20 seconds after the export, before the
        // file is read.
        Thread ok = answer(Dialog.class, d -> press(d, "OK"));
        // The reference image is rendered before the export, from the same view.
        BufferedImage shown = view.renderImage(1.0);
        jpg.execute(view, false);
        ok.join(20000);
        BufferedImage read = ImageIO.read(dir.resolve("lines.jpg").toFile());
        assertEquals(200, read.getWidth());
        // the picture is the view's, its colours kept within the losses of JPEG
        long diff = 0;
        // Adds the absolute differences of the three 8-bit channels (shifts 0, 8 and 16) over all
        // 200 × 150 pixels; the mean over 90000 values must stay below 8 of 255.
        for (int y = 0; y < 150; y++)
            for (int x = 0; x < 200; x++)
                for (int shift = 0; shift < 24; shift += 8)
                    diff += Math.abs((shown.getRGB(x, y) >> shift & 255) - (read.getRGB(x, y) >> shift & 255));
        assertTrue(diff / (200 * 150 * 3) < 8, "mean difference " + diff / (200 * 150 * 3));
    }

    @Test
    void htmlPageHoldsTheConstruction(@TempDir Path dir) throws Exception {
        kernel.fileName = "lines.cdy";
        answer(FileDialog.class, d -> {
            ((FileDialog) d).setDirectory(dir.toString());
            ((FileDialog) d).setFile("lines.html");
            d.setVisible(false);
        });
        Thread ok = answer(Dialog.class, d -> press(d, Messages.getString("OK")));
        // Same dialog answers as for the JPEG export, with the HTML action.
        kernel.modeFactory.getAction("actions.ExportHTML()").execute(view, false);
        ok.join(20000);
        String html = new String(Files.readAllBytes(dir.resolve("lines.html")), StandardCharsets.UTF_8);
        assertTrue(html.contains("de.telnetec.CindyApplet"), html);
        // The name may be quoted or not; the captured value is Base64, decoded and loaded back
        // into a fresh kernel.
        Matcher m = Pattern.compile("name=\"?base64file\"? value=\"([^\"]+)\"").matcher(html);
        assertTrue(m.find(), html);
        Dispatcher read = new Dispatcher();
        assertEquals(1, ExerciseFiles.loadConstruction(read, java.util.Base64.getDecoder().decode(m.group(1))));
        assertTrue(read.construction.getElement("a") != null && read.construction.getElement("B") != null);
    }

    @Test
    void publishWritesAPageNamedAfterTheConstruction(@TempDir Path dir) throws Exception {
        // With no file set, the proposed page name is Untitled.html.
        kernel.setFile(null);
        String[] proposed = new String[1];
        // The handler reads the proposed name from the second field, puts the folder into the
        // first, and registers the answer to the following confirmation dialog before pressing OK.
        answer(Dialog.class, d -> {
            java.util.List<JTextField> fields = textFields(d);
            // the folder first, then the page name
            proposed[0] = fields.get(1).getText();
            fields.get(0).setText(dir.toString());
            answer(Dialog.class, done -> press(done, Messages.getString("OK")));
            press(d, Messages.getString("OK"));
        });
        kernel.modeFactory.getAction("actions.Publish()").execute(view, false);
        File page = dir.resolve("Untitled.html").toFile();
        // Polls every 50 ms for up to 20 seconds until the page has content, because no thread is
        // joined here.
        long end = System.currentTimeMillis() + 20000;
        while (page.length() == 0 && System.currentTimeMillis() < end)
            Thread.sleep(50);
        // Checked after the wait, so the dialog handler has run by now.
        assertEquals("Untitled.html", proposed[0]);
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("<TITLE> Untitled.html </TITLE>"), html);
        Matcher m = Pattern.compile("name=\"?base64file\"? value=\"([^\"]+)\"").matcher(html);
        assertTrue(m.find(), html);
        Dispatcher read = new Dispatcher();
        assertEquals(1, ExerciseFiles.loadConstruction(read, java.util.Base64.getDecoder().decode(m.group(1))));
        assertTrue(read.construction.getElement("a") != null);
    }
}
