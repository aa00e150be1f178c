/*
 * Tests reading HTML pages that hold an applet tag. One test publishes a loaded construction as an
 * applet page in a temporary file, opens that file through the application, and checks that the
 * construction appears under the page's kernel ID with a .cdy file name. The other tests parse
 * HTML text directly into a list of sources: text before and after an applet becomes separate
 * entries, and markup inside the applet body is kept.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Application;
import de.telnetec.SampleConstruction;
import de.telnetec.api.actions.HtmlPublishingMethod;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HTML pages holding a construction in an applet tag. */
class SimpleHtmlParserTest {

	@BeforeAll
	static void headless() {
		Preferences.headless = true;
		Preferences.loadDefaultsRestricted();
		// The application is launched once for the class because the first test opens its page
		// through Application.loadFile.
		Application.launch();
	}

	@Test
	void pageWithAnEmbeddedConstructionOpens(@TempDir Path dir) throws Exception {
		Dispatcher d = new Dispatcher();
		assertEquals(1, ExerciseFiles.loadConstruction(d, SampleConstruction.TWO_POINTS_AND_A_LINE));
		EuclideanPort view = new EuclideanPort();
		view.setPortSize(200, 150);
		d.addPort(view);
		view.attachModel(d);
		view.attachDocument(d);
		// The opened document is looked up by kernel ID and is expected to hold a and B, so this
		// applet tag is the page's only route for the construction.
		AppletContainer applet = HtmlPublishingMethod.createViewportApplet(d, false, view);
		// the page comes from an earlier session, whose kernel is not running
		applet.setParam("kernelID", "page-of-an-earlier-session");
		File page = dir.resolve("lines.html").toFile();
		Files.write(page.toPath(), ("<html><body><h1>Lines</h1>\n" + applet.toHtml() + "</body></html>\n")
				.getBytes(StandardCharsets.UTF_8));

		assertTrue(Application.loadFile(page));

		Dispatcher opened = Dispatcher.getInstance("page-of-an-earlier-session");
		assertNotNull(opened.construction.getElement("a"));
		assertNotNull(opened.construction.getElement("B"));
		// The file name follows the page name: lines.html gives lines.cdy.
		assertEquals("lines.cdy", opened.fileName);
	}

	@Test
	void textAroundAnAppletIsKeptInOrder() throws Exception {
		ArrayList<AppletSource> sources = new ArrayList<AppletSource>();
		new SimpleHtmlParser(new StringReader("<p>before</p>\n"
				+ "<applet code=\"de.telnetec.CindyApplet\" width=\"20\">\n"
				+ "<param name=\"kernelID\" value=\"k 1\"/>\n</applet><p>after</p>"), "file:/x.html").parse(sources);

		// Three sources: the text before, the applet and the text after. The newline right after
		// the first </p> stays with the first text.
		assertEquals(3, sources.size());
		assertEquals("<p>before</p>\n", sources.get(0).getCode());
		assertTrue(sources.get(1).isApplet());
		// The kernelID parameter value keeps its inner space.
		assertEquals("k 1", sources.get(1).getApplet().getKernelId());
		assertEquals("<p>after</p>", sources.get(2).getCode());
	}

	@Test
	void markupInAnAppletBodyIsKeptWhole() throws Exception {
		ArrayList<AppletSource> sources = new ArrayList<AppletSource>();
		new SimpleHtmlParser(new StringReader("<applet code=\"de.telnetec.CindyApplet\">"
				+ "<b>Java</b> is off</applet>"), "file:/x.html").parse(sources);

		// Index 1 is the applet here as well, so the parser adds an entry in front of the tag even
		// though no text precedes it.
		assertTrue(sources.get(1).getApplet().toHtml().contains("<b>Java</b> is off</applet>"));
	}
}
