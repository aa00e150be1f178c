/*
 * Lets the user clear the port's background, load it from an image file or from a URL, or cancel,
 * all through one four-button dialog. The dialog returns for as long as the chosen port method
 * returns true. Only cancel ends the loop unconditionally.
 */
package de.telnetec.actions;

import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.PortFrame;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.FileDialog;
import java.io.File;

import org.apache.log4j.Logger;

@Application
public class LoadBackground extends CindyAction {
	static {
		Logger log = Logger.getLogger("de.telnetec.actions.LoadBackground");
	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		FileDialog fd;
		PortFrame frame = de.telnetec.Application.getActiveWindow();
		String key = "loadBackground";
		// the dialog is shown again as long as this stays true
		boolean again = true;
		ViewPort currentPort = port;
		while (again) {
			int choice = MessageDialog.showFourButtonDialog(key + "Title", key + "Msg", "clearBack", "loadFile",
					"setURL", "cancel", 1, 3, null);
			// A value outside 0 to 3 matches no case, leaves again true and shows the dialog once
			// more.
			switch (choice) {
				case 0 :
					again = currentPort.clearBackground();
					break;
				case 1 :
					de.telnetec.Application.showModalDialog(fd = new FileDialog(frame, Messages.getString("loadBackgroundTitle")));
					// getFile is null when the file dialog is cancelled. Then again stays true and
					// the four-button dialog reappears.
					String fName = fd.getFile();
					String dir = fd.getDirectory();
					if (fName != null) {
						again = currentPort.loadBackgroundFile(new File(dir, fName));
					}
					break;
				case 2 :
					String url = MessageDialog.showTextInputDialog("inputURLimageTitle", "inputURLimageMsg",
							"http://");
					again = currentPort.loadBackgroundFromUrl(url);
					break;
				case 3 :
					again = false;
					break;
			}
		}
	}
}
