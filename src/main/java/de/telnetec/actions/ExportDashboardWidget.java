/*
 * Exports the current construction as a widget bundle: a directory holding the HTML page, an
 * Info.plist filled from a template, and a PNG preview named Default.png. A default file name is
 * set first when the port has none, and listeners are told before the .wdgt directory is resolved.
 * A cancelled choice returns without writing anything. Inside the try block the directory is
 * created, the page is written with the flag false whatever the shift state, the plist
 * placeholders are filled, and the view is rendered and saved.
 */
package de.telnetec.actions;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.js.HtmlPageWriter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

@Application
public class ExportDashboardWidget extends CindyAction {

	static {
		Logger log = Logger.getLogger("de.telnetec.actions.ExportDashboardWidget");
	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {

		// determine filename
		File widgetDir;
		if(this.port.fileName == null) {
			this.port.fileName = ExerciseFiles.defaultFileName;
			this.port.notifyViewListeners();
		}
		// show save dialog
		if((widgetDir = ExerciseFiles.resolveFileWithExtension(this.port, ".wdgt")) == null)
			return;


		// Build file for .wdgt


		String fname = this.port.fileName.replace(".cdy", "");


		HtmlPageWriter hp = new HtmlPageWriter(this.port);

		System.out.println("shiftdown = " + shiftdown);


		try {
			widgetDir.mkdir();
			// The page name is the document name with ".cdy" removed plus ".html", so "square.cdy"
			// gives "square.html". The plist's htmlfile entry uses the same name.
			String htmlFile = fname.concat(".html");
			File file_html = new File(widgetDir.getPath(), htmlFile);
			File file_info = new File(widgetDir.getPath(), "Info.plist");
			File file_png = new File(widgetDir.getPath(), "Default.png");
			hp.writeHtml(file_html.getPath(), false);


			String infoplistTemplate =
					ExerciseFiles.readResource("template-Info.plist");

			// Keys name the placeholders in the template: the port size, the page name and the
			// kernel id.
			HashMap<String, String> values = new HashMap<>();

			values.put("width", String.valueOf(port.getWidth()));
			values.put("height", String.valueOf(port.getHeight()));
			values.put("htmlfile", htmlFile);
			values.put("identifier", this.port.kernelId);

			String content = ExerciseFiles.substitutePlaceholders(infoplistTemplate, values);
			Files.write(Paths.get(file_info.getAbsolutePath()), content.getBytes(ExerciseFiles.UTF8));


			// Scale factor passed to renderImage. ExportPort passes 4 here when shift is held.
			double sc = 1d;

			BufferedImage pic = port.renderImage(sc);

			// Write generated image to a file
			ImageIO.write(pic, "png", file_png);



		} catch (IOException | URISyntaxException e) {
			// Any failure is printed and reported to the user. Files already written stay in the directory.
			e.printStackTrace();
			ExerciseFiles.reportFileError("saveHTML", e, widgetDir);
		}

	};
};
