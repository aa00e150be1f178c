/*
 * Exports the construction as an HTML page: a default name is set when none exists, a .html or
 * .htm target is resolved, and a cancelled choice returns before the publishing method runs with
 * flag false.
 */
package de.telnetec.actions;

import de.telnetec.api.actions.HtmlPublishingMethod;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;

@Application
public class ExportHTML extends CindyAction {

	@Override
	public final int getLevel() {
		return super.getLevel();
	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		File file;
		if(this.port.fileName == null) {
			this.port.fileName = ExerciseFiles.defaultFileName;
			this.port.notifyViewListeners();
		}
		if((file = ExerciseFiles.resolveFile(this.port, ".html", ".htm")) == null)
			return;
		HtmlPublishingMethod.exportHtml(this.port, file, false);
	}

}
