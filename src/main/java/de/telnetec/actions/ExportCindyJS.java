package de.telnetec.actions;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.js.HtmlPageWriter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

@Application
public class ExportCindyJS extends CindyAction {

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {

		// select file

		File file;
		// Give an unnamed construction the default name before the dialog opens, and notify
		// listeners so views show the new name.
		if (this.port.fileName == null) {
			this.port.fileName = ExerciseFiles.defaultFileName;
			this.port.notifyViewListeners();
		}

		// When the dialog returns null, nothing is written.
		if ((file = ExerciseFiles.resolveFile(this.port, ".html", ".htm")) == null)
			return;

		HtmlPageWriter hp = new HtmlPageWriter(this.port);

		System.out.println("shiftdown = " + shiftdown);


		try {
			// The shift state is passed to the writer as its flag. Failures are printed and reported to the user.
			hp.writeHtml(file.getPath(), shiftdown);
		} catch (IOException | URISyntaxException e) {
			e.printStackTrace();
			ExerciseFiles.reportFileError("saveHTML", e, file);
		}

	}
}
