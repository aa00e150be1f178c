/*
 * Starts recording a capture. The port's capturing listener is cleared and a .cap file is chosen.
 * The construction is then saved beside it with the same base name and ".cdy", and the capture
 * writer is opened. A small frame offers the recording toggle, the Highlight mode button and a
 * save button. The file, listener and writer stay in fields that the observer, window listener and
 * save listener reach through this action.
 */
package de.telnetec.actions;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.MessageDialog;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.CapturingListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.BooleanFlag;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.ToolkitButton;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

@Application
public class OpenCaptureWindow extends CindyAction {

	final static Logger logger = Logger.getLogger("de.telnetec.actions.OpenCaptureWindow");

	/**
	 * Off by default. Its changes go to the CaptureObserver registered in execute.
	 */
	BooleanFlag recordingSetting = new BooleanFlag("audio.recording", false);

	/**
	 * Index of the chosen dialog button: 1 writes plain text, and any other value writes gzip.
	 */
	private int compressMode;

	File captureFile;
	CapturingListener capturingListener;
	/**
	 * Opened in execute and left open there.
	 */
	PrintWriter writer;
	String captureBaseName;

	@Override
	public final void execute(final ViewPort port, boolean shiftdown) {

		// get the capturing listener
		capturingListener = (CapturingListener) CapturingListener.getInstance(this.port);
		if (capturingListener == null) {
			logger.error("no capturing listener found.");
			return;
		}

		// remove all previous capture data
		capturingListener.clearCapture();

		// get first capture file.
		captureFile = ExerciseFiles.resolveFileWithExtension(this.port, ".cap");
		if (captureFile == null)
			return;

		captureBaseName = captureFile.getAbsolutePath();
		// "/tmp/run.cap" gives "/tmp/run", so the construction is saved as "/tmp/run.cdy".
		captureBaseName = captureBaseName.substring(0, captureBaseName.lastIndexOf('.'));

		// save the construction first.
		ExerciseFiles.saveToFile(this.port, new File(captureBaseName.concat(".cdy")));
		// The default button is 0, the compressed choice.
		compressMode = MessageDialog.showButtonDialog("capture.compress.title", "capture.compress.msg",
				"capture.compress.yes", "capture.compress.no", 0,
				0);

		try {

			if (compressMode == 1)
				writer = new PrintWriter(new FileWriter(captureFile));
			else
				writer = new PrintWriter( //@formatter:off
					new OutputStreamWriter(
						new GZIPOutputStream(
							new FileOutputStream(captureFile)))); //@formatter:on

		} catch (IOException e1) {
			logger.error("could not open file");

			return;
		}

		JFrame frame = new JFrame("Aufnahme");
		frame.getContentPane().setLayout(new ConstraintLayout());
		ToolkitButton rec = ComponentFactory.createSettingControl(recordingSetting);
		frame.getContentPane().add((Component) rec, "c");

		recordingSetting.addObserver(new CaptureObserver(this, (byte) 0));

		frame.addWindowListener(new CaptureWindowListener(this));

		ActionComponent saveButton = ComponentFactory.createImageButton("save", de.telnetec.toolkit.ResourceImages.frontImage("save.png"));

		saveButton.addActionListener(new CaptureSaveListener(this, frame, port));

		// The Highlight mode is fetched by its signature and cast, so its component can sit in the
		// frame beside the save button.
		CindyFunction function = (CindyFunction) this.port.modeFactory.getMode("modes.Highlight()", null);

		frame.getContentPane().add(((BaseMode) function).createComponent(true), "c");
		frame.getContentPane().add((Component) saveButton, "c");

		frame.pack();
		frame.setResizable(false);
		frame.setLocation(100, 100);
		frame.setVisible(true);
	}

}
