/*
 * Exports the view as a bitmap in the format set through setArgument, an extension with its
 * leading dot such as ".png". The image is rendered before any file is chosen, and a null image
 * only shows an error message. Success shows a message naming the file. A false return from
 * ImageIO.write, or any exception, falls through to one error message whose key has the format
 * appended.
 */
package de.telnetec.actions;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

@Application
public class ExportPort extends CindyAction {

	static {
		Logger log = Logger.getLogger("de.telnetec.actions.ExportPort");
	}

	private String format;

	@Override
	public final Class getArgumentType() {
		return String.class;
	}

	@Override
	public final void setArgument(Object arg) {
		format = (String) arg;
	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		double sc = 1d;
		if (shiftdown)
			sc = 4d;
		// Shift held and a preference of 1.5 give a scale of 4 × 1.5 = 6. Without shift the scale
		// is the preference alone.
		sc *= Preferences.getDouble("cinderella.imageexport.scale", 1);

		BufferedImage pic = port.renderImage(sc);
		if (pic == null) {
			MessageDialog.showMessage("exportBitmapErrTitle", "exportBitmapErrMsg", JOptionPane.ERROR_MESSAGE);
			return;
		}
		File file = ExerciseFiles.resolveFileWithExtension(this.port, format);
		if(file == null)
			return;

		try {
			// JPEG has no alpha channel: such a picture is written on white.
			if (pic.getColorModel().hasAlpha() && format.matches("\\.jpe?g")) {
				BufferedImage rgb = new BufferedImage(pic.getWidth(), pic.getHeight(), BufferedImage.TYPE_INT_RGB);
				rgb.createGraphics().drawImage(pic, 0, 0, java.awt.Color.white, null);
				pic = rgb;
			}
			// substring(1) drops the dot, so ".jpg" becomes the ImageIO format name "jpg". The
			// write returns false when no writer exists for that format.
			if (ImageIO.write(pic, format.substring(1), file)) {
				MessageDialog.showMessage(ExerciseFiles.expandFileTokensWithDefault("exportBitmapSuccessTitle", file), ExerciseFiles
						.expandFileTokensWithDefault("exportBitmapSuccessMsg", file), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MessageDialog.showMessage("", ExerciseFiles.expandFileTokens("exportBitmapFileErr".concat(format), "exportBitmapFileErr", file), JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public final String getClassName() {
		// Appends the format, so each export format gets its own class name.
		return super.getClassName().concat(format);
	}
}
